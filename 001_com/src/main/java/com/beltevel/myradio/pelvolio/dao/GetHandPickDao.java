/*
 * Fetches one hand-picked category page by numeric id as CommonResponse<CategoryHandPickItem>,
 * with no caching.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.CategoryHandPickItem;

public class GetHandPickDao extends BaseDao {

	public GetHandPickDao(Context context, String tag) {
		super(context, tag);
	}

	@SuppressWarnings("unused")
	public void getHandPickData(int pageid, JsonResultCallback callback) {
		// %d formats the int id, so negative ids are sent with their minus sign.
		String url = String.format("http://api.radio.example/api/v4/category/get?id=%d",
				pageid);
		addRequest(url,
				new TypeReference<CommonResponse<CategoryHandPickItem>>() {
				}, callback);
	}

}
