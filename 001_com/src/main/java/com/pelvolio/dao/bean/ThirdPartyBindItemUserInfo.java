/*
 * Holds one third-party binding row: an icon resource, a bound flag and a title.
 */
package com.pelvolio.dao.bean;

public class ThirdPartyBindItemUserInfo {

    public boolean isBind;

    public int thirdPartyImgRes;

    public String titleValue;

    /**
     * The nickName argument is stored as titleValue.
     */
    public ThirdPartyBindItemUserInfo(int thirdPartyImgRes, String nickName, boolean isBind) {
        this.thirdPartyImgRes = thirdPartyImgRes;
        this.titleValue =  nickName;
        this.isBind = isBind;
    }

}
