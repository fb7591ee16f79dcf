/*
 * Fetches the user's configurable channel list and the default one, and saves the user's channel
 * choices. Saving encodes each channel as its id, an underscore and its selection flag, joins
 * these with commas, and formats the result into the save URL template. The choices therefore
 * travel inside the URL rather than in a parameter map.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.ChannelBean;
import com.pelvolio.dao.model.ChannelListBean;

import java.util.List;

/**
 * 配置频道Dao
 */
public class OptionalChannelDao extends BaseDao {
    /**
     * 下划线符号
     */
    private static final String UNDERLINE_MARK = "_";
    /**
     * 逗号符号
     */
    private static final String COMMA_MARK = ",";

    public OptionalChannelDao(Context context, String tag) {
        super(context, tag);
    }
    /**
     * 获取用户当前可配置的频道列表
     *
     * @param callback 数据回调
     */
    public void getUserChannels(JsonResultCallback callback) {
        String requestURL = RequestApi.REQUEST_OPTIONAL_CHANNEL_USER;
        addRequest(requestURL, new TypeReference<CommonResponse<ChannelListBean>>() {
        }, callback);
    }

    /**
     * 获取可配置的默认频道列表
     *
     * @param callback 数据回调
     */
    public void getDefaultChannels(JsonResultCallback callback) {
        String requestURL = RequestApi.REQUEST_OPTIONAL_CHANNEL_DEFAULT;
        addRequest(requestURL, new TypeReference<CommonResponse<ChannelListBean>>() {
        }, callback);
    }

    /**
     * 保存配置频道
     *
     * @param callback 数据回调
     */
    public void saveUserChannels(List<ChannelBean> saveList, JsonResultCallback callback) {
        String requestURL = RequestApi.REQUEST_OPTIONAL_CHANNEL_SAVE;
        requestURL = formatSaveUrl(requestURL, saveList);
        // Unlike the two fetch calls, the save response is typed as BaseResponse<String>.
        addRequest(requestURL, new TypeReference<BaseResponse<String>>() {
        }, callback);
    }

    /**
     * 格式化保存频道URL
     *
     * @param saveBase 拼接好的基础URL
     * @param saveList 需要保存频道列表
     * @return 最终的保存链接
     */
    private String formatSaveUrl(String saveBase, List<ChannelBean> saveList) {
        StringBuilder builder = new StringBuilder();
        String tempIds = null;
        // A null saveList throws at this loop. An empty list leaves the builder empty.
        for (ChannelBean temp : saveList) {
            //id_0/1,id_0/1
            builder.append(temp.getId()).append(UNDERLINE_MARK).append(String.valueOf(temp.getIsSelected())).append(COMMA_MARK);
        }

        try {
            // This trims the trailing comma: channels 12 with flag 1 and 7 with flag 0 build
            // "12_1,7_0," and become "12_1,7_0". For an empty builder lastIndexOf returns -1,
            // substring throws, the exception is printed, and tempIds stays null.
            tempIds = builder.substring(0, builder.lastIndexOf(COMMA_MARK));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When trimming failed, the untrimmed builder text is used instead, which is empty when
        // the list was empty.
        tempIds = tempIds != null ? tempIds : builder.toString();

        // The joined pairs fill the save template's placeholder to produce the final URL.
        return String.format(saveBase, tempIds);
    }
}
