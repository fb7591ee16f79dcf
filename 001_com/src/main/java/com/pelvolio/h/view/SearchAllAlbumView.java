/*
 * Renders the album block of a search result list as a nested ListView showing up to three albums.
 * bindAlbumView inflates the block once, stores the SearchAllAlbumView in the row's tag and, on
 * reuse, swaps the adapter's list and refreshes it. Each row binds cover, name, description,
 * joined host names, listen and follow counts and pay markers. A tap on a row or list item opens
 * the album page, a check change on the play box starts playback, and every path dispatches the
 * same statistics event tagged with the search keyword held in pageTag.
 */
package com.pelvolio.h.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.SearchResultBean;
import com.pelvolio.dao.model.Host;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.search.SearchListItem;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;

import java.io.File;
import java.util.ArrayList;

public class SearchAllAlbumView extends SearchItemView {



	private AlbumListAdapter adapter;
	private ListView listView;

	/**
	 * Shared by all rows of this block; set up in the constructor from the all_image_radius_size
	 * dimension and the ic_default loading drawable.
	 */
	private ImageOptions imageOptions;
    /**
     * Static, so it is shared by every instance: each bind overwrites it, and all listeners report
     * the keyword of the most recent bind.
     */
    private static String pageTag;
	/**
	 * Format string read once per instance; createItemView fills it with the joined host names or
	 * the default anchor name.
	 */
	private String anchorLabel;

	/**
	 * Builds the album row, or reuses convertView. On reuse the adapter is given the new result
	 * list, and the item click listener reads its items through the adapter.
	 */
	public static View bindAlbumView(final SearchListItem searchAllResultListViewItem, View convertView, final Activity activity) {
        // Set before the branch so reused rows also report the latest keyword.
        pageTag = searchAllResultListViewItem.getKeyWord();
		final SearchAllAlbumView searchAllResultAlbumView;
		if (convertView == null) {
			searchAllResultAlbumView = new SearchAllAlbumView(activity);

			// Inflated with a null parent, so layout params from the XML root are not applied
			// here.
			convertView = activity.getLayoutInflater().inflate(R.layout.layout_search_all_result_album, null);

			searchAllResultAlbumView.listView = (ListView) convertView.findViewById(R.id.seaerch_all_result_album_listview);
            

			searchAllResultAlbumView.itemView = convertView;
			// The tag is how the else branch finds this instance again when the row is recycled.
			convertView.setTag(searchAllResultAlbumView);
			searchAllResultAlbumView.adapter = new AlbumListAdapter(searchAllResultListViewItem.getResults(), activity, searchAllResultAlbumView);
			searchAllResultAlbumView.listView.setAdapter(searchAllResultAlbumView.adapter);

			// position indexes the adapter's current result list. The adapter shows at most the
			// first three items, so position stays in range.
			searchAllResultAlbumView.listView.setOnItemClickListener((parent, view, position, id) -> {
				// Attached only when the row is first inflated, so activity here stays the one
				// from that first bind even after the row is reused.
				SearchResultBean searchResultBean = searchAllResultAlbumView.adapter.getItemAt(position);
                Bundle bundle = new Bundle();
                // Same bundle keys as the adapter's row click listener, so both paths open the
                // album page with the same arguments.
                bundle.putString("KEY_RESOURCE_TYPE", searchResultBean.type);
                bundle.putString("KEY_RADIO_ID", searchResultBean.id);

                PayControlUtil.getInstance().openAlbumPage(activity, bundle,
                        searchResultBean.getPayType(), String.valueOf(searchResultBean.id), 0);

                // 点击专辑区域域运营位置的埋点
                CommonEvent event = new CommonEvent();
                // pageTag is read at click time, not bind time.
                event.setResult(pageTag);
                // Page, action and event type ids are fixed constants shared with the adapter's
                // listeners; the event id is the album id.
                event.setPageId("200044");
                event.setActionId("300060");
                event.setEventType("0");
                event.setEventId(searchResultBean.id);
                StatisticsManager2.getInstance(activity).dispatchEvent(event);
			});
		} else {
			// Assumes the tag holds a SearchAllAlbumView, that is, convertView came from this
			// method.
			searchAllResultAlbumView = (SearchAllAlbumView) convertView.getTag();
			// Writes the nested adapter's private field directly, which Java allows from the outer
			// class; without the refresh that follows, the ListView keeps drawing the old rows.
			searchAllResultAlbumView.adapter.albums = searchAllResultListViewItem.getResults();
			searchAllResultAlbumView.refresh();
		}
		
		return searchAllResultAlbumView.itemView;
	}

	public SearchAllAlbumView(Activity activity) {
		anchorLabel = activity.getString(R.string.anchor);
		imageOptions = new ImageOptions();
		
		imageOptions.setRotation(activity.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
		imageOptions.setLoadingRes(R.drawable.ic_default);
	}
	
	
	/**
	 * Does nothing before the adapter exists.
	 */
	private void refresh() {
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows at most three results from albums and binds each row; owner supplies the shared image
	 * options and anchor label.
	 */
	private static class AlbumListAdapter extends BaseAdapter {

		private ArrayList<SearchResultBean> albums;
		private Activity activity;
		private SearchAllAlbumView owner;

        // 最多显示的个数
        private final int maxCount = 3;

		public AlbumListAdapter(ArrayList<SearchResultBean> searchResultBeanSparseArray, Activity activity, SearchAllAlbumView searchAllResultAlbumView) {
			albums = searchResultBeanSparseArray;
			this.activity = activity;
			this.owner = searchAllResultAlbumView;
		}

		@Override
		public int getCount() {
            // Caps the row count: 2 results give 2 rows, 5 give 3.
            if (albums.size() <= maxCount) {
                return albums.size();
            } else {
                return 3;
            }
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}
		
		/**
		 * No bounds check beyond ArrayList.get, so position must be below getCount.
		 */
		public SearchResultBean getItemAt(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createItemView(position, convertView, parent);
		}

		private View createItemView(int position, View convertView, ViewGroup parent) {
			AlbumViewHolder holder;
			// The holder and both listeners are set only on inflate; the bean each listener needs
			// is read from tags that are refreshed on every bind.
			if (convertView == null) {
				holder = new AlbumViewHolder();
				
				convertView = activity.getLayoutInflater().inflate(R.layout.item_search_all_album, parent, false);
				holder.imageView = (UniversalView) convertView.findViewById(R.id.search_suggest_album_imageView);
				holder.playCheckBox = (CheckBox) convertView.findViewById(R.id.search_suggest_album_play_checkBox);
				holder.nameView = (TextView) convertView.findViewById(R.id.search_suggest_album_name_textView);
				holder.descView = (TextView) convertView.findViewById(R.id.search_suggest_album_des_textView);
				holder.hostView = (TextView) convertView.findViewById(R.id.search_suggest_album_host_textView);
				holder.listenNumView = (TextView) convertView.findViewById(R.id.search_suggest_album_listen_num_textView);
                holder.subscribeNumView = (TextView) convertView.findViewById(R.id.search_suggest_album_subscribe_num_textView);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.right_arrow);
                holder.cornerMarkView = (ImageView)convertView.findViewById(R.id.search_suggest_left_corner_mark);

				convertView.setOnClickListener(clickListener);

				holder.playCheckBox.setOnCheckedChangeListener(checkedListener);
				
				convertView.setTag(holder);
			} else {
				holder = (AlbumViewHolder) convertView.getTag();
			}
			
			// position is below getCount, at most 3, so it stays inside albums.
			final SearchResultBean searchResultBean = albums.get(position);
			
			if(!TextUtils.isEmpty(searchResultBean.pic)) {
				holder.imageView.setUri(UrlUtil2.resizeImageUrl("/250_250", searchResultBean.pic));
			} else {
				holder.imageView.setUri(StringUtils.concat("res://", "", File.separator, R.drawable.ic_default + ""));
			}
			
			// R.id.object carries the bean for clickListener; the checkbox gets it as its plain
			// tag for checkedListener.
			convertView.setTag(R.id.position, position);
			convertView.setTag(R.id.object, searchResultBean);
            // The arrow is hidden on every row of this list.
            holder.arrowView.setVisibility(View.GONE);
			holder.playCheckBox.setTag(searchResultBean);
			
			// searchResultBean.id must parse as a long, since Long.valueOf throws
			// NumberFormatException otherwise.
			holder.playCheckBox.setCompoundDrawablesWithIntrinsicBounds(RecommendPlayState.getRecommendIcon(searchResultBean.type, Long.valueOf(searchResultBean.id)), 0, 0, 0);
			
			holder.imageView.setOptions(owner.imageOptions);
			ImageLoader.getInstance().display(holder.imageView);

			holder.nameView.setText(StringUtils.safeText(searchResultBean.name));
			holder.descView.setText(StringUtils.safeText(searchResultBean.desc));
			
			Host [] hosts = searchResultBean.host;
			// host must not be null; an empty array takes the default-name branch below.
			if(hosts.length > 0)  {
				StringBuilder sb = new StringBuilder();
				
				for(Host host : hosts) {
					if(host != null) {
						String name = host.getName();
						
						if(!TextUtils.isEmpty(name)) {
							// Each name is followed by a full-width comma, so the last one has to
							// be cut off afterwards.
							sb.append(name).append("，");
						}
					}
				}
				
				// Trims the trailing comma: names A and B build "A，B，" and yield "A，B", one name A
				// gives "A". If no host had a name, sb stays empty and mHost keeps its earlier
				// value.
				if(sb.length() > 1) {
					searchResultBean.mHost = sb.substring(0, sb.lastIndexOf("，"));
				}
				
				holder.hostView.setText(StringUtils.safeText(StringUtils.format(owner.anchorLabel, searchResultBean.mHost)));
				
			} else {
				holder.hostView.setText(StringUtils.format(owner.anchorLabel, activity.getString(R.string.anchor_name_default)));
			}
			
			// Starts at 0 so non-numeric text and parse failures show a zero count.
			long listenNum = 0L;
			
			if(StringUtils.isNumeric(searchResultBean.listenNum)) {
				try {
					// If parseLong still throws, for example on digits past Long.MAX_VALUE,
					// listenNum stays 0.
					listenNum = Long.parseLong(searchResultBean.listenNum);
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
			
			holder.listenNumView.setText(PlayCountFormatter.formatListenCount(activity, listenNum));
            long followedNum = 0L;
            if (StringUtils.isNumeric(searchResultBean.followedNum)) {
                try {
                    followedNum = Long.parseLong(searchResultBean.followedNum);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            // The follow count uses the same formatter and fallback as the listen count.
            holder.subscribeNumView.setText(PlayCountFormatter.formatListenCount(activity, followedNum));

            // 设置付费的图标
            PayControlUtil.getInstance().setPayViewVisible(searchResultBean.getPayType(), holder.cornerMarkView);
            // The pay type drives both the corner mark and the play checkbox.
            PayControlUtil.getInstance().setFreeViewVisible(searchResultBean.getPayType(), holder.playCheckBox);
			return convertView;
		}

		/**
		 * Any check change starts playback of the tagged bean by its numeric id and type, then
		 * sends the keyword event.
		 */
		private CheckBox.OnCheckedChangeListener checkedListener = new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SearchResultBean searchResultBean = (SearchResultBean) buttonView.getTag();
				PlaybackHelper.playByType(Long.valueOf(searchResultBean.id), searchResultBean.type);
				
				CommonEvent event = new CommonEvent();
                event.setResult(pageTag);
                event.setPageId("200044");
                event.setActionId("300060");
                event.setEventType("0");
                event.setEventId(searchResultBean.id);
                StatisticsManager2.getInstance(activity).dispatchEvent(event);
			}
		};

		private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
			@Override
			public void onValidClick(View v) {
				// Casts activity to KaolaBaseFragmentActivity, so the adapter must be given one; a
				// null navigator means nothing opens and no event is sent, even though
				// openAlbumPage only takes the activity.
				FragmentNavigator fragmentMgr = ((KaolaBaseFragmentActivity) activity ).getNavigator();
				SearchResultBean searchResultBean = (SearchResultBean) v.getTag(R.id.object);
				if (fragmentMgr != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_RESOURCE_TYPE", searchResultBean.type);
                    bundle.putString("KEY_RADIO_ID", searchResultBean.id);

                    PayControlUtil.getInstance().openAlbumPage(activity, bundle,
                            searchResultBean.getPayType(), String.valueOf(searchResultBean.id), 0);

					CommonEvent event = new CommonEvent();
                    event.setResult(pageTag);
                    event.setPageId("200044");
                    event.setActionId("300060");
                    event.setEventType("0");
                    event.setEventId(searchResultBean.id);
                    StatisticsManager2.getInstance(activity).dispatchEvent(event);
				}
			}
		};
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	static class AlbumViewHolder {
		private UniversalView imageView;
		private CheckBox playCheckBox;
		private TextView nameView;
		private TextView descView;
		private TextView hostView;
		private TextView listenNumView;
        private ImageView arrowView;
        private TextView subscribeNumView;
        private ImageView cornerMarkView;
	}
	
}
