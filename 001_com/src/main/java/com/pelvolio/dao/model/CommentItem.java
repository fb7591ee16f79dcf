/*
 * Data holder for one comment or reply on a resource: the commenter, the comment being replied to,
 * a praise count, status codes and two time fields. The int constants give named values for
 * content type, message status and resource status codes. The two user-id fields each have a long
 * setter and a String setter; the String setter parses the text and keeps the old value when
 * parsing fails. getPraiseNumStr turns the praise count into display text and shortens counts
 * above 9999 to units of ten thousand marked 万.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.BasePayBean;

import java.math.BigDecimal;

public class CommentItem extends BasePayBean {

    public static final int CONTENT_TYPE_COMMENT = 0;
    public static final int CONTENT_TYPE_REPLY = 1;

    public static final int MESSAGE_STATUS_DELETED = 0;
    public static final int MESSAGE_STATUS_OK = 1;
    public static final int MESSAGE_STATUS_HIDEN = 2;


    public static final int RESOURCE_STATUS_OK = 1;
    /**
     * 资源不存在
     */
    public static final int RESOURCE_STATUS_BAD = 2;

    private long id;
    private long resourceId;
    private int resourceType;
    private long reviewerUid;
    private String userImg;
    private String userName;
    private String content;
    private String utime;
    private long praiseNum;
    private long replyedUid;
    private long replyCommentId;
    private String replyedName;
    private long commentId;
    /**
     * A separate field from contentType, with its own accessors; setting one does not change the
     * other.
     */
    private int commenttype;
    private int isPraise;
    private String reviewerName;
    private int contentType;
    private String backgroundImg;   // 资源的背景图片
    private String resourceName;    // 资源的名称
    private int resourceStatus;     // 资源的状态
    private String comeFrom;
    private int status;
    private int replyedStatus;      // 被回复评论的状态
    private String replyedContent;  // 被回复评论的内容

    private int replyedType;
    private String comeFromId;
    /**
     * A numeric timestamp kept apart from the text utime field.
     */
    private long sendTime;//评论或回复时间戳

    private long uploaderId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public long getReviewerUid() {
        return reviewerUid;
    }

    /**
     * Decimal text of the id; an id never set gives "0".
     */
    public String getReviewerUidStr(){
        return String.valueOf(reviewerUid);
    }

    public void setReviewerUid(long reviewerUid) {
        this.reviewerUid = reviewerUid;
    }

    /**
     * Overload for ids that arrive as text. Long.parseLong throws on null, empty, non-numeric or
     * out-of-range input, and the empty catch then leaves the previous value in place. For
     * example, "123" sets 123, while "abc" keeps whatever was there before.
     */
    public void setReviewerUid(String reviewerUid) {
        try {
            long o = Long.parseLong(reviewerUid);
            this.reviewerUid = o;
        } catch (Exception e) {
            
        }
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public long getPraiseNum() {
        return praiseNum;
    }

    /**
     * Counts of 9999 or less, negative ones included, print as plain digits. Larger counts become
     * ten-thousands with one decimal: 12500 gives 1.25, which rounds half-up to "1.3万". 10000
     * shows as "1.0万", because float text keeps at least one decimal.
     */
    public String getPraiseNumStr() {
        String s;
        if(praiseNum <= 9999){
            s = String.valueOf(praiseNum);
        }else {
            // Dividing by a float literal keeps the fraction; integer division would turn 12500
            // into 1.
            float praiseNumf = praiseNum / 10000f;
            // new BigDecimal(float) uses the float's exact binary value, which setScale then
            // rounds half-up to one decimal before converting back to float.
            praiseNumf = new BigDecimal(praiseNumf).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            s = praiseNumf + "万";
        }
        return s;
    }

    public void setPraiseNum(long praiseNum) {
        this.praiseNum = praiseNum;
    }

    public long getReplyedUid() {
        return replyedUid;
    }

    /**
     * Decimal text of replyedUid; "0" when unset.
     */
    public String getReplyedUidStr(){
        return String.valueOf(replyedUid);
    }

    /**
     * Same parse-or-keep rule as the String overload of setReviewerUid.
     */
    public void setReplyedUid(String replyedUid) {
        try {
            long o = Long.parseLong(replyedUid);
            this.replyedUid = o;
        } catch (Exception e) {

        }
    }

    public void setReplyedUid(long replyedUid) {
        this.replyedUid = replyedUid;
    }

    public String getReplyedName() {
        return replyedName;
    }

    public void setReplyedName(String replyedName) {
        this.replyedName = replyedName;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public int getCommenttype() {
        return commenttype;
    }

    public void setCommenttype(int commenttype) {
        this.commenttype = commenttype;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }


    public long getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(long replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public String getReviewerName() {
        return reviewerName;
    }

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public int getResourceStatus() {
        return resourceStatus;
    }

    public void setResourceStatus(int resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReplyedStatus() {
        return replyedStatus;
    }

    public void setReplyedStatus(int replyedStatus) {
        this.replyedStatus = replyedStatus;
    }

    public String getReplyedContent() {
        return replyedContent;
    }

    public void setReplyedContent(String replyedContent) {
        this.replyedContent = replyedContent;
    }

    public int getReplyedType() {
        return replyedType;
    }

    public void setReplyedType(int replyedType) {
        this.replyedType = replyedType;
    }

    public String getComeFromId() {
        return comeFromId;
    }

    public void setComeFromId(String comeFromId) {
        this.comeFromId = comeFromId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getUploaderId() {
        return uploaderId;
    }

    public void setUploaderId(long uploaderId) {
        this.uploaderId = uploaderId;
    }
}
