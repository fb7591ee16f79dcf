/*
 * Draws the chat gift grid. Each cell shows a gift image, its leaf worth, and for a checked gift a
 * check mark and a red background. getView reuses cells through a ButterKnife-bound ViewHolder and
 * then binds check state, count and image from the item at that position. Because the check mark
 * comes from each item's isCheck, showing a different selection means changing those flags and
 * refreshing the adapter.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.PropListBean;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.ViewUtils;

import java.util.List;

/**
 * 礼物列表数据适配器
 */
public class PropAdapter extends BaseListAdapter<PropListBean.DataListEntity> {
    private ImageOptions imageOptions;
    private int itemHeight;

    public PropAdapter(Context context, List<PropListBean.DataListEntity> datas, int giftItemHeight) {
        super(context, datas);
        itemHeight = giftItemHeight;
        imageOptions = new ImageOptions();
        // Cells show chat_prop_gift_default while their image loads.
        imageOptions.setLoadingRes(R.drawable.chat_prop_gift_default);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with the parent but without attaching keeps the grid's layout params on
            // the cell.
            convertView = inflater.inflate(R.layout.item_chat_prop, parent, false);
            // The holder's constructor fills its fields through ButterKnife.bind.
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PropListBean.DataListEntity propBean = getItemAt(position);

        bindCheckState(viewHolder, propBean);

        bindLeafCount(viewHolder, propBean);

        bindImage(viewHolder, propBean);

        return convertView;
    }

    private void bindImage(ViewHolder viewHolder, PropListBean.DataListEntity propBean) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        String imageUrl = propBean.getGiftImg();
        // The URI is only replaced for a non-empty URL; display is called either way with the
        // placeholder options.
        if (!TextUtils.isEmpty(imageUrl)) {
            viewHolder.propImage.setUri(imageUrl);
        }
        viewHolder.propImage.setOptions(imageOptions);
        imageLoader.display(viewHolder.propImage);
    }

    private void bindLeafCount(ViewHolder viewHolder, PropListBean.DataListEntity propBean) {
        viewHolder.leafCount.setText(String.valueOf(propBean.getGiftWorth()));//礼物增加树叶数量
    }

    private void bindCheckState(ViewHolder viewHolder, PropListBean.DataListEntity propBean) {
        boolean isCheck = propBean.isCheck();
        // An unchecked cell hides the check mark with INVISIBLE, which keeps its space in the
        // layout. The background switches between the red and white95 rounded shapes.
        ViewUtils.setVisibility(viewHolder.switchImage, isCheck ? View.VISIBLE : View.INVISIBLE);
        if (isCheck) {
            viewHolder.chatGridItemBg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_prop_red_round_rectangle));
        } else {
            viewHolder.chatGridItemBg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_white95_round_rectangle));
        }
    }

    /**
     * The fields are package-visible because ButterKnife's binding class assigns them directly.
     */
    static class ViewHolder {
        @BindView(R.id.switch_image)
        ImageView switchImage;
        @BindView(R.id.prop_image)
        UniversalView propImage;
        @BindView(R.id.leaf_count)
        TextView leafCount;
        @BindView(R.id.chat_grid_item_bg)
        RelativeLayout chatGridItemBg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
