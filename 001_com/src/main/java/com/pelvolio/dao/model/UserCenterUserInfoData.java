/*
 * Holds one user's account, profile and bindings as plain fields and derives yes/no answers from
 * the string flags among them. Most flags are strings, so the is... helpers compare them with
 * "1".equals(...) or "0".equals(...), which makes null or any other value count as not bound, not
 * followed or neither gender. The five binding helpers feed
 * isAnyAccountBoundExceptTheLoginAccount, which weighs them against the login type. isUserMale and
 * isUserFemale feed getGenderInChinese. Setters store values as given, without checks.
 */
package com.pelvolio.dao.model;

/**
 * 用户信息 (passport v4): the account, profile and bindings of one user.
 * Gender "0" male, "1" female; a binding flag (mobile, bindEmail, qq, weixin, sinaweibo) is "1" when
 * bound, and its *Id / mobileNumber / emailAccount field holds the bound account; isVanchor 1 = V anchor.
 */
public class UserCenterUserInfoData {

    private String uid;
    private String token;
    /**
     * Login account type as a string code; isAnyAccountBoundExceptTheLoginAccount compares it with
     * "1" to "5", and any other value, null included, excludes no binding.
     */
    private String type;
    /**
     * An int kept apart from the string type that the binding check reads; no method here uses it.
     */
    private int userType;
    private String userName;
    private String nickName;
    private String password;
    private String avatar;
    private String gender;
    private String birthday;
    private String address;
    private String addressCode;
    private String intro;
    private String companyName;
    /**
     * Kept as a string and read by no helper here, unlike isVanchor, which is an int tested by
     * isUserVanchor.
     */
    private String isAnchor;
    private int isVanchor;
    private int isOfficialUser;
    private String relation;
    private String status;
    private String mobileNumber;
    private String mobile;
    private String emailAccount;
    private String bindEmail;
    private String qqId;
    private String qq;
    private String weixinId;
    private String weixin;
    private String sinaweiboId;
    private String sinaweibo;
    /**
     * The counts arrive as strings; nothing here parses them, so convert before any arithmetic.
     */
    private String fansNum;
    private String followedNum;
    private String likeNum;
    private String score;
    private String personalPageUrl;
    private int needBindMobile;
    /**
     * The getter is named isAvatarUpdated() and the setter setIsAvatarUpdated(), so code reaching
     * this field must use those two names.
     */
    private boolean isAvatarUpdated;
    private int isShield;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(String isAnchor) {
        this.isAnchor = isAnchor;
    }

    public int getIsVanchor() {
        return isVanchor;
    }

    public void setIsVanchor(int isVanchor) {
        this.isVanchor = isVanchor;
    }

    public int getIsOfficialUser() {
        return isOfficialUser;
    }

    public void setIsOfficialUser(int isOfficialUser) {
        this.isOfficialUser = isOfficialUser;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * A string here, unlike the int status of StatusResultData; no helper reads it.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmailAccount() {
        return emailAccount;
    }

    public void setEmailAccount(String emailAccount) {
        this.emailAccount = emailAccount;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getSinaweiboId() {
        return sinaweiboId;
    }

    public void setSinaweiboId(String sinaweiboId) {
        this.sinaweiboId = sinaweiboId;
    }

    public String getSinaweibo() {
        return sinaweibo;
    }

    public void setSinaweibo(String sinaweibo) {
        this.sinaweibo = sinaweibo;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getFollowedNum() {
        return followedNum;
    }

    public void setFollowedNum(String followedNum) {
        this.followedNum = followedNum;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPersonalPageUrl() {
        return personalPageUrl;
    }

    public void setPersonalPageUrl(String personalPageUrl) {
        this.personalPageUrl = personalPageUrl;
    }

    public int getNeedBindMobile() {
        return needBindMobile;
    }

    public void setNeedBindMobile(int needBindMobile) {
        this.needBindMobile = needBindMobile;
    }

    public boolean isAvatarUpdated() {
        return isAvatarUpdated;
    }

    /**
     * Stores the flag read back by isAvatarUpdated(); a new instance starts at false.
     */
    public void setIsAvatarUpdated(boolean isAvatarUpdated) {
        this.isAvatarUpdated = isAvatarUpdated;
    }

    /**
     * Reads the "1" flag in mobile, not the number in mobileNumber; a null flag gives false, as in
     * the four binding checks below.
     */
    public boolean isMobileBound() {
        return "1".equals(mobile);
    }

    /**
     * Email binding is read from bindEmail, not from emailAccount, which holds the address.
     */
    public boolean isEmailBound() {
        return "1".equals(bindEmail);
    }

    /**
     * QQ binding reads the qq flag; qqId holds the bound account and is not consulted.
     */
    public boolean isQQBound() {
        return "1".equals(qq);
    }

    public boolean isWeChatBound() {
        return "1".equals(weixin);
    }

    public boolean isWeiboBound() {
        return "1".equals(sinaweibo);
    }

    /**
     * Only isVanchor == 1 counts; 0 or any other number gives false.
     */
    public boolean isUserVanchor() {
        return isVanchor == 1;
    }

    /**
     * Gender "0" is male and "1" female, so a null or other code makes both this and isUserFemale
     * false.
     */
    public boolean isUserMale() {
        return "0".equals(gender);
    }

    public boolean isUserFemale() {
        return "1".equals(gender);
    }

    /**
     * Whether an account other than the one this user logged in with (type: "1" mobile, "2" weibo,
     * "3" qq, "4" wechat, "5" email) is bound, so that one can be unbound and the user can still
     * sign in.
     */
    public boolean isAnyAccountBoundExceptTheLoginAccount() {
        // Each clause pairs a binding with its own login type. Example: type "1" with mobile = "1"
        // and qq = "1" gives true through the qq clause; with only mobile = "1" it gives false,
        // since that binding is the login account itself. A null or unknown type lets any bound
        // account count.
        return (isMobileBound() && !"1".equals(type)) || (isWeiboBound() && !"2".equals(type))
                || (isQQBound() && !"3".equals(type)) || (isWeChatBound() && !"4".equals(type))
                || (isEmailBound() && !"5".equals(type));
    }

    /**
     * Whether the current user follows this one (relation "1").
     */
    public boolean isFollowed() {
        return "1".equals(relation);
    }

    /**
     * Returns the Chinese male label for "0", the female label for "1", and an empty string for
     * null or any other code, so it never returns null.
     */
    public String getGenderInChinese() {
        if (isUserMale()) {
            return "男";
        }
        return isUserFemale() ? "女" : "";
    }

    /**
     * 1 when the current user has blocked this one's private messages.
     */
    public int getIsShield() {
        return isShield;
    }

    public void setIsShield(int isShield) {
        this.isShield = isShield;
    }
}
