/*
 * Sends, deletes and likes comments, and fetches comment lists, all through the inherited
 * addRequest. The three write methods build a string parameter map and use the overload that takes
 * 1 as its first argument plus that map; their replies parse into a CommonResponse of
 * StatusResultData. The read methods format their arguments into RequestApi URL templates and
 * parse a CommentListData.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.CommentItem;
import com.pelvolio.dao.model.CommentListData;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CommentDao extends BaseDao {
    public CommentDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 发送评论
     */
    public void sentComment(CommentItem commentItem, JsonResultCallback callback) {
        // A null item sends nothing, and the callback is not passed on from here.
        if (commentItem != null) {
            String url = RequestApi.SEND_COMMENT;
            int commenttype = commentItem.getCommenttype();
            Map<String, String> postParams = new HashMap<>();
            // commenttype picks the extra key: 0 adds resourcetype and 1 adds commentid. Any other
            // value adds neither key, but is still sent as commenttype.
            if (commenttype == 0) {
                postParams.put("resourcetype", String.valueOf(commentItem.getResourceType()));
            } else if (commenttype == 1) {
                postParams.put("commentid", String.valueOf(commentItem.getCommentId()));
            }
            // resourceid is sent for every commenttype, including 1.
            postParams.put("resourceid", String.valueOf(commentItem.getResourceId()));
            // Only the content goes through StringUtils.encode; the other values go in as given,
            // so a null reviewer uid or name becomes a null map value.
            postParams.put("content", StringUtils.encode(commentItem.getContent()));
            postParams.put("revieweruid", commentItem.getReviewerUidStr());
            postParams.put("reviewername", commentItem.getUserName());
            postParams.put("commenttype", String.valueOf(commenttype));
            addRequest(1, postParams, url, new TypeReference<CommonResponse<StatusResultData>>() {
            }, callback);
        }
    }

    /**
     * 获取最新评论
     */
    public void getNewComment(int resourcetype, long resourceid, int pagesize, int pagenum, JsonResultCallback callback) {
        // The template is filled in the order resourcetype, resourceid, pagesize, pagenum.
        String url = String.format(RequestApi.GET_NEW_COMMENT, resourcetype, resourceid, pagesize, pagenum);
        addRequest(url, new TypeReference<CommonResponse<CommentListData>>() {
        }, callback);
    }

    /**
     * 获取热门评论
     */
    public void getHotComment(int resourcetype, long resourceid, JsonResultCallback callback) {
        // There are no paging arguments; only the resource type and id fill the template.
        String url = String.format(RequestApi.GET_HOT_COMMENT, resourcetype, resourceid);
        addRequest(url, new TypeReference<CommonResponse<CommentListData>>() {
        }, callback);
    }

    /**
     * 删除评论
     */
    public void postDelComment(long commentid, JsonResultCallback callback) {
        String url = RequestApi.POST_DEL_COMMENT;
        Map<String, String> postParams = new HashMap<>();
        // The id is sent as a decimal string under commentid, the same key that sentComment uses
        // for commenttype 1.
        postParams.put("commentid", String.valueOf(commentid));
        addRequest(1, postParams, url, new TypeReference<CommonResponse<StatusResultData>>() {
        }, callback);
    }
    
    /**
     * 点赞评论
     */
    public void postPraiseComment(long commentid, JsonResultCallback callback) {
        String url = RequestApi.POST_PRAISE_COMMENT;
        Map<String, String> postParams = new HashMap<>();
        postParams.put("commentid", String.valueOf(commentid));
        addRequest(1, postParams, url, new TypeReference<CommonResponse<StatusResultData>>() {
        }, callback);
    }

    /**
     * 获取我的评论中我的发布列表
     */
    public void getMySendComment(int pageNum, int pageSize, JsonResultCallback callback) {
        // Page number comes before page size here, the reverse of getNewComment's
        // pagesize-then-pagenum order.
        String url = String.format(RequestApi.REQUEST_GET_COMMENT_SENDLIST, pageNum, pageSize);
        addRequest(url, new TypeReference<CommonResponse<CommentListData>>() {
        }, callback);
    }

    /**
     * 获取我的评论中我的收件箱列表
     */
    public void getMyReceiveComment(int pageNum, int pageSize, JsonResultCallback callback) {
        // Same paging order and response type as getMySendComment; only the endpoint differs.
        String url = String.format(RequestApi.REQUEST_GET_COMMENT_RECEIVELIST, pageNum, pageSize);
        addRequest(url, new TypeReference<CommonResponse<CommentListData>>() {
        }, callback);
    }
}
