/*
 * Declares two field holders for the guess-what-you-like block, as a BaseDiscoverItemView. One
 * holds the block's list, switch control, title and "more" area; the other holds a single
 * recommended row. Their fields carry @BindView ids, which the matching generated _ViewBinding
 * classes fill and clear. Neither holder declared here binds itself.
 */
package com.pelvolio.home.discover.guesswhatyoulike;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.home.discover.BaseDiscoverItemView;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.widget.TagCloudView;

public class GuessWhatYouLikeView extends BaseDiscoverItemView {

    private static boolean sFirstShow = true;

    /**
     * Inner, non-static class, so each instance belongs to an enclosing GuessWhatYouLikeView. Its
     * fields are package-private so that the generated binding in the same package can assign
     * them.
     */
    public class GWYLHolder {

        /**
         * 列表
         */
        @BindView(R.id.gwyl_listView)
        ListView mListView;
        /**
         * 切换布局
         */
        @BindView(R.id.gwyl_switch_layout)
        LinearLayout mSwitchLayout;
        /**
         * 切换按钮图标
         */
        @BindView(R.id.gwyl_switch_image_view)
        ImageView mSwitchView;
        /**
         * 标题描述
         */
        @BindView(R.id.gwyl_title_desc)
        TextView mTitleDesc;
        /**
         * 更多图标
         */
        @BindView(R.id.gwyl_more_view)
        ImageView mMoreView;
        /**
         * 更多，是否有新内容图标
         */
        @BindView(R.id.gwyl_more_has_new)
        ImageView mMoreHasNew;
        /**
         * 更多布局
         */
        @BindView(R.id.gwyl_more_layout)
        RelativeLayout mMoreLayout;
    }

    /**
     * Row holder without the pay corner mark. Its six fields match, one for one, what
     * GuessWhatYouLikeView$GWYLItemHolder_ViewBinding assigns and later nulls.
     */
    public class GWYLItemHolder {

        /**
         * item整个布局
         */
        @BindView(R.id.gwyl_item_all_layout)
        LinearLayout mItemAllLayout;
        /**
         * 图片
         */
        @BindView(R.id.gwyl_item_imageView)
        UniversalView mImageView;
        /**
         * 名称
         */
        @BindView(R.id.gwyl_item_name_textView)
        TextView mNameTextView;
        /**
         * 主播
         */
        @BindView(R.id.gwyl_item_host_textView)
        TextView mHostTextView;
        /**
         * 标签
         */
        @BindView(R.id.gwyl_item_lable)
        TagCloudView mCloudView;

        /**
         * Bound to gwyl_item_close_layout; it receives the row's close area and is the only field
         * here without a description.
         */
        @BindView(R.id.gwyl_item_close_layout)
        RelativeLayout mCloseLayout;
    }

}
