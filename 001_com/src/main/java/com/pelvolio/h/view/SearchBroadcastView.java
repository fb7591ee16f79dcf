/*
 * Renders the broadcast block of a search result list as up to three fixed slots, each with a
 * cover, a title and a play icon. getView creates a new SearchBroadcastView on every call, reuses
 * only the holder stored in the row's tag, and bindThreeItems fills the slots from the first
 * results. Tapping a slot starts radio playback for its id and dispatches a statistics event
 * tagged with the search keyword.
 */
package com.pelvolio.h.view;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.bean.SearchResultBean;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.search.SearchListItem;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

public class SearchBroadcastView extends SearchItemView {

	/**
	 * Recovered from the row tag on reuse; bindThreeItems overwrites its two view fields once per
	 * slot, so after binding they point at the last bound slot.
	 */
	private BroadcastViewHolder holder;
	private ImageOptions imageOptions;
    /**
     * Per instance, unlike the album view; set from the item's keyword before binding.
     */
    private String pageTag;

	public static View getView(SearchListItem searchAllResultListViewItem, View convertView, Activity activity) {

		// A fresh instance brings a fresh clickListener, and the slots bound below get it, so taps
		// report this call's keyword.
		SearchBroadcastView searchAllResultBroadcastView = new SearchBroadcastView(activity);
        searchAllResultBroadcastView.pageTag = searchAllResultListViewItem.getKeyWord();
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.layout_search_all_result_broadcast, null);

			searchAllResultBroadcastView.holder = new BroadcastViewHolder();
			convertView.setTag(searchAllResultBroadcastView.holder);
		} else {
			searchAllResultBroadcastView.holder = (BroadcastViewHolder) convertView.getTag();
		}
		// Full binding of image, title, tags and listener happens on inflate and on reuse.
		bindThreeItems(searchAllResultListViewItem.getResults(), convertView, searchAllResultBroadcastView, activity);

		return convertView;
	}

	public SearchBroadcastView(Activity activity) {
		imageOptions = new ImageOptions();
		imageOptions.setRotation(activity.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
		imageOptions.setLoadingRes(R.drawable.ic_default);
	}

	/**
	 * Caps size at three: 5 results bind slots one to three, while 1 result binds slot one and
	 * hides slots two and three.
	 */
	private static void bindThreeItems(ArrayList<SearchResultBean> searchResultBeanSparseArray, View convertView, SearchBroadcastView searchAllResultBroadcastView, Activity activity) {
		int size;

            if (searchResultBeanSparseArray.size() > 3) {
                size = 3;
            } else {
                size = searchResultBeanSparseArray.size();
            }
        ArrayList<LinearLayout> views = new ArrayList<>(size);


		LinearLayout item1 = (LinearLayout) convertView.findViewById(R.id.search_broadcast_one);
		LinearLayout item2 = (LinearLayout) convertView.findViewById(R.id.search_broadcast_two);
		LinearLayout item3 = (LinearLayout) convertView.findViewById(R.id.search_broadcast_three);

		// Unused slots are made INVISIBLE, not GONE, so they keep their space; used slots are set
		// VISIBLE in the loop, which undoes an earlier hide on a recycled row.
		if (size == 0) {
			ViewUtils.setVisibility(item1, View.INVISIBLE);
			ViewUtils.setVisibility(item2, View.INVISIBLE);
			ViewUtils.setVisibility(item3, View.INVISIBLE);
		} else if (size == 1){
			ViewUtils.setVisibility(item2, View.INVISIBLE);
			ViewUtils.setVisibility(item3, View.INVISIBLE);
			views.add(item1);
		} else if (size == 2 ){
			ViewUtils.setVisibility(item3, View.INVISIBLE);
			views.add(item1);
			views.add(item2);
		} else {
			views.add(item1);
			views.add(item2);
			views.add(item3);
		}
		
		for (int i = 0; i < size; i++) {
			SearchResultBean searchResultBean;
			LinearLayout linearLayout;
			// views and the result list both hold at least size entries, so the catch returns
			// early only if that stops holding, leaving later slots unbound.
			try {
				searchResultBean = searchResultBeanSparseArray.get(i);
				linearLayout = views.get(i);
			} catch (IndexOutOfBoundsException ibe) {
                ibe.printStackTrace();
				return;
			}
			
			ViewUtils.setVisibility(linearLayout, View.VISIBLE);
			linearLayout.setOnClickListener(searchAllResultBroadcastView.clickListener);
			linearLayout.setTag(R.id.position, activity);
			// The bean in the plain tag is what clickListener reads back.
			linearLayout.setTag(searchResultBean);
			
			searchAllResultBroadcastView.holder.imageView = (UniversalView) linearLayout.findViewById(R.id.item_search_all_result_broadcast_img);
			searchAllResultBroadcastView.holder.titleView = (TextView) linearLayout.findViewById(R.id.item_search_all_result_broadcast_title);
			searchAllResultBroadcastView.holder.imageView.setOptions(searchAllResultBroadcastView.imageOptions);
			// Unlike the album rows, an empty pic is not replaced by a default URI here.
			searchAllResultBroadcastView.holder.imageView.setUri(UrlUtil2.resizeImageUrl("/100_100", searchResultBean.pic));
			ImageLoader.getInstance().display(searchAllResultBroadcastView.holder.imageView);
			
			searchAllResultBroadcastView.holder.titleView.setText(StringUtils.safeText(searchResultBean.name));
			
			CheckBox checkBox = (CheckBox) linearLayout.findViewById(R.id.search_search_all_result_play_checkBox);
			// id must parse as a long, or Long.valueOf throws.
			checkBox.setCompoundDrawablesWithIntrinsicBounds(RecommendPlayState.getRecommendIcon(searchResultBean.type, Long.valueOf(searchResultBean.id)), 0, 0, 0);
		}
	}

	/**
	 * Reads the bean from the tapped slot's tag and plays it by id alone; the statistics call uses
	 * the application context, not an activity.
	 */
	private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
		@Override
		public void onValidClick(View v) {
			SearchResultBean searchResultBean = (SearchResultBean) v.getTag();
			PlaybackHelper.playRadio(Long.valueOf(searchResultBean.id), null, null, null, null);

			CommonEvent event = new CommonEvent();
			event.setResult(pageTag);
            event.setPageId("200044");
            event.setActionId("300060");
			event.setEventType("0");
			event.setEventId(searchResultBean.id);
            StatisticsManager2.getInstance(KaolaApplication.appContext).dispatchEvent(event);
		}
	};

	/**
	 * After binding, holds the image and title of whichever slot was bound last.
	 */
	private static class BroadcastViewHolder {
		private UniversalView imageView;
		private TextView titleView;
	}
}
