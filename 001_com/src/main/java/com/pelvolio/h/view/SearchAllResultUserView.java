/*
 * Fills a row of up to three anchor cards from a SearchListItem's results. bindUserView makes a
 * SearchAllResultUserView that loads the gender and V-anchor drawables, inflates the row once, and
 * keeps a UserViewHolder as the view tag. fillAnchors then binds each card slot and hides the
 * unused ones. The holder's owner is the instance created when the row was first inflated, so
 * fillAnchors and the click handler use that instance's drawables, image options and keyword even
 * on later binds. Clicking a card opens PersonalHomeFragment for the anchor's id and dispatches a
 * statistics event.
 */
package com.pelvolio.h.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.SearchResultBean;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.search.SearchListItem;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAllResultUserView {

    /**
     * Set by bindUserView; for a reused row it is a holder that was created with an earlier
     * instance.
     */
    private UserViewHolder holder;
    private ImageOptions imageOptions = new ImageOptions(true);
    private Drawable manDrawable;
    private Drawable womanDrawable;
    private Drawable vAnchorDrawable;//V主播标签
    /**
     * Set on every bind, but clicks read it through holder.owner, the instance from first
     * inflation.
     */
    private String keyword;//搜索词

    /**
     * Reads the anchor from the card's plain tag and the activity from the R.id.position tag. The
     * activity must be a KaolaBaseFragmentActivity for the navigator call.
     */
    private  ThrottledClickListener clickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View v) {
            SearchResultBean anchor = (SearchResultBean) v.getTag();
            Activity activity = (Activity) v.getTag(R.id.position);
            Bundle bundle = new Bundle();
            // The anchor id is the only argument passed to the personal page.
            bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, anchor.id);
            ((KaolaBaseFragmentActivity) activity).getNavigator().openFragment(
                    PersonalHomeFragment.class, bundle);

            /*************** 统计模块参数 ************/
            CommonEvent commonEvent = new CommonEvent();
            commonEvent.setResult(keyword);
            commonEvent.setPageId("200044");
            commonEvent.setPosition("300060");
            commonEvent.setEventType("0");
            commonEvent.setEventId(anchor.id);
            StatisticsManager2.getInstance(activity).dispatchEvent(commonEvent);
        }
    };

    /**
     * Each call builds a new instance, loading three drawables, before checking whether the view
     * is recycled.
     */
    public static View bindUserView(SearchListItem item, View convertView, final Activity activity) {

        SearchAllResultUserView userView = new SearchAllResultUserView(activity);
        userView.keyword = item.getKeyWord();

        if (convertView == null) {
            UserViewHolder holder = new UserViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.layout_search_all_result_user, null);
            userView.holder = holder;
            // owner is set only here, so a recycled row keeps pointing at the instance from this
            // first bind.
            userView.holder.owner = userView;
            convertView.setTag(holder);
        } else {
            userView.holder = (UserViewHolder) convertView.getTag();
        }

        fillAnchors(userView.holder, convertView, item.getResults(), activity);
        return convertView;
    }

    /**
     * The three slot views are looked up again on every call and written into the holder.
     */
    private static void fillAnchors(UserViewHolder holder, View convertView, ArrayList<SearchResultBean> data, Activity activity) {
        SearchAllResultUserView userView = holder.owner;

        List<LinearLayout> mViews = new ArrayList<LinearLayout>();
        holder.itemOne = (LinearLayout) convertView.findViewById(R.id.anchor_item_one);
        holder.itemTwo = (LinearLayout) convertView.findViewById(R.id.anchor_item_two);
        holder.itemThree = (LinearLayout) convertView.findViewById(R.id.anchor_item_three);

        mViews.add(holder.itemOne);
        mViews.add(holder.itemTwo);
        mViews.add(holder.itemThree);

        // Shows at most three anchors; for example, 5 results fill 3 slots and 2 fill 2. Slots
        // beyond size are made INVISIBLE, so the row keeps its three columns.
        int size = 0;
        if(data.size() > 3){
            size = 3;
        }else{
            size = data.size();
        }

        for (int i = 0; i < size; ++i) {
            SearchResultBean anchor = data.get(i);
            LinearLayout itemV = mViews.get(i);
            ViewUtils.setVisibility(itemV, View.VISIBLE);
            itemV.setOnClickListener(userView.clickListener);
            itemV.setTag(R.id.key_position, anchor);
            UniversalView img = (UniversalView) itemV
                    .findViewById(R.id.live_discover_anchor_img);
            TextView anchorTV = (TextView) itemV
                    .findViewById(R.id.live_discover_anchor_name_tv);
            TextView favorTV = (TextView) itemV
                    .findViewById(R.id.live_discover_anchor_recommendreason_tv);
            ImageView isVimg = (ImageView) itemV.findViewById(R.id.live_discover_anchor_isV_img);

            img.setOptions(userView.imageOptions);
            img.setUri(UrlUtil2.buildPicUrl("/250_250", anchor.pic));
            ImageLoader.getInstance().display(img);
            favorTV.setVisibility(View.GONE);
            anchorTV.setText(StringUtils.toDisplayText(anchor.name));

            //是否是V主播
            if (anchor.isVanchor != null && (Integer.parseInt(anchor.isVanchor) == 1)) {
                ViewUtils.setVisibility(isVimg, View.VISIBLE);
                // userType 2 sets a blue background resource; any other type sets the shared V
                // drawable as the image.
                if (anchor.userType == 2) {
                    isVimg.setBackgroundResource(R.drawable.v_anchor_blue);
                } else {
                    isVimg.setImageDrawable(userView.vAnchorDrawable);
                }
            } else {
                ViewUtils.setVisibility(isVimg, View.GONE);
            }

            //性别
            if (anchor.gender != null && (Integer.parseInt(anchor.gender) == 0)) {
                anchorTV.setCompoundDrawablesWithIntrinsicBounds(null, null, userView.manDrawable, null);
            } else if (anchor.gender != null && (Integer.parseInt(anchor.gender) == 1)) {
                anchorTV.setCompoundDrawablesWithIntrinsicBounds(null, null, userView.womanDrawable, null);
            } else {
                anchorTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // The listener and tags are set on every bind, so a click uses this card's current
            // anchor and the activity passed in.
            itemV.setOnClickListener(userView.clickListener);
            itemV.setTag(anchor);
            itemV.setTag(R.id.position, activity);

        }
        // Starting at size means a recycled row that showed three anchors hides any slots the new
        // data leaves empty.
        for (int i = size; i < mViews.size(); ++i) {
            ViewUtils.setVisibility(mViews.get(i), View.INVISIBLE);
        }
    }

    /**
     * The man and woman drawables go to the right of the name, and the V drawable goes into the
     * badge image.
     */
    public SearchAllResultUserView(Activity activity) {
        //V主播标签
        this.vAnchorDrawable = activity.getResources().getDrawable(R.drawable.v_anchor);
        this.manDrawable = activity.getResources().getDrawable(R.drawable.man);
        this.womanDrawable = activity.getResources().getDrawable(R.drawable.woman);
    }

    /**
     * owner ties the holder to the instance whose listener, drawables and options fillAnchors
     * uses.
     */
    private static class UserViewHolder {
        private LinearLayout itemOne;
        private LinearLayout itemTwo;
        private LinearLayout itemThree;
        private SearchAllResultUserView owner;
    }

}
