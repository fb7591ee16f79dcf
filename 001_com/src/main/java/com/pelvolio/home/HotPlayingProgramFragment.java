/*
 * Shows a list of radio albums with cover, title, description, listen and follower counts and a
 * play button, backed by a RadioListPresenter that is given a label id. The id comes from the
 * relatedValue argument, read in onFirstLoad, and falls back to 360 when it is zero.
 * ProgramAdapter renders the albums handed to setAlbums and routes a tap on a row's play icon to
 * the presenter's playAt with that row's position, then redraws so the play icons follow the new
 * state.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.CommonRadioAlbum;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.live.livinglist.BaseListViewFragment;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.presenter.RadioListPresenter;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热播节目
 *
 */

public class HotPlayingProgramFragment extends BaseListViewFragment {
    /**
     * Label id for the presenter; 0 means not set yet.
     */
    private int relatedId;

    @Override
    protected BasePresenter createListPresenter() {
        return createRadioListPresenter();
    }

    @Override
    protected boolean showTitle(){
        return true;
    }

    @Override
    protected boolean showPlayButton(){
        return true;
    }

    /**
     * Redraws rows when the fragment is shown again, so the play icons, read from
     * RecommendPlayState in getView, reflect changes made while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getAdapter() != null)
            getAdapter().notifyDataSetChanged();
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_page_hot_playing_program);
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        Bundle bundle = getArguments();
        if(bundle != null) {
            if(bundle.containsKey("relatedValue")) {
                // Integer.parseInt throws NumberFormatException if the value is null or not a
                // decimal integer such as "abc"; "42" gives relatedId 42.
                relatedId = Integer.parseInt(bundle.getString("relatedValue"));
            }
        }
    }

    @Override
    public void onTitleRightClick() {
        Activity activity = getActivity();
        if(activity != null) {
            StatisticsManager2.getInstance(activity).logPageEvent(activity,
                    "300042", "200013");
        }
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new ProgramAdapter(getActivity());
    }

    protected RadioListPresenter createRadioListPresenter() {
        RadioListPresenter presenter = new RadioListPresenter();
        // When relatedId is still 0, the field is set to 360 before being passed on, so an id of 0
        // never reaches the presenter.
        if(relatedId == 0) {
            relatedId = 360;
        }
        presenter.setLabelId(relatedId);
        return presenter;
    }

    public class ProgramAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater inflater;
        private ImageOptions imageOptions = new ImageOptions();
        private ImageLoader imageLoader = ImageLoader.getInstance();
        private ArrayList<CommonRadioAlbum> albums = new ArrayList<>();

        /**
         * The all_image_radius_size dimension is passed to setRotation, and ic_default as the
         * loading image, for every cover in the list.
         */
        public ProgramAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            imageOptions.setRotation(context.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
            imageOptions.setLoadingRes(R.drawable.ic_default);
        }

        /**
         * Replaces the rows with dataList's elements and refreshes; an empty list clears the view,
         * a null list throws.
         */
        public void setAlbums(List<CommonRadioAlbum> dataList) {
            albums.clear();
            albums.addAll(dataList);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonRadioAlbum dataBean = albums.get(position);
            HotPlayingProgramFragment.ViewHolder holder = null;
            // Rows are recycled: a new view is inflated and given a ViewHolder only when
            // convertView is null, otherwise the holder is read back from its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_hot_playing_program, parent, false);
                holder = new HotPlayingProgramFragment.ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (HotPlayingProgramFragment.ViewHolder)convertView.getTag();
            }

            // Only the first row shows view_block; the GONE branch is needed because a recycled
            // first-row view may come back at another position.
            if(position == 0) {
                ViewUtils.setVisibility(holder.view_block, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(holder.view_block, View.GONE);
            }

            // The position is kept in the tag so the shared click listener knows which album to
            // play.
            holder.programItemPlayImg.setTag(position);
            holder.programItemPlayImg.setOnClickListener(this);
            holder.programItemPlayImg.setImageResource(RecommendPlayState.getRecommendIcon(String.valueOf(dataBean.getType()), dataBean.getId()));
            String imgUrl = dataBean.getPic();
            // Cover URLs get the /250_250 size through resizeImageUrl; an empty URL leaves the
            // view's uri as it was.
            if (!TextUtils.isEmpty(imgUrl)) {
               imgUrl = UrlUtil2.resizeImageUrl("/250_250", imgUrl);
               holder.programItemImg.setUri(imgUrl);
            }
            holder.programItemImg.setOptions(imageOptions);
            imageLoader.display(holder.programItemImg);
            holder.programItemTitleText.setText(dataBean.getName());
            holder.programItemDesText.setText(dataBean.getDesc());
            holder.programItemListenCountText.setText(PlayCountFormatter.formatListenCount(getContext(), dataBean.getListenNum()));
            holder.programItemSubscribeCountText.setText(PlayCountFormatter.formatListenCount(getContext(), dataBean.getFollowedNum()));
            return convertView;
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across setAlbums calls.
            return position;
        }

        @Override
        public void onClick(View v) {
            // The tag is the Integer set in getView; parse and playAt errors are caught and
            // dropped, and then no redraw happens.
            String tag = v.getTag().toString();
            try {
                int position = Integer.parseInt(tag);
                ((RadioListPresenter)presenter).playAt(position);
                notifyDataSetChanged();
            } catch (Exception ex) {
            }
        }
    }

    static class ViewHolder{
        @BindView(R.id.program_item_img)
        UniversalView programItemImg;

        @BindView(R.id.program_item_play_img)
        ImageView programItemPlayImg;

        @BindView(R.id.program_item_title_text)
        TextView programItemTitleText;

        @BindView(R.id.program_item_des_text)
        TextView programItemDesText;

        @BindView(R.id.program_item_listen_count_text)
        TextView programItemListenCountText;

        @BindView(R.id.program_item_subscribe_count_text)
        TextView programItemSubscribeCountText;

        @BindView(R.id.view_block)
        View view_block;

        /**
         * Fills the annotated fields from the given row view; the view must contain every bound
         * id.
         */
        ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }
}
