package com.pelvolio.search;

import com.pelvolio.dao.bean.SearchCategoryBean;
import com.pelvolio.dao.model.SearchKeyWordsResultDataList;
import com.pelvolio.home.base.fragment.BaseView;

import java.util.ArrayList;

/**
 * Callbacks for the all-category search. onCategoryResult reports the tab counts and is called
 * before onSearchAllResult delivers the item lists for the same search.
 */
public interface SearchAllView extends BaseView {
    /**
     * 开始全分类搜索时回调
     */
    void showSearchAllLoading();

    /**
     * 搜索所有全的搜索数据的结果
     *
     * @param keyWords         搜索关键字
     * @param result           搜索结果
     * @param tabs             网格标签
     * @param allDataList      搜索结果集
     * @param resultCode       状态码
     * @param resultDescString 结果描述
     */
    void onSearchAllResult(String keyWords, boolean result, ArrayList<SearchCategoryBean> tabs, ArrayList<SearchKeyWordsResultDataList> allDataList, int resultCode, String resultDescString);

    /**
     * 搜索分类主体结果
     *
     * @param hasResult      是否有搜索结果
     * @param catalogDataArr 数据结果
     * @param resultCode     结果码
     * @param resultDesc     状态设置结果的错误差异描述
     */
    void onCategoryResult(boolean hasResult, ArrayList<SearchCategoryBean> catalogDataArr, int resultCode, String resultDesc);
}
