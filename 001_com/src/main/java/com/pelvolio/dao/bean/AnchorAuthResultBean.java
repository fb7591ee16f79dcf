/*
 * Maps a stored anchor authentication status code to the string resource and the text color shown
 * for it.
 */
package com.pelvolio.dao.bean;

import android.content.Context;

import com.beltevel.myradio.R;
import com.pelvolio.util.CompatUtils;

public class AnchorAuthResultBean {

    public static final int AUTH_ING_TYPE = 0;

    public static final int AUTH_SUCCESS_TYPE = 1;

    public static final int AUTH_FAILED_TYPE = 2;

    public static final int NONE_AUTH_TYPE = 3;

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Ignores status, so every result gets the same theme-resolved gray, with null passed as the
     * last argument to CompatUtils.
     */
    public int getColor(Context context) {
        return CompatUtils.getThemeColorWithTheme(context, R.color.gray_92_color, null);
    }

    public int getAnchorAuthStrRes() {
        // This default covers NONE_AUTH_TYPE and any unknown code: status 3 or 7 matches no case,
        // falls through the switch and returns the sub string.
        int strRes = R.string.anchor_v_authenticate_sub_str;
        switch (status) {
            case AnchorAuthResultBean.AUTH_ING_TYPE:
                strRes = R.string.anchor_v_authenticate_ing_str;
                break;
            case AnchorAuthResultBean.AUTH_SUCCESS_TYPE:
                strRes = R.string.anchor_v_authenticate_success_str;
                break;
            case AnchorAuthResultBean.AUTH_FAILED_TYPE:
                strRes = R.string.anchor_v_authenticate_failed_str;
                break;
        }
        return strRes;
    }
}
