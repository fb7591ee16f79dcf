/*
 * Binds subscribed albums and radio stations through BaseListAdapter's convert callback. Each row
 * shows a cover, a name, a subtitle and a paid corner mark. addItems and clearItems change the
 * shared datas list and then refresh, and the format and station strings are read once in the
 * constructor.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.view.View;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.adapter.base.BaseListAdapter;
import com.pelvolio.adapter.base.CommonViewHolder;
import com.pelvolio.dao.model.MyRadioSubscribeItemData;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.StringUtils;

import java.util.List;

public class MyRadioSubscribeAdapter extends BaseListAdapter<MyRadioSubscribeItemData> {
    private ImageOptions imageOptions = new ImageOptions();
    private String orderNumFormat;
    private String radioStationText;

    public MyRadioSubscribeAdapter(Context context, List<MyRadioSubscribeItemData> datas, int mItemLayoutId) {
        super(context, datas, mItemLayoutId);
        // The corner option for every cover comes from the space_2 dimension, read through the
        // application context.
        imageOptions.setRotation(KaolaApplication.appContext.getResources().getDimensionPixelOffset(R.dimen.space_2));
        orderNumFormat = context.getString(R.string.order_num);
        radioStationText = context.getString(R.string.radio_station);
    }

    /**
     * 添加数据
     *
     * @param mDateList 数据集合
     */
    public void addItems(List<MyRadioSubscribeItemData> mDateList) {

        // When ListUtil reports the batch empty, nothing is appended and no refresh happens.
        if (!ListUtil.isEmpty(mDateList)) {
            int size = mDateList.size();
            for (int i = 0; i < size; i++) {
                MyRadioSubscribeItemData myRadioSubscribeItemData = mDateList.get(i);
                datas.add(myRadioSubscribeItemData);
            }
            super.notifyDataSetChanged();
        }
    }

    /**
     * 清除数据
     */
    public void clearItems() {
        // Always notifies, even when the list was already empty.
        if (datas.size() > 0) {
            datas.clear();
        }
        super.notifyDataSetChanged();
    }



    @Override
    public void convert(CommonViewHolder holder, MyRadioSubscribeItemData myRadioSubscribeItemData, boolean mIsConvertViewInited, int position) {
        if (myRadioSubscribeItemData != null) {
            String newTile = myRadioSubscribeItemData.getNewTitle();
            // The type is compared as text, so type 3 becomes "3" and the row shows the radio
            // station label. Any other type shows newNum formatted with order_num followed by
            // newTitle, with a null title treated as empty.
            if ("3".equals(String.valueOf(myRadioSubscribeItemData.getType()))) {
                holder.setText(R.id.subscribe_sub_title_textView, radioStationText);//电台
            }else{
                holder.setText(R.id.subscribe_sub_title_textView, StringUtils.format(orderNumFormat, myRadioSubscribeItemData.getNewNum())+(newTile==null?"":newTile));//期数 + 最新标题
            }
            // The update-count view is always hidden, and the cover loads with the shared options;
            // PayControlUtil then sets the corner mark's visibility from payType.
            holder.setImage(R.id.subscribe_imageView, myRadioSubscribeItemData.getPic(), imageOptions)
                    .setText(R.id.subscribe_title_textView, myRadioSubscribeItemData.getName())
                    .setVisibility(R.id.subscribe_updatenum_textView, View.GONE);

            //角标
            PayControlUtil.getInstance().setPayViewVisible(myRadioSubscribeItemData.getPayType(),holder.getView(R.id.subscribe_left_corner_mark));
        }
    }
}
