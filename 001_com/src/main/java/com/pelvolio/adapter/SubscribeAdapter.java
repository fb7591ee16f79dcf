/*
 * Shows subscribed albums and broadcasts in a list, keeping them in a SparseArray keyed by row
 * position. getView inflates item_subscribe, caches its views in a holder stored as the row tag
 * and writes the current position into that holder. It then fills the cover, title, a subtitle
 * chosen by type, the time since the last update and an update count. Each row carries the shared
 * click listener, which reads the holder's position to pick the item, then either opens a
 * broadcast player fragment for type 11 or starts playback of anything else. Passing true for
 * isOtherSubscribe hides the update count on every row.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.MyRadioSubscribeItemData;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.player.BroadcastRadioPlayerFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TimeFormatUtil;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.List;

public class SubscribeAdapter extends BaseAdapter{

    Context context;
    private LayoutInflater inflater;
    /**
     * Keys are always the list indices 0 to n-1, so key lookup with get and index lookup with
     * valueAt return the same item.
     */
    private SparseArray<MyRadioSubscribeItemData> subscribeItems;
    private ImageOptions coverOptions;
    /**
     * When true, the update count stays hidden on every row.
     */
    private boolean isOtherSubscribe;
    private String orderNumFormat;
    private String pgcNameText;
    private String broadcastNameText;
    public SubscribeAdapter(Context context, List<MyRadioSubscribeItemData> data,
            boolean isOtherSubscribe) {
        subscribeItems = new SparseArray<MyRadioSubscribeItemData>();
        coverOptions = new ImageOptions();
        this.context = context;
        this.isOtherSubscribe = isOtherSubscribe;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        coverOptions.setRotation(context.getResources().getDimensionPixelOffset(
                R.dimen.all_image_radius_size));
        // Passes false, so no change notice is sent during construction.
        setData(data, false);
        // The format string and the two labels are read once here and reused on every bind.
        orderNumFormat = context.getString(R.string.order_num);
        pgcNameText = context.getString(R.string.pgc_name_str);
        broadcastNameText = context.getString(R.string.broadcast_name_str);
    }

    /**
     * Null or empty data keeps the current items and sends no notice. Otherwise the array is
     * rebuilt from scratch: for 3 items the keys become 0, 1 and 2. Only isUpdate true calls
     * notifyDataSetChanged.
     */
    public void setData(List<MyRadioSubscribeItemData> data, boolean isUpdate) {
        if (data == null || data.size() == 0) {
        } else {
            if (subscribeItems.size() > 0) {
                subscribeItems.clear();
            }
            int size = data.size();
            for (int i = 0; i < size; i++) {
                subscribeItems.put(i, data.get(i));
            }
            if (isUpdate) {
                this.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return subscribeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getSubscribeItem(position);
    }

    public MyRadioSubscribeItemData getSubscribeItem(int position) {
        // Key lookup returns null for a position with no entry, and getView checks for that before
        // binding.
        return subscribeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscribeViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_subscribe, parent, false);

            viewHolder = new SubscribeViewHolder();

            viewHolder.cover = (UniversalView) convertView
                    .findViewById(R.id.subscribe_imageView);

            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.subscribe_item_checkBox);

            viewHolder.titleText = (TextView) convertView
                    .findViewById(R.id.subscribe_title_textView);

            viewHolder.subtitleText = (TextView) convertView
                    .findViewById(R.id.subscribe_sub_title_textView);

            viewHolder.listenTimeText = (TextView) convertView
                    .findViewById(R.id.listen_listen_time_textView);

            viewHolder.updateNumText = (TextView) convertView
                    .findViewById(R.id.subscribe_updatenum_textView);
            // Hidden at inflation; the binding code below never makes it visible while
            // isOtherSubscribe is true.
            if (isOtherSubscribe) {
                viewHolder.updateNumText.setVisibility(View.INVISIBLE);
            }
            viewHolder.cornerMark = (ImageView) convertView
                    .findViewById(R.id.subscribe_left_corner_mark);

            // The listener is attached once per inflated row. It finds the item through the
            // holder, so a reused row needs no new listener.
            convertView.setOnClickListener(clickListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SubscribeViewHolder) convertView.getTag();
        }
        // Updated on every bind, so a click on a recycled row targets the item that row now shows.
        viewHolder.position = position;
        MyRadioSubscribeItemData data = getSubscribeItem(position);
        if (data != null) {
            viewHolder.cover.setUri(UrlUtil2.resizeImageUrl("/250_250",
                    data.getPic()));
            viewHolder.cover.setOptions(coverOptions);
            ImageLoader.getInstance().display(viewHolder.cover);

            viewHolder.titleText.setText(data.getName());

            String newTile = data.getNewTitle();
            // The numeric type is compared as text. Type 3 gets the pgc label and 11 the broadcast
            // label. Any other type gets the formatted order number with the newest title
            // appended, or nothing appended when that title is null.
            String type = String.valueOf(data.getType());
            // pgc专辑
            if ("3".equals(type)) {
                viewHolder.subtitleText.setText(pgcNameText);
            } else if ("11".equals(type)) {
                // 直播广播
                viewHolder.subtitleText.setText(broadcastNameText);
            } else {
                // 普通专辑
                viewHolder.subtitleText.setText(StringUtils.format(orderNumFormat,
                        data.getNewNum()) + (newTile == null ? "" : newTile));
            }

            viewHolder.checkBox.setTag(Integer.valueOf(position));

            long timeInMillis = data.getUpdateTime();
            long now = System.currentTimeMillis();
            // diff is the time elapsed since the item's update time in milliseconds, and is
            // negative when that time lies ahead of the clock. A null result from formatListenTime
            // falls back to listen_future_time_str.
            long diff = now - timeInMillis;
            String listenTime = TimeFormatUtil.formatListenTime(
                    KaolaApplication.appContext, diff);
            if (listenTime != null) {
                viewHolder.listenTimeText.setText(listenTime);
            } else {
                viewHolder.listenTimeText.setText(R.string.listen_future_time_str);
            }
            int updateNum = data.getUpdateNum();
            // A count above 99 shows three dots instead of the number: 150 gives "···" and 42
            // gives "42". A count of 0 or less hides the badge with INVISIBLE, which keeps its
            // space in the layout.
            if (updateNum > 0) {
                if (viewHolder.updateNumText.getVisibility() != View.VISIBLE
                        && !isOtherSubscribe) {
                    viewHolder.updateNumText.setVisibility(View.VISIBLE);
                }
                if (updateNum > 99 ) {
                    viewHolder.updateNumText.setText("···");
                } else {
                    viewHolder.updateNumText.setText(String.valueOf(updateNum));
                }
            } else {
                ViewUtils.setViewVisibility(viewHolder.updateNumText, View.INVISIBLE);
            }

            // The checkbox is hidden on every bind, yet it still gets the recommend-state icon for
            // the item's type and id.
            ViewUtils.setViewVisibility(viewHolder.checkBox, View.GONE);
            viewHolder.checkBox.setCompoundDrawablesWithIntrinsicBounds(
                    RecommendPlayState.getRecommendIcon(String.valueOf(data.getType()),data.getId()), 0, 0, 0);
            // PayControlUtil decides the corner mark's visibility from the item's pay type.
            PayControlUtil.getInstance().
                    setPayViewVisible(data.getPayType(),viewHolder.cornerMark);
        }
        return convertView;
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = Integer.parseInt(buttonView.getTag().toString());
            MyRadioSubscribeItemData data = getSubscribeItem(position);
            if (data == null) {
                ((TitleBarCallback)context).onTitleRightClick();
                return;
            }

            if (data.getIsOnline() == 1) {
                long id = data.getId();
                String type = String.valueOf(data.getType());
                if("11".equals(type)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("broadcast_id_flag", String.valueOf(id));
                    ((HomeActivity)context).getNavigator().addFragment(BroadcastRadioPlayerFragment.class, bundle);
                } else {
                    PlaybackManager.getInstance(context).playRadioBean(PlaybackManager.RadioBean.fromSubscribeItem(data));
                    if ("0".equals(type)) {//普通专辑
                        RadioPlaylistManager.getInstance(context).reportPlayState(id, true);
                    }
                    ((TitleBarCallback)context).onTitleRightClick();
                }
            } else {
                ((KaolaBaseFragmentActivity)context).getNavigator().getTopFragment()
                        .showToast(R.string.subscribe_radio_is_offline_tips);
            }

        }
    };

    private ThrottledClickListener clickListener= new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View v) {
            // Only a HomeActivity host can navigate or play; any other context ignores the click.
            if(!(context instanceof HomeActivity)) {
                return;
            }

            HomeActivity homeActivity = (HomeActivity) context;
            SubscribeViewHolder itemData;
            itemData = (SubscribeViewHolder) v.getTag();

            // valueAt uses the holder's position as an index, which matches the key because the
            // keys run from 0 to n-1.
            MyRadioSubscribeItemData item = subscribeItems.valueAt(itemData.position);

            if (null == item) {
                return;
            }

            int type = item.getType();
            String typeStr = String.valueOf(type);
            long id = item.getId();

            Bundle bundle = new Bundle();

            // Type 11 opens the broadcast player with the id as a string under broadcast_id_flag.
            // All other types start playback directly through PlaybackManager.
            if ("11".equals(typeStr)) {
                bundle.putString("broadcast_id_flag", String.valueOf(id));
                homeActivity.getNavigator().addFragment(BroadcastRadioPlayerFragment.class, bundle);
            } else {
                PlaybackManager.getInstance(context).playRadioBean(PlaybackManager.RadioBean.fromSubscribeItem(item));
            }
        }
    };

    static class SubscribeViewHolder {
        /**
         * Rewritten on every bind; the click listener reads it to pick the item.
         */
        int position;

        private UniversalView cover;

        private CheckBox checkBox;

        private TextView titleText;

        private TextView subtitleText;

        TextView updateNumText;

        private TextView listenTimeText;

        private ImageView cornerMark;

        private SubscribeViewHolder() {}
    }

}
