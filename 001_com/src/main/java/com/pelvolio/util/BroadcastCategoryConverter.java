/*
 * Maps broadcast category beans one-to-one, in order, onto title and category-id items held in a
 * new copy-on-write list. An input that ListUtil reports empty gives back an empty list rather
 * than null.
 */
package com.pelvolio.util;

import com.pelvolio.dao.bean.BroadcastCategoryBean;
import com.pelvolio.dao.model.ClassIficationSmallData;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class BroadcastCategoryConverter {

    public static CopyOnWriteArrayList<ClassIficationSmallData> convertCategories(ArrayList<BroadcastCategoryBean> broadcastTypeData){
        CopyOnWriteArrayList<ClassIficationSmallData> classIficationSmallDatas = new CopyOnWriteArrayList<ClassIficationSmallData>();
        if (!ListUtil.isEmpty(broadcastTypeData)) {
            for (int i = 0, size = broadcastTypeData.size(); i < size; i++) {
                ClassIficationSmallData classIficationSmallData = new ClassIficationSmallData();
                BroadcastCategoryBean broadcastCategoryBean = broadcastTypeData.get(i);
                // Null entries are dropped, so the result can be shorter than the input.
                if(broadcastCategoryBean != null) {
                    classIficationSmallData.setTitle(broadcastCategoryBean.getName());
                    // The numeric id is stored as text, so id 42 becomes "42".
                    classIficationSmallData.setCategoryId(String.valueOf(broadcastCategoryBean.getId()));
                    classIficationSmallDatas.add(classIficationSmallData);
                }

            }
        }
        return classIficationSmallDatas;
    }


}
