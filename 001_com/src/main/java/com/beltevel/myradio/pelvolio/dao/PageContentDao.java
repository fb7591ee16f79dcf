/*
 * Requests the content list for one page id, parsed as PageContentDatas; for example, pageid 3
 * gives pagecontent/list?pageid=3, which is passed with the callback to addRequest.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.PageContentDatas;

public class PageContentDao extends BaseDao {
    public PageContentDao(Context context, String tag) {
        super(context, tag);
    }

    public void getPageData(int pageid, JsonResultCallback callback) {
        String url = String.format("http://api.radioapp.example/api/v4/pagecontent/list?pageid=%d", pageid);
        addRequest(url, new TypeReference<CommonResponse<PageContentDatas>>() {
        }, callback);
    }
}
