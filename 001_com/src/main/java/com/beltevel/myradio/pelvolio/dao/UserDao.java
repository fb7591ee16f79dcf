/*
 * Builds account and subscription requests for the user and passport services. Each method fills
 * an insertion-ordered parameter map and passes it, along with the endpoint URL, a TypeReference
 * for the expected response and the caller's callback, to the inherited addRequest. Liking,
 * following, unfollowing, importing and logging out expect a BaseResponse of String. Activation,
 * the old-user check and login expect a CommonResponse carrying ActiveData, IsOldUserData or
 * UserData. Results reach the caller only through its JsonResultCallback.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.ActiveData;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.dao.model.IsOldUserData;
import com.beltevel.myradio.pelvolio.dao.model.UserData;
import com.beltevel.myradio.pelvolio.util.DeviceUtil;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.user.UserAccount;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户Dao
 * 
 */
public class UserDao extends BaseDao {
	/**
	 * Form keys for the login parameters.
	 */
	private static final String KEY_TYPE = "type";
	private static final String KEY_USER_NAME = "username";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_FLAG = "flag";

	private static final String KEY_AUDIO_ID = "audioid";
	private static final String KEY_RADIO_ID = "radioid";

	/**
	 * Kept so getInstallIdRequestParams can read device and account details; it uses this context,
	 * not the Context arguments of the request methods.
	 */
	private Context mContext;

	public UserDao(Context context, String tag) {
		super(context, tag);
		mContext = context;
	}

	/**
	 * 喜欢接口
	 * 
	 * @param radioId
	 * @param audioId
	 * @param callback
	 */
	public void likeAudio(String radioId, String audioId,
			JsonResultCallback callback) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("radioid", radioId);
		params.put("audioid", audioId);
		addRequest(1, params, "http://user.radio.example/v4/audio/like",
				new TypeReference<BaseResponse<String>>() {
				}, callback);
	}

	/**
	 * 加入订阅
	 * 
	 * @param radioId
	 * @param audioId
	 * @param pageCode
	 * @param callback
	 */
	public void followRadio(String radioId, String audioId, String pageCode,
			JsonResultCallback callback) {
		String url = "http://user.radio.example/v4/radio/followed";
		// An empty or null pageCode sends the bare URL; otherwise it is added as a query
		// parameter, so pageCode "home" gives .../followed?page=home.
		if (!TextUtils.isEmpty(pageCode)) {
			url = url + "?page=" + pageCode;
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("radioid", radioId);
		params.put("audioid", audioId);

		addRequest(1, params, url,
				new TypeReference<BaseResponse<String>>() {
				}, callback);
	}

	/**
	 * 取消订阅
	 * 
	 * @param radioId
	 * @param pageCode
	 * @param callback
	 */
	public void unfollowRadio(String radioId, String pageCode,
			JsonResultCallback callback) {
		String url = "http://user.radio.example/v4/radio/unfollow";
		if (!TextUtils.isEmpty(pageCode)) {
			url = url + "?page=" + pageCode;
		}

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("radioid", radioId);
		addRequest(1, params, url,
				new TypeReference<BaseResponse<String>>() {
				}, callback);
	}

	/**
	 * 取消全部订阅
	 * 
	 * @param dataListItems
	 */
	public void unfollowAllRadios(List<DataListItem> dataListItems) {
		// Sends one unfollow per item by its id, with no page code and a callback that ignores
		// results, so the caller learns of no failures; an empty list sends nothing.
		for (DataListItem dataListItem : dataListItems) {
			unfollowRadio(String.valueOf(dataListItem.getId()), "",
					new JsonResultCallback() {

						@Override
						public void onResult(Object obj) {
						}

						@Override
						public void onError(int reason) {
						}
					});
		}
	}

	/**
	 * 导入收听列表接口
	 * 
	 * @param context
	 * @param callback
	 */
	public void importData(Context context, JsonResultCallback callback) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// The flag is fixed at "1"; the Context argument is not used.
		params.put(KEY_FLAG, "1");
		addRequest(1, params, "http://user.radio.example/v4/radio/import",
				new TypeReference<BaseResponse<String>>() {
				}, callback);
	}

	/**
	 * 激活设备接口
	 */
	public void activeDevice(Context context, JsonResultCallback callback) {
		// The request body is the device description built by getInstallIdRequestParams.
		Map<String, String> params = getInstallIdRequestParams();
		addRequest(1, params, "http://passport.radio.example/v4/app/active",
				new TypeReference<CommonResponse<ActiveData>>() {
				}, callback);
	}

	/**
	 * 激活设备接口请求体
	 * 
	 * @return
	 */
	private Map<String, String> getInstallIdRequestParams() {
		// appid is fixed at "0". The other values come from DeviceUtil, NetworkUtil and the
		// account's install-or-update status, all read through mContext.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appid", "0");
		params.put("channel", DeviceUtil.getChannelTag(mContext));
		params.put("version", DeviceUtil.getVersionName(mContext));
		params.put("osversion", DeviceUtil.getOsVersion());
		params.put("devicename", DeviceUtil.getDeviceModel());
		params.put("producer", DeviceUtil.getManufacturer());
		params.put("devicetype", DeviceUtil.getDeviceType());
		params.put("resolution", DeviceUtil.getScreenResolution(mContext));
		params.put("screensize", DeviceUtil.getScreenSize(mContext));
		params.put("mac", NetworkUtil.getMacAddr(mContext));
		params.put("imei", DeviceUtil.getImei(mContext));
		params.put("status", UserAccount.getInstance(mContext)
				.getInstallOrUpdateStatus());
		return params;
	}

	/**
	 * 判断是否为老用户接口
	 */
	public void isOldUser(Context context, JsonResultCallback callback) {
		// Uses the addRequest overload that takes no parameter map.
		addRequest("http://passport.radio.example/v4/user/isold",
				new TypeReference<CommonResponse<IsOldUserData>>() {
				}, callback);
	}

	/**
	 * 登录接口
	 */
	public void login(Context context, JsonResultCallback callback,
			String type, String username, String password) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put(KEY_TYPE, type);
		params.put(KEY_USER_NAME, username);
		params.put(KEY_PASSWORD, password);
		// Login goes to an https URL, with type, username and password sent under their form keys
		// in that order.
		addRequest(1, params, "https://passport.radio.example/v4/user/login",
				new TypeReference<CommonResponse<UserData>>() {
				}, callback);
	}

	/**
	 * 登出接口
	 */
	public void logout(Context context, JsonResultCallback callback) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// An empty map is still built so that the parameter-map overload of addRequest is used.
		addRequest(1, params, "http://passport.radio.example/v4/user/logout",
				new TypeReference<BaseResponse<String>>() {
				}, callback);
	}
}
