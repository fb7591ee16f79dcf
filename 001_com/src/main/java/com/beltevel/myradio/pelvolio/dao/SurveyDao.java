/*
 * Posts the user's interest survey by URL-encoding the data into the REQUEST_SURVEY query and
 * queuing a request whose response is parsed as a CommonResponse of String.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SurveyDao extends BaseDao {

    private static final Logger logger = LoggerFactory.getLogger(SurveyDao.class);

    public SurveyDao(Context context, String tag) {
        super(context, tag);
    }

    public void postSurveyData(String data, JsonResultCallback callback) {
        String url;
        try {
            url = String.format(RequestApi.REQUEST_SURVEY, URLEncoder.encode(data,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            logger.warn("UnsupportedEncodingException : {}" + e.toString());
            return;
        }
        addRequest(url, new TypeReference<CommonResponse<String>>() {
        }, callback);
    }
}
