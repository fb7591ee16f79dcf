/*
 * Describes one page section through many optional lists (operate items, anchors, categories, live
 * data, labels, banners) plus a raw JSON string, dataList. getOperateListItems(String) turns such
 * JSON text into OperateData objects with fastjson, and gives back a new empty list instead of
 * throwing on empty or unparsable input. The no-argument getter returns only the stored field,
 * which the parsing overload never writes. A caller that wants parsed items either calls the
 * overload each time or stores its result with setOperateListItems. Two has-more fields coexist,
 * the int hasmore and the String hasMore, and hasMore() reads only the int.
 */
package com.pelvolio.dao.model;

import com.alibaba.fastjson.JSON;
import com.pelvolio.dao.bean.BroadcastTypeData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageContentData implements Serializable {
    private String id;
    private String name;
    private int contentType;
    private List<OperateData> operateListItems;
    private int componentType;
    private List<AnchorItemBean> anchorItems;
    /**
     * Read by hasMore(); the String hasMore field below is separate and is not consulted.
     */
    private int hasmore;
    private int moreType;
    private String relatedValue;
    private List<CategoryItem> categoryItems;
    /**
     * Raw JSON text, kept unparsed when set; getOperateListItems(String) is what turns it into
     * OperateData objects.
     */
    private String dataList;
    private BroadcastTypeData broadcastRadioItems;
    private List<LiveData> liveDatas;
    private List<NewLiveForeShowResultBean> newLiveForeShowResultList;
    private String pic;
    private String desc;
    private List<HotLabelClassificationData> subClassSortLabelDTOList;
    /**
     * A single OperateData, not a list like operateListItems and operateBannerListItems.
     */
    private OperateData guessWhatYouListData;
    private String contentSourceId;
    private String count;
    /**
     * Independent of the int hasmore, so setting this to any text, even "1", leaves hasMore()
     * unchanged.
     */
    private String hasMore;
    private List<OperateData> operateBannerListItems;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public List<OperateData> getOperateListItems() {
        return operateListItems;
    }

    /**
     * The items of a raw JSON list (such as this section's dataList) as operate data; none when
     * the text is empty or not a list.
     */
    public List<OperateData> getOperateListItems(String dataList) {
        // Null and empty text return early so fastjson is never asked to parse them. Each call
        // builds a fresh list, so a caller may add to it without affecting any other result.
        if (dataList == null || dataList.length() == 0) {
            return new ArrayList<OperateData>();
        }
        // Any exception from parsing is swallowed and turned into an empty list, so callers can't
        // tell malformed text from an empty array. Either way, the stored operateListItems field
        // is left untouched.
        try {
            return JSON.parseArray(dataList, OperateData.class);
        } catch (Exception e) {
            return new ArrayList<OperateData>();
        }
    }

    public void setOperateListItems(List<OperateData> operateListItems) {
        this.operateListItems = operateListItems;
    }

    public int getComponentType() {
        return componentType;
    }

    public void setComponentType(int componentType) {
        this.componentType = componentType;
    }

    public List<AnchorItemBean> getAnchorItems() {
        return anchorItems;
    }

    public void setAnchorItems(List<AnchorItemBean> anchorItems) {
        this.anchorItems = anchorItems;
    }

    public int getHasmore() {
        return hasmore;
    }

    public void setHasmore(int hasmore) {
        this.hasmore = hasmore;
    }

    public int getMoreType() {
        return moreType;
    }

    public void setMoreType(int moreType) {
        this.moreType = moreType;
    }

    public String getRelatedValue() {
        return relatedValue;
    }

    public void setRelatedValue(String relatedValue) {
        this.relatedValue = relatedValue;
    }

    public List<CategoryItem> getCategoryItems() {
        return categoryItems;
    }

    public void setCategoryItems(List<CategoryItem> categoryItems) {
        this.categoryItems = categoryItems;
    }

    public String getDataList() {
        return dataList;
    }

    public void setDataList(String dataList) {
        this.dataList = dataList;
    }

    public BroadcastTypeData getBroadcastRadioItems() {
        return broadcastRadioItems;
    }

    public void setBroadcastRadioItems(BroadcastTypeData broadcastRadioItems) {
        this.broadcastRadioItems = broadcastRadioItems;
    }

    public List<LiveData> getLiveDatas() {
        return liveDatas;
    }

    public void setLiveDatas(List<LiveData> liveDatas) {
        this.liveDatas = liveDatas;
    }

    public List<NewLiveForeShowResultBean> getNewLiveForeShowResultList() {
        return newLiveForeShowResultList;
    }

    public void setNewLiveForeShowResultList(List<NewLiveForeShowResultBean> newLiveForeShowResultList) {
        this.newLiveForeShowResultList = newLiveForeShowResultList;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<HotLabelClassificationData> getSubClassSortLabelDTOList() {
        return subClassSortLabelDTOList;
    }

    public void setSubClassSortLabelDTOList(List<HotLabelClassificationData> subClassSortLabelDTOList) {
        this.subClassSortLabelDTOList = subClassSortLabelDTOList;
    }

    public OperateData getGuessWhatYouListData() {
        return guessWhatYouListData;
    }

    public void setGuessWhatYouListData(OperateData guessWhatYouListData) {
        this.guessWhatYouListData = guessWhatYouListData;
    }

    public String getContentSourceId() {
        return contentSourceId;
    }

    public void setContentSourceId(String contentSourceId) {
        this.contentSourceId = contentSourceId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getHasMore() {
        return hasMore;
    }

    public void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }

    public List<OperateData> getOperateBannerListItems() {
        return operateBannerListItems;
    }

    public void setOperateBannerListItems(List<OperateData> operateBannerListItems) {
        this.operateBannerListItems = operateBannerListItems;
    }

    /**
     * True only when the int hasmore is exactly 1: 1 gives true, 0 or 2 give false. The String
     * hasMore is ignored even when it reads "1".
     */
    public boolean hasMore() {
        return hasmore == 1;
    }
}
