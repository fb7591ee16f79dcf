/*
 * Attachment for action_type 1, a robot message. Its only data is tmp_accid, read from the message
 * body.
 */
package com.pelvolio.nim.module;

import com.alibaba.fastjson.JSONObject;

public class RobotCustomerAttachment extends CustomerAttachment {

    private String tmp_accid;

    public RobotCustomerAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseBody(JSONObject jSONObject) {
        // Stays null when the body has no tmp_accid key.
        tmp_accid = jSONObject.getString("tmp_accid");
    }

    @Override
    protected JSONObject buildBody() {
        return null;
    }

    public String getTmpAccid() {
        return tmp_accid;
    }
}
