/*
 * Wraps the chat-room blacklist endpoints: listing banned users, banning, unbanning, and checking
 * one user. Each is an uncached GET through BaseDao. The list parses into BlackListData and the
 * other three into StatusResultData.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.BlackListData;
import com.beltevel.myradio.pelvolio.dao.model.StatusResultData;

public class BlackListDao extends BaseDao {

	public BlackListDao(Context context, String tag) {
		super(context, tag);
	}

	public void getBlackList(String liveId, String ownerId,
			JsonResultCallback callback) {
		// Arguments go into the query unescaped, and a null argument becomes the text "null".
		String url = String.format(
				"http://api.radio.example/api/v4/chatroom/outList?"
						+ "liveId=%s&ownerId=%s", liveId, ownerId);
		addRequest(url, new TypeReference<CommonResponse<BlackListData>>() {
		}, callback);
	}
	
	/**
	 * Ban, unban and check differ only in their path; userId is the target user, while liveId and
	 * ownerId name the room.
	 */
	public void addUserToBlackList(String liveId, String ownerId, String userId,
			JsonResultCallback callback) {
		String url = String.format(
				"http://api.radio.example/api/v4/chatroom/banUser?"
						+ "liveId=%s&ownerId=%s&userId=%s", liveId, ownerId, userId);
		addRequest(url, new TypeReference<CommonResponse<StatusResultData>>() {
		}, callback);
	}
	
	public void unbanUserFromBlackList(String liveId, String ownerId, String userId,
			JsonResultCallback callback) {
		String url = String.format(
				"http://api.radio.example/api/v4/chatroom/unbanUser?"
						+ "liveId=%s&ownerId=%s&userId=%s", liveId, ownerId, userId);
		addRequest(url, new TypeReference<CommonResponse<StatusResultData>>() {
		}, callback);
	}
	
	public void checkUserIsInBlackList(String liveId, String ownerId, String userId,
			JsonResultCallback callback) {
		String url = String.format(
				"http://api.radio.example/api/v4/chatroom/inOutList?"
						+ "liveId=%s&ownerId=%s&userId=%s", liveId, ownerId, userId);
		addRequest(url, new TypeReference<CommonResponse<StatusResultData>>() {
		}, callback);
	}
}
