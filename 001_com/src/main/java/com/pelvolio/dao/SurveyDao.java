/*
 * Has no request methods; it only passes context and tag to BaseDao and declares a logger.
 */
package com.pelvolio.dao;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SurveyDao extends BaseDao {

    private static final Logger logger = LoggerFactory.getLogger(SurveyDao.class);


    public SurveyDao(Context context, String tag) {
        super(context, tag);
    }

}
