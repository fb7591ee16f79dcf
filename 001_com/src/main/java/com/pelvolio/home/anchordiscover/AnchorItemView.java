/*
 * Builds and binds a discover-list row that shows up to six anchors in two rows of three, with a
 * title and an optional more link. create either inflates a new view or recovers the instance kept
 * in a recycled view's tag. It then copies in the page content, and initEventBus fills one slot
 * per anchor from anchorItems. One click listener serves the more link and every slot. Slot taps
 * open the anchor's personal page. The more link, depending on the page's more type, posts a
 * tab-switch event, opens a hand-pick page or parses the related value into an anchor-list
 * request. Navigation passes a second one-second time gate kept in static fields that every
 * instance shares.
 */
package com.pelvolio.home.anchordiscover;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.anchors.NewAnchorListFragment;
import com.pelvolio.dao.model.AnchorItemBean;
import com.pelvolio.home.HandPickFragment;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.discover.BaseDiscoverItemView;
import com.pelvolio.home.discover.DiscoverListViewItem;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class AnchorItemView extends BaseDiscoverItemView {

    /**
     * Caches the row's views and is stored as the item view's tag, so a recycled row leads back
     * through owner to the instance that built it.
     */
    private static class AnchorViewHolder {
        View titleContainer;
        TextView titleText;
        TextView moreView;
        AnchorItemView owner;

        /**
         * Slot views for the two rows of three anchors, with contentTwo as the second row's
         * container; initEventBus looks them up again on each bind.
         */
        LinearLayout itemOne;
        LinearLayout itemTwo;
        LinearLayout itemThree;
        LinearLayout itemFour;
        LinearLayout itemFive;
        LinearLayout itemSix;
        LinearLayout contentTwo;
    }

    private AnchorViewHolder holder;
    /**
     * Anchors to show. create sets this only when the content type is 4, and only the first six
     * are used.
     */
    private List<AnchorItemBean> anchorItems;

    /**
     * Verification badges: verifiedBlueIcon is used for user type 2 and verifiedIcon for any other
     * type.
     */
    private Drawable verifiedIcon;
    private Drawable verifiedBlueIcon;

    private Drawable maleIcon;
    private Drawable femaleIcon;

    /**
     * Shared by all instances. The static block configures cornerOptions from the application
     * context, so that context must exist before the class is first loaded.
     */
    private static ImageOptions avatarOptions = new ImageOptions(true);
    private static ImageOptions cornerOptions = new ImageOptions();

    static {
        cornerOptions
                .setRotation(KaolaApplication.appContext.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
    }

    /**
     * Returns the instance for this row. When convertView is null it makes a new one and stores
     * its holder as the view's tag. Otherwise it takes the owner of the holder found in
     * convertView's tag, so that view must come from this class. Either way it rebinds the
     * activity and page content and refills the anchor slots, so a recycled instance shows the new
     * row's data.
     */
    public static AnchorItemView create(Activity activity,
                                        DiscoverListViewItem discoverListViewItem, View convertView) {
        AnchorItemView anhcorsItemView;
        if (convertView == null) {
            anhcorsItemView = new AnchorItemView(activity, discoverListViewItem);
            anhcorsItemView.getItemView().setTag(anhcorsItemView.holder);
        } else {
            AnchorViewHolder audioItemViewHolder = (AnchorViewHolder) convertView
                    .getTag();
            anhcorsItemView = audioItemViewHolder.owner;
            anhcorsItemView.holder = audioItemViewHolder;
            anhcorsItemView.activity = activity;
        }
        anhcorsItemView.pageContent = discoverListViewItem.getPageContentData();
        // Content type 4 carries the anchor list. For any other type, anchorItems keeps its
        // previous value, and initEventBus then reads that value.
        if (anhcorsItemView.pageContent.getContentType() == 4) {
            anhcorsItemView.anchorItems = anhcorsItemView.pageContent.getAnchorItems();
        }

        int hasMore = anhcorsItemView.pageContent.getHasmore();
        // hasMore 1 shows the more link and wires it to the shared listener, and 0 hides it. Any
        // other value leaves the link as it was.
        if (hasMore == 1) {
            ViewUtils.setVisibility(anhcorsItemView.holder.moreView, View.VISIBLE);
            anhcorsItemView.holder.moreView.setOnClickListener(anhcorsItemView.clickListener);
        } else if (hasMore == 0) {
            ViewUtils.setVisibility(anhcorsItemView.holder.moreView, View.GONE);
        }

        // An empty name keeps whatever title text the view already has.
        if (!StringUtils.isEmpty(anhcorsItemView.pageContent
                .getName())) {
            anhcorsItemView.holder.titleText.setText(anhcorsItemView.pageContent.getName());
        }
        anhcorsItemView.initEventBus();
        return anhcorsItemView;
    }

    /**
     * Loads the badge and gender drawables once per instance and inflates the row layout without a
     * parent. Only the title views are looked up here; the slot views are looked up on each bind.
     */
    public AnchorItemView(Activity activity,
                          DiscoverListViewItem pageContentData) {
        super(activity, pageContentData);
        this.activity = activity;
        verifiedIcon = activity.getResources().getDrawable(R.drawable.v_anchor);//个人认证
        verifiedBlueIcon = activity.getResources().getDrawable(R.drawable.v_anchor_blue);//机构认证
        maleIcon = activity.getResources().getDrawable(R.drawable.man);
        femaleIcon = activity.getResources().getDrawable(R.drawable.woman);

        holder = new AnchorViewHolder();
        itemView = activity.getLayoutInflater().inflate(
                R.layout.item_live_discover_anchor, null);
        holder.owner = this;

        holder.titleContainer = itemView.findViewById(R.id.live_discover_anchor_title_part);
        holder.titleText = (TextView) itemView.findViewById(R.id.live_discover_anchor_title);
        holder.moreView = (TextView) itemView.findViewById(R.id.live_discover_anchor_more);
    }

    /**
     * Fills the anchor slots from anchorItems, capped at six. Example: seven anchors give size 6
     * and both rows. Two anchors give size 2, with the second row GONE and the third slot left
     * INVISIBLE.
     */
    private void initEventBus() {
        int size;
        if (anchorItems.size() > 6) {
            size = 6;
        } else {
            size = anchorItems.size();
        }
        // With no anchors the whole content area is removed, leaving only the title part.
        if (size <= 0) {
            itemView.findViewById(R.id.anchor_content_layout).setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.anchor_content_layout).setVisibility(View.VISIBLE);
            List<LinearLayout> mViews = new ArrayList<LinearLayout>();

            holder.itemOne = (LinearLayout) itemView.findViewById(R.id.anchor_item_one);
            holder.itemTwo = (LinearLayout) itemView.findViewById(R.id.anchor_item_two);
            holder.itemThree = (LinearLayout) itemView.findViewById(R.id.anchor_item_three);
            holder.itemFour = (LinearLayout) itemView.findViewById(R.id.anchor_item_four);
            holder.itemFive = (LinearLayout) itemView.findViewById(R.id.anchor_item_five);
            holder.itemSix = (LinearLayout) itemView.findViewById(R.id.anchor_item_six);
            holder.contentTwo = (LinearLayout) itemView.findViewById(R.id.anchor_content_layout_two);

            // Each slot in a used row starts INVISIBLE, keeping its layout space, and the loop
            // below makes only the filled ones VISIBLE. mViews lists the slots in display order,
            // so index i pairs with anchor i.
            holder.itemOne.setVisibility(View.INVISIBLE);
            mViews.add(holder.itemOne);
            holder.itemTwo.setVisibility(View.INVISIBLE);
            mViews.add(holder.itemTwo);
            holder.itemThree.setVisibility(View.INVISIBLE);
            mViews.add(holder.itemThree);
            // The second row is shown only when there are four or more anchors.
            if (size > 3) {
                holder.itemFour.setVisibility(View.INVISIBLE);
                mViews.add(holder.itemFour);
                holder.itemFive.setVisibility(View.INVISIBLE);
                mViews.add(holder.itemFive);
                holder.itemSix.setVisibility(View.INVISIBLE);
                mViews.add(holder.itemSix);
                ViewUtils.setVisibility(holder.contentTwo, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(holder.contentTwo, View.GONE);
            }
            for (int i = 0; i < size; i++) {
                AnchorItemBean anchorItemBean = anchorItems.get(i);
                LinearLayout linearLayout = mViews.get(i);
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout.setOnClickListener(clickListener);
                // The click listener reads back the bean stored under key_position to open this
                // anchor's page.
                linearLayout.setTag(R.id.key_position, anchorItemBean);
                UniversalView img = (UniversalView) linearLayout.findViewById(R.id.live_discover_anchor_img);
                TextView anchorTV = (TextView) linearLayout.findViewById(R.id.live_discover_anchor_name_tv);
                TextView favorTV = (TextView) linearLayout.findViewById(R.id.live_discover_anchor_recommendreason_tv);
                ImageView isVimg = (ImageView) linearLayout.findViewById(R.id.live_discover_anchor_isV_img);

                img.setOptions(avatarOptions);
                AnchorItemBean anchorData = anchorItems.get(i);
                // The avatar URL is passed through resizeImageUrl with the "/250_250" segment
                // before the loader displays it.
                img.setUri(UrlUtil2.resizeImageUrl("/250_250", anchorData.getAvatar()));
                ImageLoader.getInstance().display(img);

                // The second line shows the first non-empty value of recommend reason and extra
                // attributes, without an icon. If both are empty, it shows the liked count with a
                // grey heart on the left.
                if (!StringUtils.isEmpty(anchorData.getRecommendReson())) {
                    favorTV.setText(anchorData.getRecommendReson());
                    favorTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else if (!StringUtils.isEmpty(anchorData.getExtraAttributes())) {
                    favorTV.setText(anchorData.getExtraAttributes());
                    favorTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    String likeNumStr = anchorData.getLikedNum();
                    // A liked count that is not numeric, or that fails to parse as a long, shows
                    // "0". Example: "12345" parses to 12345 and is then shortened by
                    // PlayCountFormatter.
                    if (StringUtils.isNumeric(likeNumStr)) {
                        try {
                            long lNum = Long.parseLong(likeNumStr);
                            String likeNum = PlayCountFormatter.formatListenCountShort(activity, lNum);
                            favorTV.setText(likeNum);
                        } catch (Exception e) {
                            favorTV.setText("0");
                            e.printStackTrace();
                        }
                    } else {
                        favorTV.setText("0");
                    }
                    favorTV.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.heart_grey), null, null, null);
                }

                anchorTV.setText(anchorData.getNickName());
                // isVanchor 1 shows the badge, blue for user type 2, and 0 hides it. Any other
                // value leaves the badge view as a recycled slot left it.
                if (anchorData.getIsVanchor() == 1) {
                    isVimg.setVisibility(View.VISIBLE);
                    if (anchorData.getUserType() == 2) {
                        isVimg.setImageDrawable(verifiedBlueIcon);
                    } else {
                        isVimg.setImageDrawable(verifiedIcon);
                    }
                } else if (anchorData.getIsVanchor() == 0) {
                    isVimg.setVisibility(View.GONE);
                }
                // Gender 0 puts the male icon to the right of the name and 1 the female icon.
                // Other values clear the icon, so a recycled slot drops the previous anchor's
                // icon.
                if (anchorData.getGender() == 0) {
                    anchorTV.setCompoundDrawablesWithIntrinsicBounds(null, null, maleIcon, null);
                } else if (anchorData.getGender() == 1) {
                    anchorTV.setCompoundDrawablesWithIntrinsicBounds(null, null, femaleIcon, null);
                } else {
                    anchorTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        }
    }

    /**
     * Handles both the more link and the six slots, dispatching on the clicked view's id. All six
     * slot cases do the same thing and differ only in which view carried the bean.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.live_discover_anchor_more:
                    // moreType 5 posts the tab-switch event. 6 posts it too, unless this is an
                    // anchor-discover page, where a non-empty related value is parsed into an
                    // anchor-list request. 1 opens HandPickFragment with the related value as an
                    // integer id and the page id as area tag. Other values do nothing.
                    int moreType = pageContent.getMoreType();
                    //主播更多
                    if (moreType == 5) {
                        EventBus.getDefault().post(true, "SWITCH_ANCHOR_TAB_MSG");
                    } else if (moreType == 6) {
                        if (isAnchorDiscover()) {
                            if (pageContent != null
                                    && !StringUtils.isEmpty(pageContent.getRelatedValue())) {
                                handleActionForAnchor(1, null, pageContent.getRelatedValue());
                            }

                        } else {
                            EventBus.getDefault().post(true, "SWITCH_ANCHOR_TAB_MSG");
                        }
                    } else if (moreType == 1) {
                        Bundle data = new Bundle();
                        String idStr = pageContent.getRelatedValue();
                        // A related value that is not an integer makes valueOf throw, and the
                        // click then does nothing.
                        try {
                            int id = Integer.valueOf(idStr);
                            data.putInt("id", id);
                            data.putString("KEY_AREATAG", String.valueOf(pageContent.getId()));
                            ((KaolaBaseFragmentActivity) activity).getNavigator().startFragment(HandPickFragment.class,
                                    data);
                        } catch (Exception e) {
                        }

                    }
                    break;

                case R.id.anchor_item_one:
                    AnchorItemBean anchorItemBean = (AnchorItemBean) v.getTag(R.id.key_position);
                    handleActionForAnchor(2, anchorItemBean, null);
                    break;

                case R.id.anchor_item_two:
                    anchorItemBean = (AnchorItemBean) v.getTag(R.id.key_position);
                    handleActionForAnchor(2, anchorItemBean, null);
                    break;

                case R.id.anchor_item_three:
                    anchorItemBean = (AnchorItemBean) v.getTag(R.id.key_position);
                    handleActionForAnchor(2, anchorItemBean, null);
                    break;

                case R.id.anchor_item_four:
                    anchorItemBean = (AnchorItemBean) v.getTag(R.id.key_position);
                    handleActionForAnchor(2, anchorItemBean, null);
                    break;

                case R.id.anchor_item_five:
                    anchorItemBean = (AnchorItemBean) v.getTag(R.id.key_position);
                    handleActionForAnchor(2, anchorItemBean, null);
                    break;

                case R.id.anchor_item_six:
                    anchorItemBean = (AnchorItemBean) v.getTag(R.id.key_position);
                    handleActionForAnchor(2, anchorItemBean, null);
                    break;
            }

        }
    };

    /**
     * These are static, so the one-second gate in handleActionForAnchor is shared across every
     * AnchorItemView rather than kept per row.
     */
    private static long lastClickTime = 0;
    private static long currentTime = 0;
    private static long elapsedTime = 0;

    /**
     * Runs handleAction only when more than 1000 ms have passed since the previous call from any
     * instance. Example: taps at 0, 800 and 1600 ms, with no earlier tap, run only the first.
     * lastClickTime is updated even for dropped calls, so each later gap is 800 ms. Math.abs keeps
     * a backward clock step from giving a negative gap.
     */
    private void handleActionForAnchor(int actionType, Object extra, String refer) {
        currentTime = System.currentTimeMillis();
        elapsedTime = Math.abs(currentTime - lastClickTime);

        if (elapsedTime > 1000) {
            handleAction(actionType, extra, refer);
        }

        lastClickTime = System.currentTimeMillis();

    }

    // 1: open the anchor list, 2: open the anchor's home page
    private void handleAction(int actionType, Object extra, String refer) {
        // Case 2 needs extra to be an AnchorItemBean, and case 1 needs refer to be non-null. Both
        // navigate through a cast, so the activity must be a KaolaBaseFragmentActivity.
        switch (actionType) {
            case 2:
                AnchorItemBean anchorItemBean = (AnchorItemBean) extra;
                Bundle bundle = new Bundle();
                bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, anchorItemBean.getUid());
                ((KaolaBaseFragmentActivity) activity).getNavigator().startFragment(PersonalHomeFragment.class, bundle);
                break;
            case 1:
                openAnchorList(refer);
                break;

        }
    }

    /**
     * 打开主播列表页
     */
    private void openAnchorList(String refer) {
        // Parses refer as '&'-separated key=value pairs. Example: "id=12&type=3&sorttype=1" gives
        // id "12", type "3" and sorttype "1". Each substring offset is the key length plus one for
        // '='.
        String id = null;
        String type = null;
        String sorttype = null;
        String[] array = refer.split("&");

        if (array != null) {
            for (String refArr : array) {
                // A token containing "id" anywhere is taken as the id. sorttype is tested before
                // type because "sorttype" also contains "type".
                if (refArr.contains("id")) {
                    id = refArr.substring(3);
                } else if (refArr.contains("sorttype")) {
                    sorttype = refArr.substring(9);
                } else if (refArr.contains("type")) {
                    type = refArr.substring(5);
                }
            }

            // Opens the list only when at least one of the three values was found. Values that
            // were not found are not set on the request.
            if (!(StringUtils.isEmpty(id) && StringUtils.isEmpty(type) && StringUtils.isEmpty(sorttype))) {

                // A value that is not an integer makes parseInt throw. The exception is caught
                // below, so no page opens.
                try {
                    Bundle bundle = new Bundle();
                    NewAnchorListFragment.NewAnchorListData newAnchorListData = new NewAnchorListFragment.NewAnchorListData();
                    if (!StringUtils.isEmpty(id)) {
                        newAnchorListData.setId(Integer.parseInt(id));
                    }

                    if (!StringUtils.isEmpty(type)) {

                        newAnchorListData.setType(Integer.parseInt(type));
                    }

                    if (!StringUtils.isEmpty(sorttype)) {
                        newAnchorListData.setSortType(Integer.parseInt(sorttype));
                    }

                    bundle.putParcelable("GET_NEW_ANCHOR_LIST_DATA", newAnchorListData);

                    // The page name, when present, becomes the list title.
                    if (!StringUtils.isEmpty(pageContent.getName())) {
                        bundle.putString("NEW_ANCHOR_TITLE", pageContent.getName());
                    }

                    ((KaolaBaseFragmentActivity) activity).getNavigator().startFragment(
                            NewAnchorListFragment.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
