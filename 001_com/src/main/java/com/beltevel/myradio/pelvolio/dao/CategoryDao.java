/*
 * Fetches the categories under parent id fid as CommonResponse<CategoryData>, uncached; a null fid
 * is sent as the text "null".
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.CategoryData;

public class CategoryDao extends BaseDao {

    public CategoryDao(Context context, String tag) {
    super(context,tag);
}

    @SuppressWarnings("unused")
public void getCategoryList(String fid, JsonResultCallback callback) {
    String url = String.format(
            "http://api.radio.example/api/v4/category/list?" +
            			"fid=%s",
            			fid);
    addRequest(url, new TypeReference<CommonResponse<CategoryData>>() {
    }, callback);
    }

}
