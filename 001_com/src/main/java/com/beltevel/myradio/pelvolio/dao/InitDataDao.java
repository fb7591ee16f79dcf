/*
 * Loads startup configuration as InitData and the push server address as PushAddress, each through
 * an uncached GET in BaseDao.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.InitData;
import com.beltevel.myradio.pelvolio.dao.model.PushAddress;

public class InitDataDao extends BaseDao {

	public InitDataDao(Context context, String tag) {
		super(context, tag);
	}

	@SuppressWarnings("unused")
	public void getInitData(JsonResultCallback callback) {
		String url = String.format("http://api.radio.example/api/v4/config/list");
		addRequest(url, new TypeReference<CommonResponse<InitData>>() {
		}, callback);
	}

	public void getKaolaPushBoker(JsonResultCallback callback) {
		// Because the URL is on the user host, getCommonParams adds the statistics action instead
		// of the app and device fields it adds for the api host.
		String url = String.format("http://user.radio.example/push/api/getserver");
		addRequest(url, new TypeReference<CommonResponse<PushAddress>>() {
		}, callback);
	}
}
