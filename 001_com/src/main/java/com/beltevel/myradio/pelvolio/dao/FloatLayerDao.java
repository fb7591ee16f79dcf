/*
 * Requests floating-layer data for one screen position, parsed as CommonResponse<FloatLayerData>,
 * through BaseDao's uncached GET.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.FloatLayerData;

public class FloatLayerDao extends BaseDao {

	public FloatLayerDao(Context context, String tag) {
		super(context, tag);
	}

	/**
	 * Values for the position query parameter; getFloatLayerData does not check that one of these
	 * is passed.
	 */
	public final static String FLOAT_LAYER_POSITION_PLAYER_BUTTON = "1";
	public final static String FLOAT_LAYER_POSITION_PLAYER_SHARE = "2";
	public final static String FLOAT_LAYER_POSITION_PLAYER_SHARE_BUTTON = "3";
	public final static String FLOAT_LAYER_POSITION_PLAYER_LIKE = "4";
	public final static String FLOAT_LAYER_POSITION_SETTING_BANNER = "5";

	@SuppressWarnings("unused")
	public void getFloatLayerData(String position, JsonResultCallback callback) {
		String url = String
				.format("http://api.radio.example/api/v4/floatlayer/list?position=%s",
						position);
		addRequest(url, new TypeReference<CommonResponse<FloatLayerData>>() {
		}, callback);
	}

}
