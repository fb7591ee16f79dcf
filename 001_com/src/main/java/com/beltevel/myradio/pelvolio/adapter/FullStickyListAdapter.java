/*
 * Feeds a PinnedSectionListView with mixed rows built from FullListViewItem entries: normal radio
 * rows, two-picture banners, numbered rank rows, collection headers with an optional more link,
 * and a rank more footer. Data arrives as a List or a SparseArray and is copied into an internal
 * SparseArray keyed 0..n-1, which getItem, getItemViewType and getView read by position. getView
 * dispatches on each entry's viewType to a builder that inflates or reuses a row through a view
 * holder kept in the row tag, and puts the bound DataListItem, Bundle or label id in the tag of
 * the clickable view. Click and check listeners read those tags back and route to
 * handleBannerClick, playAudio or fragment creation, which cast the context to Activity or
 * IPlayerFragmentControll.
 */
package com.beltevel.myradio.pelvolio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.dao.model.AudioListItem;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.home.DetailFragment;
import com.beltevel.myradio.pelvolio.home.HomeActivity;
import com.beltevel.myradio.pelvolio.home.IPlayerFragmentControll;
import com.beltevel.myradio.pelvolio.home.LivePlayerManager;
import com.beltevel.myradio.pelvolio.home.MoreRadioFragment;
import com.beltevel.myradio.pelvolio.home.RankFragment;
import com.beltevel.myradio.pelvolio.home.WebAcitvity;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.BreakpointPlayUtil;
import com.beltevel.myradio.pelvolio.util.FragmentUtils;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.OnClickListenerEffectUtil;
import com.beltevel.myradio.pelvolio.util.UniversalImageUtil;
import com.beltevel.myradio.pelvolio.util.UrlUtil;
import com.beltevel.myradio.pelvolio.widget.PlayingAnimationView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports no view type as pinned, so the list view keeps no sticky header from this adapter,
 * header rows included.
 */
public class FullStickyListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(FullStickyListAdapter.class);
    /** 上下文 */
    private Context mContext;
    /** 布局加找对象 */
    private LayoutInflater mLayoutInflater;
    /** Item播放动画 */
    private PlayingAnimationView mPlayingAnimationView;
    /** Item播放图标按钮 */
    private ImageView mImgPlay;
    /** 全部聚合列表数据 */
    private SparseArray<FullListViewItem> datas = new SparseArray<FullListViewItem>();
    /** 排行榜颜色 数字显示 */
    private int[] rankColors = new int[5];
    /** 排行榜颜色数字显示 资源 */
    private int[] rankSrcColors = { R.color.rank1_color, R.color.rank2_color, R.color.rank3_color, R.color.rank4_color,
            R.color.rank5_color };
    /** 排行榜背景数字显示 资源 */
    private int[] rankSrcImgs = { R.drawable.rank_icon1, R.drawable.rank_icon2, R.drawable.rank_icon3,
            R.drawable.rank_icon4, R.drawable.rank_icon5 };
    /** viewType count */
    private int viewTypeCount = 7;
    /**
     * Passed to RadioItemView when a normal row is built or rebound, so a change reaches only rows
     * bound after it.
     */
    private boolean bShowDivider;
    /**
     * One RadioItemView is shared by all normal rows: it is created for the first normal row and
     * rebound for each later one, and getView for that type returns whatever view it holds after
     * bindView.
     */
    private RadioItemView mRadioItemView;
    /**
     * Passed unchanged to the RadioItemView constructor and read nowhere else here.
     */
    private String mTag;
    /**
     * Loads row pictures from URLs, with or without subBannerOptions.
     */
    private UniversalImageUtil mUniversalImageUtil;
    /**
     * Built the first time a banner row is inflated and reused for every banner picture after
     * that; it shows the same default drawable while loading, on failure and for an empty URI, and
     * caches in memory and on disk with RGB_565 bitmaps.
     */
    private DisplayImageOptions subBannerOptions;

    /**
     * Instantiates a new full sticky list adapter.
     *
     * @param context 上下文
     * @param datas 排行榜数据
     * @param playImageView 图片播放按钮
     * @param tag 本地音乐或者无分类
     */
    public FullStickyListAdapter(Context context, SparseArray<FullListViewItem> datas, ImageView playImageView, String tag) {
        // Made once per adapter and shared by handleBannerClick for every radio click that passes
        // a button view.
        mPlayingAnimationView = new PlayingAnimationView(context);
        this.mContext = context;
        this.mImgPlay = playImageView;
        this.mTag = tag;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null or empty source leaves the internal array empty, which the List constructor
        // relies on when it passes null.
        copyData(datas);
        Resources res = context.getResources();
        // Resolves the five rank colors once; rankColors and rankSrcImgs share the rank index 0..4
        // used in createRankItem.
        for (int i = 0; i < 5; i++)
            rankColors[i] = res.getColor(rankSrcColors[i]);
        mUniversalImageUtil = new UniversalImageUtil();
    }

    /**
     * Instantiates a new full sticky list adapter.
     *
     * @param context 上下文
     * @param datas 数据 数字
     * @param playImageView 图片播放按钮
     * @param tag 本地音乐或者无分类
     */
    public FullStickyListAdapter(Context context, List<FullListViewItem> datas, ImageView playImageView, String tag) {
        // Delegating with a null SparseArray runs all shared setup while copyData returns at once;
        // the cast selects the SparseArray overload. The list is copied afterwards, so a list of
        // three items ends up under keys 0, 1 and 2.
        this(context, (SparseArray<FullListViewItem>) null, playImageView, tag);
        copyData(datas);
    }

    /**
     * Sets the bshow divider.
     *
     * @param bShowDivider the new bshow divider
     */
    public void setbShowDivider(boolean bShowDivider) {
        // Does not notify the list view; rows already on screen show the new value only after
        // updateData or notifyDataSetChanged rebinds them.
        this.bShowDivider = bShowDivider;
    }

    /**
     * Update data.
     *
     * @param datas the datas
     */
    public void updateData(List<FullListViewItem> datas) {
        // A null or empty list keeps the old rows, yet the list view is still notified.
        copyData(datas);
        this.notifyDataSetChanged();
    }

    /**
     * Update data.
     *
     * @param datas the datas
     */
    public void updateData(SparseArray<FullListViewItem> datas) {
        // Same rule as the List overload: an empty source keeps the current rows but still
        // triggers a refresh.
        copyData(datas);
        this.notifyDataSetChanged();
    }

    /**
     * Copy data.
     *
     * @param datas the data
     */
    private void copyData(List<FullListViewItem> datas) {
        // Returning early means empty input never clears the current rows; only non-empty input
        // replaces them.
        if (datas == null || datas.size() == 0) {
            return;
        }
        // Clearing first drops keys beyond the new size, so going from 10 rows to 4 leaves only
        // keys 0..3 and getCount matches.
        this.datas.clear();
        for (int i = 0, length = datas.size(); i < length; i++) {
            this.datas.put(i, datas.get(i));
        }
    }

    /**
     * Copy data.
     *
     * @param datas the datas
     */
    private void copyData(SparseArray<FullListViewItem> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        this.datas.clear();
        // The source is read by key i rather than by index, so it is expected to be keyed 0 to
        // size-1, as this method's own output is.
        for (int i = 0, length = datas.size(); i < length; i++) {
            this.datas.put(i, datas.get(i));
        }
    }

    @Override
    public int getCount() {
        // Counts the keys copyData stored, which always run from 0 to n-1, so each position below
        // the count has an entry.
        return datas.size();
    }

    @Override
    public FullListViewItem getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the data is replaced.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The value must lie in 0..6 to fit getViewTypeCount of 7, which covers every constant in
        // FullListViewItem; the list view uses it to decide which recycled row comes back as
        // convertView.
        return datas.get(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return manageAdapterView(position, convertView, parent);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Always false, so no row stays pinned at the top while scrolling.
        return false;
    }

    /**
     * Manage adapter view.
     *
     * @param position the position
     * @param convertView the layout item view
     * @param parent the parent
     * @return the view
     */
    private View manageAdapterView(int position, View convertView, ViewGroup parent) {
        FullListViewItem fullListViewItem = getItem(position);
        // Each builder receives a convertView recycled from a row of the same view type, which is
        // why each builder can cast the tag to its own holder class.
        switch (fullListViewItem.viewType) {
        case FullListViewItem.VIEW_TYPE_NORMAL://普通项
            convertView = createNormalItem(fullListViewItem, position, convertView, parent);
            break;
        case FullListViewItem.VIEW_TYPE_SHOWIMAGE://显示图片
            convertView = createBannerView(fullListViewItem, position, convertView, parent);
            break;
        case FullListViewItem.VIEW_TYPE_RANK://排行
            convertView = createRankItem(fullListViewItem, position, convertView, parent);
            break;
        case FullListViewItem.VIEW_TYPE_FULLCOLLECTION_PINNED://置顶
            convertView = createFullCollectionPinnedView(fullListViewItem, position, convertView, parent);
            break;
        case FullListViewItem.VIEW_TYPE_RANK_MORE://排行榜更多
            convertView = createRankItemMoreView(convertView, parent, fullListViewItem);
            break;
        }
        return convertView;
    }

    private View createNormalItem(FullListViewItem fullListViewItem, int position, View convertView, ViewGroup parent) {
        // The shared item view is created with the first normal row's data; later rows reuse it
        // through bindView, which also receives the recycled convertView and parent.
        if (mRadioItemView == null) {
            mRadioItemView = new RadioItemView(mContext, convertView, fullListViewItem.dataListItem, "200004", mImgPlay,
                    mPlayingAnimationView, bShowDivider, mTag);
        } else {
            mRadioItemView.bindView(convertView, parent, fullListViewItem.dataListItem, mContext, bShowDivider);
        }
        View view = mRadioItemView.getView();
        // The background alternates on realIndex, not on list position: realIndex 0 or 2 gives the
        // even selector, 1 or 3 the odd one.
        view.setBackgroundResource(fullListViewItem.realIndex % 2 == 0 ? R.drawable.selector_rank_even : R.drawable.selector_rank_odd);
        return view;
    }

    private View createRankItem(FullListViewItem fullListViewItem, int position, View convertView, ViewGroup parent) {
        RankViewHolder viewHolder = null;
        // A new row is inflated and its listeners attached once; on reuse only the data below is
        // rebound, so the listeners stay and only the tags change.
        if (convertView == null) {
            viewHolder = new RankViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.layout_fragment_rank_item, parent, false);
            viewHolder.fragment_rank_item_linearLayout = convertView.findViewById(R.id.fragment_rank_item_linearLayout);
            // A tap on the whole row goes to mOnTopBannerClickListener, which opens the item
            // through handleBannerClick using the DataListItem in the tag.
            viewHolder.fragment_rank_item_linearLayout.setOnClickListener(mOnTopBannerClickListener);
            viewHolder.fragment_rank_item_num_imageView = (ImageView) convertView.findViewById(R.id.fragment_rank_item_num_imageView);
            viewHolder.fragment_rank_item_imageView = (ImageView) convertView.findViewById(R.id.fragment_rank_item_imageView);
            viewHolder.fragment_rank_attention_num_textView = (TextView) convertView.findViewById(R.id.fragment_rank_attention_num_textView);
            viewHolder.fragment_rank_item_checkBox = (CheckBox) convertView.findViewById(R.id.fragment_rank_item_checkBox);
            // The play checkbox reports changes in both directions; its id is not the recommend
            // checkbox id, so the listener routes it to playAudio.
            viewHolder.fragment_rank_item_checkBox.setOnCheckedChangeListener(mPlayOnClickListener);
            viewHolder.fragment_rank_item_title_textView = (TextView) convertView.findViewById(R.id.fragment_rank_item_title_textView);
            viewHolder.big_line_view = convertView.findViewById(R.id.big_line_view);
            viewHolder.big_line_view.setBackgroundColor(Color.WHITE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RankViewHolder) convertView.getTag();
        }
        DataListItem item = fullListViewItem.dataListItem;
        // A null dataListItem leaves a recycled row showing its previous content and tags.
        if (item != null) {
            viewHolder.fragment_rank_item_linearLayout.setBackgroundResource(fullListViewItem.realIndex % 2 == 0 ? R.drawable.selector_rank_even
                    : R.drawable.selector_rank_odd);
            // Both click targets carry the same DataListItem, which the listeners read back from
            // the tag.
            viewHolder.fragment_rank_item_checkBox.setTag(item);
            viewHolder.fragment_rank_item_linearLayout.setTag(item);
            // The picture URL is built by UrlUtil from the item's pic and a size path.
            mUniversalImageUtil.loadNetImage(viewHolder.fragment_rank_item_imageView, UrlUtil.getCustomPicUrl("/250_250", item.getPic()));
            viewHolder.fragment_rank_attention_num_textView.setText(item.getRadioDesc());
            viewHolder.fragment_rank_item_title_textView.setText(item.getRname());
            // realIndex picks both the rank color and the rank image, so it must lie in 0..4, the
            // size of both arrays; realIndex 2, for example, takes the third color and rank_icon3.
            viewHolder.fragment_rank_item_num_imageView.setBackgroundColor(rankColors[fullListViewItem.realIndex]);
            viewHolder.fragment_rank_item_num_imageView.setImageResource(rankSrcImgs[fullListViewItem.realIndex]);
        }
        return convertView;
    }

    private View createBannerView(FullListViewItem fullListViewItem, int position, View convertView, ViewGroup parent) {
        ViewHolderBanner holder = null;
        if (convertView == null) {
            if (subBannerOptions == null) {
                subBannerOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_defalut_sub_banner)
                        .showImageOnFail(R.drawable.bg_defalut_sub_banner).showImageForEmptyUri(R.drawable.bg_defalut_sub_banner)
                        .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            }
            holder = new ViewHolderBanner();
            convertView = mLayoutInflater.inflate(R.layout.layout_none_title_item, parent, false);
            holder.fragment_none_title_l_imageView = (ImageView) convertView.findViewById(R.id.fragment_none_title_l_imageView);
            holder.fragment_none_title_r_imageView = (ImageView) convertView.findViewById(R.id.fragment_none_title_r_imageView);
            holder.fragment_none_title_l_view = convertView.findViewById(R.id.fragment_none_title_l_view);
            holder.fragment_none_title_r_view = convertView.findViewById(R.id.fragment_none_title_r_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderBanner) convertView.getTag();
        }
        // Both halves start hidden, on a new row and on a reused one. Each is shown only when an
        // entry with a picture is bound to it.
        holder.fragment_none_title_l_view.setVisibility(View.GONE);
        holder.fragment_none_title_r_view.setVisibility(View.GONE);
        List<DataListItem> item = fullListViewItem.mGridDatas;
        if (item != null) {
            int count = item.size();
            // Entry 0 fills the left half and every later entry with a picture fills the right
            // half, so with three pictured entries the right half ends up bound to the third. An
            // entry with an empty pic is skipped and its half stays hidden; an empty first pic
            // shows only the right half.
            for (int i = 0; i < count; i++) {
                DataListItem gridViewItem = item.get(i);
                String url = gridViewItem.getPic();
                if (!TextUtils.isEmpty(url)) {
                    if (i == 0) {
                        if (!(holder.fragment_none_title_l_view.getVisibility() == View.VISIBLE))
                            holder.fragment_none_title_l_view.setVisibility(View.VISIBLE);
                        // The tag carries the entry so mOnTopBannerClickListener can pass it to
                        // handleBannerClick.
                        holder.fragment_none_title_l_view.setOnClickListener(mOnTopBannerClickListener);
                        holder.fragment_none_title_l_view.setTag(gridViewItem);
                        mUniversalImageUtil.loadNetImage(holder.fragment_none_title_l_imageView, url, subBannerOptions);
                    } else {
                        if (!(holder.fragment_none_title_r_view.getVisibility() == View.VISIBLE))
                            holder.fragment_none_title_r_view.setVisibility(View.VISIBLE);
                        holder.fragment_none_title_r_view.setOnClickListener(mOnTopBannerClickListener);
                        holder.fragment_none_title_r_view.setTag(gridViewItem);
                        mUniversalImageUtil.loadNetImage(holder.fragment_none_title_r_imageView, url, subBannerOptions);
                    }
                }
            }
        }
        return convertView;
    }

    private View createFullCollectionPinnedView(FullListViewItem fullListViewItem, int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.layout_fullcollection_title, parent, false);
            holder.full_collection_title_textView = (TextView) convertView.findViewById(R.id.full_collection_title_textView);
            holder.full_collection_more_textView = (TextView) convertView.findViewById(R.id.full_collection_more_textView);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        if (fullListViewItem != null) {
            // A null labelName leaves the title text of the recycled row in place.
            if (fullListViewItem.labelName != null)
                holder.full_collection_title_textView.setText(fullListViewItem.labelName);
            long labelId = fullListViewItem.labelId;
            // 只有这些聚合分类显示"更多"
            if (labelId == 30L || labelId == 31L || labelId == 26L || labelId == 27L || labelId == 22L
                    || labelId == 23L) {
                if (!(holder.full_collection_more_textView.getVisibility() == View.VISIBLE))
                    holder.full_collection_more_textView.setVisibility(View.VISIBLE);
                // The bundle carries the label id and name to mOnMoreRadioClickListener, which
                // hands it on to MoreRadioFragment.
                Bundle bundle = new Bundle();
                bundle.putLong("KEY_LABEL_ID", labelId);
                bundle.putString("KEY_LABEL_NAME", fullListViewItem.labelName);
                holder.full_collection_more_textView.setTag(bundle);
                holder.full_collection_more_textView.setOnClickListener(mOnMoreRadioClickListener);
            } else {
                // Every other label hides the link, so a recycled row whose earlier label showed
                // it does not keep it.
                if (!(holder.full_collection_more_textView.getVisibility() == View.GONE))
                    holder.full_collection_more_textView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private View createRankItemMoreView(View convertView, ViewGroup parent, FullListViewItem fullListViewItem) {
        // Inflation, the label id tag and the click listener happen only for a new view; a
        // recycled footer keeps the tag of the item it was first built for.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_rank_more, parent, false);
            // recommendItem must be set on this entry, and the click handler reads this tag back
            // as an Integer.
            convertView.setTag(fullListViewItem.recommendItem.getLabelId());
            convertView.setOnClickListener(new OnClickListenerEffectUtil() {
                @Override
                public void onEffectiveClick(View v) {
                    // Hides the breakpoint popup, reports the label id, then opens RankFragment
                    // with no arguments.
                    BreakpointPlayUtil.getInstance().hiddenPopWindow(mContext);
                    int labelId = (Integer) v.getTag();
                    StatisticsManager.getInstance(mContext).reportEnterMore("200004", "" + labelId);
                    FragmentUtils.createFragment((Activity) mContext, RankFragment.TAG, null);
                }
            });
        }
        return convertView;
    }

    /** 排行榜View */
    private static final class RankViewHolder {
        /** 排行榜名次 数字图片 */
        private ImageView fragment_rank_item_num_imageView;
        /** 排行榜分类图片 */
        private ImageView fragment_rank_item_imageView;
        /** 排行榜关注数量TextView */
        private TextView fragment_rank_attention_num_textView;
        /** 排行榜播放 */
        private CheckBox fragment_rank_item_checkBox;
        /** 排行榜标题TextView */
        private TextView fragment_rank_item_title_textView;
        /** 排行榜 线 */
        private View big_line_view;
        /**
         * Root of the rank row; it takes the alternating background and the whole-row click.
         */
        private View fragment_rank_item_linearLayout;
    }

    /** HeaderViewHolder 聚合分类Item ViewHolder. */
    private static final class HeaderViewHolder {
        /** 聚合分类标题:如动漫明星 */
        private TextView full_collection_title_textView;
        /** 更多 */
        private TextView full_collection_more_textView;
    }

    /** Banner ViewHolder. */
    private static final class ViewHolderBanner {
        /** 左侧图片 */
        private ImageView fragment_none_title_l_imageView;
        /** 左侧图片父布局 */
        private View fragment_none_title_l_view;
        /** 右侧图片 */
        private ImageView fragment_none_title_r_imageView;
        /** 右侧图片布局 */
        private View fragment_none_title_r_view;

    }

    /**
     * 处理Banner 点击事件
     *
     * @param dataListItem
     * @param view 播放按钮,可能为null
     */
    public void handleBannerClick(DataListItem dataListItem, View view) {
        // A null item is ignored. Otherwise the breakpoint popup is hidden and rtype picks the
        // action: 1 plays radio, 0 or 3 opens a detail page, 4 opens the item's web URL, 5 enters
        // the live page, and any other value, null included, opens a fixed web page.
        if (dataListItem != null) {
            BreakpointPlayUtil.getInstance().hiddenPopWindow(mContext);
            String rtype = dataListItem.getRtype();
            if ("1".equals(rtype)) {// 电台 刷新播放器View
                // The live player is disabled before radio playback; branch 5 enables it again.
                LivePlayerManager.getInstance(mContext).disableShowLivePlayer();
                if (dataListItem.getAudioList() != null && !dataListItem.getAudioList().isEmpty()) {
                    // The animation shows only when a button view was given; row and banner taps
                    // pass null.
                    if (view != null && mPlayingAnimationView != null && mImgPlay != null) {
                        mPlayingAnimationView.showPopWindow(view, mImgPlay);
                    }
                    List<AudioListItem> audioListItems = dataListItem.getAudioList();
                    if (audioListItems != null && audioListItems.size() > 0) {
                        AudioListItem audioListItem = audioListItems.get(0);
                        if (audioListItem != null) {
                            AudioInfo audioInfo = audioListItem.getAudioInfo();
                            if (audioInfo != null) {
                                String audioId = String.valueOf(audioInfo.getAudioId());
                                // Playback starts from the first audio entry. A null entry or a
                                // null audio info skips playback, but the player fragment is still
                                // shown whenever the list is non-empty.
                                PlayerManager.getInstance(mContext).playAudio("0", audioInfo.getAlbumId(), audioInfo.getAlbumName(), audioInfo.getAlbumPic(),
                                        audioInfo);
                            }
                        }
                    }
                    ((IPlayerFragmentControll) mContext).showPlayerFragment();
                }
            } else if ("0".equals(rtype) || "3".equals(rtype)) {// 点播
                Bundle bundle = new Bundle();
                // The detail page gets the radio id as a string together with the rtype, so it can
                // tell 0 from 3.
                bundle.putString("KEY_RADIO_ID", String.valueOf(dataListItem.getRid()));
                bundle.putString("KEY_RESOURCE_TYPE", rtype);
                FragmentUtils.createFragment((Activity) mContext, DetailFragment.TAG, bundle);
                // 统计
                String radioId = "" + dataListItem.getRid();
                // The report is sent only when the item carries an areatag in its extra data.
                String areatag = (String) dataListItem.getExDatas("areatag");
                if (areatag != null) {
                    StatisticsManager.getInstance((Activity) mContext).reportClickCategoryRadioEvent(radioId, null, areatag);
                }
            } else if ("4".equals(rtype)) {// url
                WebAcitvity.openWebViewClient((Activity) mContext, dataListItem.getWebUrl(), false, null, "", true);
                // 统计
                String url = dataListItem.getWebUrl();
                String areatag = (String) dataListItem.getExDatas("areatag");
                if (areatag != null) {
                    // The URL branch reports the click in both cases, adding the areatag only when
                    // the item has one.
                    StatisticsManager.getInstance((Activity) mContext).reportClickBannerOperateEvent("200004", rtype, url,
                            areatag);
                } else {
                    StatisticsManager.getInstance((Activity) mContext).reportClickBannerOperateEvent("200004", rtype, url);
                }
            } else if ("5".equals(rtype)) {// 直播
                LivePlayerManager.getInstance(mContext).enableShowLivePlayer();
                // Entering the live page needs a HomeActivity context; with any other context only
                // the live player flag changes.
                if (mContext instanceof HomeActivity) {
                    ((HomeActivity) mContext).enterLivepage(String.valueOf(dataListItem.getRid()));
                }
                String radioId = "" + dataListItem.getRid();
            } else {// 升级提示
                // Every unmatched rtype opens this fixed page, ignoring the item's own URL.
                WebAcitvity.openWebViewClient((Activity) mContext, "http://m.radioapp.example/update.html", false, null, "", true);
            }
        }
    }

    private View.OnClickListener mOnMoreRadioClickListener = new OnClickListenerEffectUtil() {
        @Override
        public void onEffectiveClick(View v) {
            // The tag is the Bundle set by createFullCollectionPinnedView; a view without a tag is
            // ignored.
            Object obj = v.getTag();
            if (obj != null) {
                Bundle bundle = (Bundle) obj;
                BreakpointPlayUtil.getInstance().hiddenPopWindow(mContext);
                if (bundle != null) {
                    // Only the label id is reported; the whole bundle, name included, goes to
                    // MoreRadioFragment.
                    long labelId = bundle.getLong("KEY_LABEL_ID");
                    StatisticsManager.getInstance(mContext).reportEnterMore("200004", "" + labelId);
                    // 创建Fragment
                    FragmentUtils.createFragment((Activity) mContext, MoreRadioFragment.TAG, bundle);
                }
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener mPlayOnClickListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Fires on check and uncheck alike. Every checkbox except the recommend one, such as
            // the rank row checkbox, plays through playAudio; the recommend checkbox goes through
            // handleBannerClick with its own view so the play animation can start.
            if (buttonView.getId() != R.id.fragment_recommend_item_checkBox) {
                // 一周人气榜-》播放按钮
                logger.info("一周人气榜->onClick");
                playAudio(buttonView);
            } else {
                // 点击推荐 播放按钮
                Object obj = buttonView.getTag();
                if (obj instanceof DataListItem) {
                    handleBannerClick((DataListItem) obj, buttonView);
                }
            }
        }
    };
    /** 点击推荐区域的图片和文字 */
    private View.OnClickListener mOnTopBannerClickListener = new OnClickListenerEffectUtil() {
        @Override
        public void onEffectiveClick(View v) {
            // Only DataListItem tags are acted on, and no button view is passed, so no play
            // animation is shown.
            Object obj = v.getTag();
            if (obj instanceof DataListItem) {
                DataListItem dataListItem = (DataListItem) obj;
                handleBannerClick(dataListItem, null);
            }
        }
    };

    /**
     * 播放当前音频
     * 
     * @param v 当前按钮对象
     */
    private void playAudio(View v) {
        // The tag is cast straight to DataListItem, so a tag of another type throws; a null tag
        // does nothing.
        DataListItem dataListItem = (DataListItem) v.getTag();
        if (dataListItem != null) {
            // 排行榜->播放
            Context context = v.getContext();
            AudioInfo audioInfo = null;
            // The first audio entry is read only for the statistics id; playRadio receives the
            // whole item.
            if (!ListUtils.equalsNull(dataListItem.getAudioList())) {
                AudioListItem audioListItem = dataListItem.getAudioList().get(0);
                if (audioListItem != null) {
                    audioInfo = audioListItem.getAudioInfo();
                }
            }
            // 播放当前列表
            PlayerManager.getInstance(context).playRadio(dataListItem);
            // 统计
            String audioId = "";
            // audioId stays empty when no audio info was found.
            if (audioInfo != null) {
                audioId = "" + audioInfo.getAudioId();
            }
            // The report includes the areatag only when the item has one.
            String areatag = (String) dataListItem.getExDatas("areatag");
            if (areatag != null) {
                StatisticsManager.getInstance(context).reportUserOperateEvent("300024",
                        String.valueOf("200004"), "" + dataListItem.getRid(), audioId, areatag);
            } else {
                StatisticsManager.getInstance(context).reportUserOperateEvent("300024",
                        String.valueOf("200004"), "" + dataListItem.getRid(), audioId);
            }

            ((IPlayerFragmentControll) context).showPlayerFragment();
        }
    }
}
