/*
 * Turns the JSON string of a received custom message into a CustomerAttachment. It reads the
 * "body" object, picks a subclass by its action_type, and lets that subclass parse the same body.
 */
package com.pelvolio.nim.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomerAttachmentParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String str) {
        CustomerAttachment attachment = null;
        try {
            // Malformed JSON, a missing body, or a missing action_type (whose null Integer fails
            // on unboxing) throws here. The exception is caught below, so parse returns null
            // instead of throwing.
            JSONObject jSONObject = JSON.parseObject(str).getJSONObject("body");
            int type = jSONObject.getInteger("action_type");
            switch (type) {
                case 1:
                    //机器人消息
                    attachment = new RobotCustomerAttachment(type);
                    break;
                case 2:
                    //打赏消息
                    attachment = new RewardCustomerAttachment(type);
                    break;
                case 3:
                    //点赞消息
                    attachment = new PraiseOrOnlineCustomerAttachment(type);
                    break;
                // An unknown action type still yields an attachment, a DefaultCustomerAttachment,
                // which is built without a type argument.
                default:
                    attachment = new DefaultCustomerAttachment();
                    break;

            }
            if (attachment != null) {
                attachment.apply(jSONObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachment;
    }

    public static String toJson(int i, JSONObject jSONObject) {
        jSONObject = new JSONObject();
        jSONObject.put("body", i);
        return jSONObject.toJSONString();
    }
}
