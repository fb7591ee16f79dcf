/*
 * Builds one discover-list row of up to six square picture cells in two row groups. Each cell
 * shows a cover, an optional play icon, a subtitle, a title and a type corner for one OperateData.
 * create() must run first: it writes the static itemWidth and the image options that the
 * constructor, bindCover and every other instance share. The constructor inflates a row or reuses
 * one through a view holder kept in the view tag, hides all cells, then binds each item through
 * bindItem, which calls bindCover, bindHosts and setTypeIcon. Each bound view carries its
 * OperateData as its tag, and clickListener reads that tag back to route the tap to
 * handleOperateData.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.Host;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.List;

public class PicsItemView extends BaseDiscoverItemView {
    /**
     * Shared by every instance; create() resets its corner radius from resources before each
     * construction.
     */
    private static ImageOptions imageOptions = new ImageOptions();

    /**
     * Cell width in pixels. It is static and rewritten by create(), and the constructor and
     * bindCover read it, so it must be set before a PicsItemView is built.
     */
    private static int itemWidth;
    /**
     * Copied from pageContent.isHidePlayBtn(); when true, bindItem hides the play icon of every
     * cell whatever its rtype.
     */
    private boolean isPauseHidden = false;

    /**
     * Caches the six cells and the two row groups so a reused row skips findViewById and width
     * setup; it is stored as the row view's tag.
     */
    private static class PicsItemViewHolder {
        RelativeLayout picItem1;
        RelativeLayout picItem2;
        RelativeLayout picItem3;
        RelativeLayout picItem4;
        RelativeLayout picItem5;
        RelativeLayout picItem6;
        ViewGroup itemsGroup1;
        ViewGroup itemsGroup2;
    }

    private PicsItemView(Activity activity, DiscoverListViewItem pageContent, View result) {
        super(activity, pageContent);
        isPauseHidden = pageContent.isHidePlayBtn();
        PicsItemViewHolder picsItemViewHolder;
        // Only a newly inflated row gets its cell widths set; a reused row keeps the widths it was
        // given when it was inflated.
        if (result == null) {
            itemView = activity.getLayoutInflater().inflate(R.layout.discover_pics_item, null);

            picsItemViewHolder = new PicsItemViewHolder();
            picsItemViewHolder.picItem1 = (RelativeLayout) itemView.findViewById(R.id.pic_item_1);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picsItemViewHolder.picItem1.getLayoutParams();
            params.width = itemWidth;

            picsItemViewHolder.picItem2 = (RelativeLayout) itemView.findViewById(R.id.pic_item_2);
            params = (LinearLayout.LayoutParams) picsItemViewHolder.picItem2.getLayoutParams();
            params.width = itemWidth;

            picsItemViewHolder.picItem3 = (RelativeLayout) itemView.findViewById(R.id.pic_item_3);
            params = (LinearLayout.LayoutParams) picsItemViewHolder.picItem3.getLayoutParams();
            params.width = itemWidth;

            picsItemViewHolder.picItem4 = (RelativeLayout) itemView.findViewById(R.id.pic_item_4);
            params = (LinearLayout.LayoutParams) picsItemViewHolder.picItem4.getLayoutParams();
            params.width = itemWidth;

            picsItemViewHolder.picItem5 = (RelativeLayout) itemView.findViewById(R.id.pic_item_5);
            params = (LinearLayout.LayoutParams) picsItemViewHolder.picItem5.getLayoutParams();
            params.width = itemWidth;

            picsItemViewHolder.picItem6 = (RelativeLayout) itemView.findViewById(R.id.pic_item_6);
            params = (LinearLayout.LayoutParams) picsItemViewHolder.picItem6.getLayoutParams();
            params.width = itemWidth;

            picsItemViewHolder.itemsGroup1 = (ViewGroup) itemView.findViewById(R.id.pic_items_1);
            picsItemViewHolder.itemsGroup2 = (ViewGroup) itemView.findViewById(R.id.pic_items_2);
            itemView.setTag(picsItemViewHolder);
        } else {
            // result must be a row built by this class, since its tag is cast to
            // PicsItemViewHolder.
            picsItemViewHolder = (PicsItemViewHolder) result.getTag();
            itemView = result;
        }

        //隐藏控件，不然复用的view会残留数据
        ViewUtils.setVisibility(picsItemViewHolder.picItem1, View.INVISIBLE);
        ViewUtils.setVisibility(picsItemViewHolder.picItem2, View.INVISIBLE);
        ViewUtils.setVisibility(picsItemViewHolder.picItem3, View.INVISIBLE);
        ViewUtils.setVisibility(picsItemViewHolder.picItem4, View.INVISIBLE);
        ViewUtils.setVisibility(picsItemViewHolder.picItem5, View.INVISIBLE);
        ViewUtils.setVisibility(picsItemViewHolder.picItem6, View.INVISIBLE);

        // Only content type 1 is bound; any other type returns here with all six cells left
        // invisible.
        if (this.pageContent.getContentType() != 1) {
            return;
        }

        List<OperateData> dataListItems = this.pageContent.getOperateListItems();
        // i counts the cells bound so far and picks the next cell. Null entries are skipped
        // without using up a cell, so the items fill the cells from the first one on.
        int i = 0;
        for (OperateData listItem : dataListItems) {
            if (listItem == null) {
                continue;
            }
            // Refer is the one-based cell position, so the third non-null item gets "3".
            listItem.setRefer(String.valueOf(i + 1));

            switch (i) {
                case 0:
                    bindItem(picsItemViewHolder.picItem1, listItem);
                    break;
                case 1:
                    bindItem(picsItemViewHolder.picItem2, listItem);
                    break;
                case 2:
                    bindItem(picsItemViewHolder.picItem3, listItem);
                    break;
                case 3:
                    bindItem(picsItemViewHolder.picItem4, listItem);
                    break;
                case 4:
                    bindItem(picsItemViewHolder.picItem5, listItem);
                    break;
                case 5:
                    bindItem(picsItemViewHolder.picItem6, listItem);
                    break;
                default:
                    return;
            }

            // Stops after the sixth cell without incrementing, so six bound items leave i at 5
            // rather than 6; list entries past the sixth are ignored.
            if (i == 5) {
                break;
            }
            i++;
        }

        // The row groups are chosen from i: no items hides both groups, one to three items show
        // only the first, and four or more show both. For example, five items give i = 5 and both
        // groups visible.
        if (0 == i) {
            ViewUtils.setVisibility(picsItemViewHolder.itemsGroup1, View.GONE);
            ViewUtils.setVisibility(picsItemViewHolder.itemsGroup2, View.GONE);
        } else if (i <= 3) {
            ViewUtils.setVisibility(picsItemViewHolder.itemsGroup1, View.VISIBLE);
            ViewUtils.setVisibility(picsItemViewHolder.itemsGroup2, View.GONE);
        } else {
            ViewUtils.setVisibility(picsItemViewHolder.itemsGroup1, View.VISIBLE);
            ViewUtils.setVisibility(picsItemViewHolder.itemsGroup2, View.VISIBLE);
        }
    }

    /**
     * Must run before the constructor because it sets the shared image options and itemWidth.
     * enabled is assigned after construction and is read only later, by clickListener on a tap.
     */
    public static PicsItemView create(Activity activity, DiscoverListViewItem data, View result, boolean enabled) {
        Resources resources = activity.getResources();
        imageOptions.setRotation(resources.getDimensionPixelOffset(R.dimen.all_image_radius_size));

        // The screen's short side minus four standard margins, divided among three columns. For
        // example, a 1080 px short side with 30 px margins gives (1080 - 120) / 3 = 320 px.
        itemWidth = (DeviceInfo.getShortSide(activity)
                - resources.getDimensionPixelOffset(R.dimen.standard_middle_margin) * 4) / 3;
        PicsItemView picsItemView = new PicsItemView(activity, data, result);
        picsItemView.enabled = enabled;
        return picsItemView;
    }

    /**
     * As an instance field initializer, this runs right after the super constructor and before the
     * constructor body, so it is already set when the constructor calls bindItem.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View view) {
            Object data = view.getTag();
            if (data instanceof OperateData) {
                OperateData operateData = (OperateData) data;
                // isCoverClick is true only when the cover image of an rtype "1" item is tapped;
                // tapping the play icon of the same item sets it to false.
                if (view.getId() == R.id.discover_pics_img && "1".equals(operateData.getRtype())) {
                    ((OperateData) data).isCoverClick = true;
                } else {
                    ((OperateData) data).isCoverClick = false;
                }
                if ("2".equals(((OperateData) data).getRtype())) {
                    StatisticsManager2.getInstance(activity).logEvent(activity, "200021");
                }
                ((OperateData) data).setDiscoverPage(enabled);
                // The enabled flag from create() is written onto the item just before
                // handleOperateData receives it.
                handleOperateData((OperateData) data);
            }
        }
    };

    /**
     * Sizes the picture area to an itemWidth square and sets the pay badge from the pay type. It
     * then loads the picture URL resized with "/250_250" and tags the image with its data so
     * clickListener can route the tap.
     */
    private void bindCover(RelativeLayout itemView, OperateData data) {
        RelativeLayout picLayout = (RelativeLayout) itemView.findViewById(R.id.discover_pics_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picLayout.getLayoutParams();
        params.width = itemWidth;
        params.height = itemWidth;

        UniversalView picsImg = (UniversalView) itemView.findViewById(R.id.discover_pics_img);
        ImageView picsImgMask = (ImageView) itemView.findViewById(R.id.discover_pics_left_corner_mark);
        PayControlUtil.getInstance().setPayViewVisible(data.getPayType(), picsImgMask);

        picsImg.setUri(UrlUtil2.resizeImageUrl("/250_250", data.getPic()));
        picsImg.setOptions(imageOptions);
        ImageLoader.getInstance().display(picsImg);
        picsImg.setOnClickListener(clickListener);
        picsImg.setTag(data);
    }

    //绑定单个item
    private void bindItem (RelativeLayout itemView, OperateData data) {
        // The cell is made visible before binding because the constructor left every cell
        // invisible.
        ViewUtils.setVisibility(itemView, View.VISIBLE);
        //绑定封面图和跳转
        bindCover(itemView, data);

        //设置播放按钮
        String rType = data.getRtype();
        ImageView discovertPauseIcon = (ImageView) itemView.findViewById(R.id.discover_pics_pause);
        // The play icon shows only when the row does not hide play buttons and rtype is "1". Its
        // drawable comes from RecommendPlayState using rtype and rid, and PayControlUtil may then
        // change its visibility for the pay type.
        if (!isPauseHidden) {
            if ("1".equals(rType)) {
                discovertPauseIcon.setTag(data);
                discovertPauseIcon.setOnClickListener(clickListener);
                discovertPauseIcon.setImageResource(RecommendPlayState.getRecommendIcon(data.getRtype(), data.getRid()));
                RecommendPlayState.setVisibilityByType(discovertPauseIcon, rType);
                PayControlUtil.getInstance().setFreeViewVisible(data.getPayType(), discovertPauseIcon);
            } else {
                ViewUtils.setVisibility(discovertPauseIcon, View.GONE);
            }
        } else {
            ViewUtils.setVisibility(discovertPauseIcon, View.GONE);
        }

        //设置主播
        TextView discoverAlbumName = (TextView) itemView.findViewById(R.id.discover_pics_album_name);
        // The subtitle shows the album name for rtype "1" or "0" and the joined host names for
        // rtype "5"; it is hidden for every other rtype.
        if ("1".equals(rType) || "0".equals(rType)) {
            ViewUtils.setVisibility(discoverAlbumName, View.VISIBLE);
            discoverAlbumName.setText(data.getAlbumName());
        } else if ("5".equals(rType)) {
            ViewUtils.setVisibility(discoverAlbumName, View.VISIBLE);
            bindHosts(discoverAlbumName, data.host, data);
        } else if ("11".equals(rType)) {
            ViewUtils.setVisibility(discoverAlbumName, View.GONE);
        } else {
            ViewUtils.setVisibility(discoverAlbumName, View.GONE);
        }

        //设置title
        TextView picsTitle = (TextView) itemView.findViewById(R.id.discover_pics_name);
        // The title is set for every rtype.
        picsTitle.setText(data.getRname());

        //设置类型
        TextView discoverTypeWithIcon = (TextView) itemView.findViewById(R.id.discover_type_with_icon_textView);
        // Made visible first so a cell hidden on an earlier use can show again. It is hidden when
        // there is no corner; otherwise broadcast, live and exclusive are checked in that order
        // and the first match sets the label.
        ViewUtils.setVisibility(discoverTypeWithIcon, View.VISIBLE);
        if (data.isCornerNull()) {
            ViewUtils.setVisibility(discoverTypeWithIcon, View.GONE);
        } else {
            if (data.isBroadcast()) {
                setTypeIcon(discoverTypeWithIcon, activity.getResources().getDrawable(R.drawable.ic_broadcast), R.string.broadcast_str);
            } else if (data.isLive()) {
                setTypeIcon(discoverTypeWithIcon, activity.getResources().getDrawable(R.drawable.ic_live), R.string.live_str);
            } else if (data.isExclusive()) {
                setTypeIcon(discoverTypeWithIcon, activity.getResources().getDrawable(R.drawable.ic_exclusive), R.string.exclusive_str);
            }
        }
    }

    /**
     * Joins the non-empty name of each non-null host with a full-width comma, stores the result in
     * result.mHost and shows it. For example, names "A", null and "B" build "A，B，", and cutting at
     * the last comma leaves "A，B". When hosts is null or empty, the text view is left unchanged.
     */
    private void bindHosts(TextView textV , Host[] hosts , OperateData result) {
        if (null != hosts && hosts.length > 0) {
            StringBuilder hostsBuilder = new StringBuilder();
            for (Host host : hosts) {
                if (null != host) {
                    String name = host.getName();
                    if (!TextUtils.isEmpty(name)) {
                        hostsBuilder.append(name);
                        hostsBuilder.append("，");
                    }

                }
            }
            //去掉最后一个
            if (hostsBuilder.length() > 1) {
                // Any kept name adds at least two characters, so this holds whenever a name was
                // kept; when none is kept, mHost is left as it was.
                result.mHost =  hostsBuilder.substring(0, hostsBuilder.lastIndexOf("，"));
            }
            if (!TextUtils.isEmpty(result.mHost)) {
                textV.setText(result.mHost);
            }
            hostsBuilder.delete(0, hostsBuilder.length());
        }
    }

    /**
     * 绘制类型按钮
     */
    private void setTypeIcon(TextView tv, Drawable drawable, int res) {
        tv.setText(res);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
        // minimum size first; with empty bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

}
