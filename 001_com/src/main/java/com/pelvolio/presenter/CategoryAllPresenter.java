/*
 * Builds the flat row list for an all-categories screen from three separate requests (hot, other
 * and broadcast), each answered through CategoryAllListener with a key naming its section. Each
 * successful section appends a title row of view type 3, followed by its content rows, to one
 * shared items list. The listener receives that same growing list on every success, so sections
 * appear in the order their responses arrive, and a repeated load appends its section again. A
 * failed request, a result of the wrong type or empty data is reported as false with a null list.
 */
package com.pelvolio.presenter;

import android.content.Context;

import com.pelvolio.dao.CategoryBroadcastAllData;
import com.pelvolio.dao.CategoryDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.model.CategoryAllData;
import com.pelvolio.dao.model.CategoryAllHotData;
import com.pelvolio.dao.model.CategoryAllShowItem;
import com.pelvolio.dao.model.ClassIficationSmallData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全部分类 Presenter
 */

public class CategoryAllPresenter {

    private CategoryDao categoryDao;
    private CategoryAllListener listener;
    /**
     * Never cleared, so it grows with every successful section and keeps earlier sections across
     * calls.
     */
    private List<CategoryAllShowItem> items;

    public CategoryAllPresenter(Context context, CategoryAllListener categoryAllDataRequestListener) {
        categoryDao = new CategoryDao(context, "CategoryAllPresenter");
        items = new ArrayList<>();
        listener = categoryAllDataRequestListener;
    }

    public void loadHotCategories() {
        // Any reply other than CategoryAllData, or any error, is reported as failure under key
        // "hot"; the other two loaders follow the same pattern with their own key and data type.
        categoryDao.getCategoryAllHotList(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof CategoryAllData) {
                    onHotDataLoaded((CategoryAllData) obj);
                } else {
                    listener.onCategoriesLoaded(false, null, "hot");
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                listener.onCategoriesLoaded(false, null, "hot");
            }
        });
    }

    public void loadOtherCategories() {
        categoryDao.getCategoryAllOtherList(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof CategoryAllData) {
                    onOtherDataLoaded((CategoryAllData) obj);
                } else {
                    listener.onCategoriesLoaded(false, null, "other");
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                listener.onCategoriesLoaded(false, null, "other");
            }
        });
    }

    public void loadBroadcastCategories() {
        categoryDao.getCategoryAllBroadCastList(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof CategoryBroadcastAllData) {
                    onBroadcastDataLoaded((CategoryBroadcastAllData) obj);
                } else {
                    listener.onCategoriesLoaded(false, null, "broadcast");
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                listener.onCategoriesLoaded(false, null, "broadcast");
            }
        });
    }

    private void onHotDataLoaded(CategoryAllData categoryAllData) {
        if (categoryAllData != null) {
            // A section with an empty or missing data list is reported as failed and adds no title
            // row.
            if (categoryAllData.getDataList() != null && categoryAllData.getDataList().size() != 0) {
                addHotItems(categoryAllData);
                listener.onCategoriesLoaded(true, items, "hot");
            } else {
                listener.onCategoriesLoaded(false, null, "hot");
            }
        }
    }

    private void onOtherDataLoaded(CategoryAllData categoryAllData) {
        if (categoryAllData != null) {
            if (categoryAllData.getDataList() != null && categoryAllData.getDataList().size() != 0) {
                addOtherItems(categoryAllData);
                listener.onCategoriesLoaded(true, items, "other");
            } else {
                listener.onCategoriesLoaded(false, null, "other");
            }
        }
    }

    private void onBroadcastDataLoaded(CategoryBroadcastAllData categoryAllData) {
        if (categoryAllData != null) {
            if(categoryAllData.getDataList()!=null&& categoryAllData.getDataList().size() !=
                    0){
                addBroadcastItems(categoryAllData);
                listener.onCategoriesLoaded(true, items, "broadcast");
            }else {
                listener.onCategoriesLoaded(false, null, "broadcast");
            }
        }
    }


    /**
     * Adds a title row, then one view type 0 row for each sub-category that has a title and a
     * non-empty list. Example: sub-categories with 3 entries, 8 entries, and a null title give a
     * title row, a row for the 3, and a row for the 8 with expansion set to false. The title row
     * stays even when every sub-category is skipped.
     */
    private void addHotItems(CategoryAllData data) {
        CategoryAllShowItem categoryAllShowItem = new CategoryAllShowItem();
        categoryAllShowItem.setViewType(3);
        String titleName = data.getName();
        categoryAllShowItem.setTitleName(titleName);
        items.add(categoryAllShowItem);

        CopyOnWriteArrayList<ClassIficationSmallData> dataList = data.getDataList();
        int len = dataList.size();
        for (int i = 0; i < len; i++) {
            ClassIficationSmallData smallData = dataList.get(i);
            if (smallData != null && smallData.getTitle() != null && smallData.getDataList() != null && smallData
                    .getDataList()
                    .size() > 0) {
                CategoryAllHotData dataListSon = new CategoryAllHotData();
                dataListSon.setTitle(titleName);
                dataListSon.setClassIficationSmallData(smallData);
                // Only sub-categories with more than 6 entries get expansion set to false; the
                // rest keep the CategoryAllHotData default.
                if(smallData.getDataList().size()>6){
                    dataListSon.setExpansion(false);
                }
                categoryAllShowItem = new CategoryAllShowItem();
                categoryAllShowItem.setViewType(0);
                categoryAllShowItem.setCategoryAllHotData(dataListSon);
                items.add(categoryAllShowItem);
            }
        }
    }

    /**
     * The other section is a title row followed by one view type 1 row carrying the whole data
     * object, and broadcast below uses view type 2 the same way.
     */
    private void addOtherItems(CategoryAllData data) {
        CategoryAllShowItem categoryAllShowItem = new CategoryAllShowItem();
        categoryAllShowItem.setViewType(3);
        categoryAllShowItem.setTitleName(data.getName());
        items.add(categoryAllShowItem);
        categoryAllShowItem = new CategoryAllShowItem();
        categoryAllShowItem.setViewType(1);
        categoryAllShowItem.setCategoryAllData(data);
        items.add(categoryAllShowItem);
    }

    private void addBroadcastItems(CategoryBroadcastAllData data) {
        CategoryAllShowItem categoryAllShowItem = new CategoryAllShowItem();
        categoryAllShowItem.setViewType(3);
        categoryAllShowItem.setTitleName(data.getName());
        items.add(categoryAllShowItem);

        categoryAllShowItem = new CategoryAllShowItem();
        categoryAllShowItem.setViewType(2);
        categoryAllShowItem.setmCategoryBroadcastData(data);
        items.add(categoryAllShowItem);
    }

    /**
     * items is the shared accumulated list on success and null on failure; key is "hot", "other"
     * or "broadcast".
     */
    public interface CategoryAllListener {
        void onCategoriesLoaded(boolean flag, List<CategoryAllShowItem> items, String key);
    }
}
