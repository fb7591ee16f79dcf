/*
 * Shows the albums related to one radio in a list, with a subscribe button on each row. The radio
 * id comes from the fragment arguments; once the view exists a single request fills relatedList,
 * which backs the adapter, and an empty or failed result shows the empty text instead. Row taps
 * log a click event with the row's one-based position and, when the home activity is available,
 * open the album page. Subscribe taps call the follow or unfollow service, restyle the button on
 * success and, for follows, log an event.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.user.UserManager;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RadioDao;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.model.AlbumRelatedDataV4;
import com.pelvolio.dao.model.AlbumRelatedItemDataV4;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.AppLogger;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关电台数据展示页面
 * 
 */

public class RelatedAlbumFragment extends KaolaBaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Id of the radio whose related albums are shown; also sent as the radio id in click
	 * statistics. Stays null when no arguments were supplied.
	 */
	private String					radioId;
	/**
	 * Backing list for the adapter; the adapter and onItemClick both index into it directly, so
	 * its order is the displayed order.
	 */
	private ArrayList<AlbumRelatedItemDataV4>		relatedList	= new ArrayList<AlbumRelatedItemDataV4>();
	private ListView				listView;
	private RelatedAlbumAdapter				adapter;
	private TextView				emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
	        radioId = bundle.getString("DETAIL_RELATED_RADIOID_KEY");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_detail_related, container, false);
		listView = (ListView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
		emptyView = (TextView) rootView.findViewById(R.id.tv_no_related_radio);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
		// The hidden footer still adds one list position, at index relatedList.size(), which
		// onItemClick filters out.
		View loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
		ViewUtils.setVisibility(loadMoreView, View.GONE);
		listView.addFooterView(loadMoreView);
		adapter = new RelatedAlbumAdapter();
		listView.setAdapter(adapter);
		// The request starts only after the views and adapter exist, because its callback touches
		// listView, emptyView and adapter.
		loadRelatedData();
	}
	
	private void loadRelatedData() {
		RadioDao dao = new RadioDao(getSafeContext(), "1");
		dao.getAlbumRelated(radioId, new JsonResultCallback() {
			@Override
			public void onResult(Object object) {
				// Anything other than a non-empty AlbumRelatedDataV4 list, including errors, shows
				// the empty text; items already held are not cleared in that case.
				if (object instanceof AlbumRelatedDataV4) {
					List<AlbumRelatedItemDataV4> dataList = ((AlbumRelatedDataV4) object).getDataList();
					if (dataList != null && dataList.size() > 0) {
						setListVisible(true);
						// Replaces the items already held rather than appending to them.
						relatedList.clear();
						relatedList.addAll(dataList);
						adapter.notifyDataSetChanged();
					} else {
						setListVisible(false);
					}
				} else {
					setListVisible(false);
				}
			}
			
			@Override
			public void onError(int code, String msg) {
				setListVisible(false);
			}
		});
	}
	
	/**
	 * After any call exactly one of the list and the empty text is visible.
	 */
	private void setListVisible(boolean visible) {
		if (visible) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Row views cached in the row's tag so recycled rows skip the lookups.
	 */
	private static class ViewHolder {
		UniversalView	cover;
		TextView		subscribeView;
		TextView		nameView;
		TextView		descView;
		TextView		label1View;
		TextView		label2View;
		TextView		label3View;
	}
	
	/**
	 * Returns the one-based position of the first item with that id as text, or "" when none
	 * matches or the list is empty; with ids [7, 9, 12], id 12 gives "3".
	 */
	private String findIndexById(long id) {
		String index = "";
		if (!ListUtil.isEmpty(relatedList)) {
			int size = relatedList.size();
			for (int i = 0; i < size; i++) {
				AlbumRelatedItemDataV4 radio = relatedList.get(i);
				if (id == radio.getId()) {
					index = String.valueOf(i + 1);
					break;
				}
			}
		}
		return index;
	}
	
	public class RelatedAlbumAdapter extends BaseAdapter {
		/**
		 * Built when the adapter is created in onViewCreated, so getSafeContext is called then.
		 */
		private LayoutInflater	inflater		= (LayoutInflater) getSafeContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private ImageOptions	imageOptions	= new ImageOptions();
		ImageLoader				imageLoader		= ImageLoader.getInstance();
		
		@Override
		public int getCount() {
			return relatedList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return relatedList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Row ids are just positions.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows inflate and cache their views; recycled rows reuse the holder stored in the
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_detail_related_adapter, parent, false);
				holder.cover = (UniversalView) convertView.findViewById(R.id.detail_related_imageView);
				holder.nameView = (TextView) convertView.findViewById(R.id.related_album_name);
				holder.descView = (TextView) convertView.findViewById(R.id.related_album_desc);
				holder.label1View = (TextView) convertView.findViewById(R.id.related_album_labels1);
				holder.label2View = (TextView) convertView.findViewById(R.id.related_album_labels2);
				holder.label3View = (TextView) convertView.findViewById(R.id.related_album_labels3);
				holder.subscribeView = (TextView) convertView.findViewById(R.id.relate_subscribe);
				ViewUtils.setVisibility(holder.label1View, View.GONE);
				ViewUtils.setVisibility(holder.label2View, View.GONE);
				ViewUtils.setVisibility(holder.label3View, View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AlbumRelatedItemDataV4 radio = relatedList.get(position);
			if (radio != null) {
				// The cover URI is replaced only when the item has an image; the resize helper is
				// asked for the 250 by 250 variant.
				if (!TextUtils.isEmpty(radio.getImg())) {
					holder.cover.setUri(UrlUtil2.resizeImageUrl("/250_250", radio.getImg()));
				}
				holder.cover.setOptions(imageOptions);
				imageLoader.display(holder.cover);
				
				holder.nameView.setText(radio.getName());
				
				holder.descView.setText(radio.getDesc());
				// Final copy of the holder so the click listener can reach this row's button.
				final ViewHolder subscribeHolder = holder;
				holder.subscribeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleSubscribe(subscribeHolder.subscribeView, radio);
					}
				});
				// Flag 0 gets the red outline with btn_radio_unfollow; any other value gets the
				// gray outline with btn_radio_follow, matching what toggleSubscribe sets on
				// success.
				if (radio.getIsSubscribe() == 0) {
					holder.subscribeView.setTextColor(getAppResources().getColor(R.color.kaola_red));
					holder.subscribeView.setBackgroundResource(R.drawable.shape_transparent_kaolared_stroke_round_rectangle_w1);
					holder.subscribeView.setText(getAppResources().getString(R.string.btn_radio_unfollow));
				} else {
					holder.subscribeView.setTextColor(getAppResources().getColor(R.color.gray_92_color));
					holder.subscribeView.setBackgroundResource(R.drawable.shape_transparent_gray_stroke_round_rectangle_w1);
					holder.subscribeView.setText(getAppResources().getString(R.string.btn_radio_follow));
				}
				// Hidden again on every bind because a recycled row may still show labels from
				// another item; at most three labels are shown and the loop stops after the third.
				ViewUtils.setVisibility(holder.label1View, View.GONE);
				ViewUtils.setVisibility(holder.label2View, View.GONE);
				ViewUtils.setVisibility(holder.label3View, View.GONE);
				if (!ListUtil.isEmpty(radio.getLabels())) {
					int labelSize = radio.getLabels().size();
					for (int j = 0; j < labelSize; j++) {
						String label = radio.getLabels().get(j);
						if (j == 0) {
							ViewUtils.setVisibility(holder.label1View, View.VISIBLE);
							holder.label1View.setText(label);
						} else if (j == 1) {
							ViewUtils.setVisibility(holder.label2View, View.VISIBLE);
							holder.label2View.setText(label);
						} else if (j == 2) {
							ViewUtils.setVisibility(holder.label3View, View.VISIBLE);
							holder.label3View.setText(label);
							break;
						}
					}
				}
			}
			return convertView;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int size = relatedList.size();
		// The footer's position equals relatedList.size(), so with 5 items a tap at position 5 is
		// ignored.
		if (size > position) {
			final AlbumRelatedItemDataV4 radio = relatedList.get(position);
			if (radio != null) {
				// Logs the host radio id, the row's one-based position, the clicked album id and
				// source type "1".
				reportItemClick(radioId, findIndexById(radio.getId()), String.valueOf(radio.getId()), "1");
				Bundle bundle = new Bundle();
				bundle.putString("KEY_RADIO_ID", String.valueOf(radio.getId()));
				bundle.putString("KEY_RESOURCE_TYPE", String.valueOf(radio.getType()));
				// Opening needs the home activity and its navigator; without them the tap only
				// logs.
				HomeActivity activity = ActivityStack.getInstance().getHomeActivity();
				if (activity != null && activity.getNavigator() != null) {
					PayControlUtil.getInstance().openAlbumPage(activity, bundle, radio.getPayType(), String.valueOf(radio.getId()), 0);
				}
			}
		}
	}
	
	private void toggleSubscribe(final TextView subscribeView, final AlbumRelatedItemDataV4 radio) {
		// Offline taps only show a toast.
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			ToastUtil2.showToastRes(getActivity(), R.string.no_net_error_str, Toast.LENGTH_SHORT);
			return;
		}
		if (!UserManager.getInstance().isUserLoggedIn()) {
			Activity ctx = getActivity();
			// Logged-out users get a toast and the login fragment, and nothing is sent. If the
			// activity is not a KaolaBaseFragmentActivity or has no navigator, execution continues
			// into the request below.
			if (ctx instanceof KaolaBaseFragmentActivity) {
				ToastUtil2.showToastRes(getActivity(), R.string.follow_toast_no_login, Toast.LENGTH_SHORT);
				FragmentNavigator navigator = ((KaolaBaseFragmentActivity) (ctx)).getNavigator();
				if (navigator != null) {
					navigator.addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
					return;
				}
			}
		}
		// Flag 1 is the subscribed state, so the tap unfollows; on success button and flag switch
		// to the unsubscribed state. Errors are only logged, leaving button and flag unchanged.
		if (radio.getIsSubscribe() == 1) {
			UserCenterDao dao = new UserCenterDao(getActivity(), simpleName);
			dao.unfollowRadio(String.valueOf(radio.getId()), "200003", new JsonResultCallback() {
				@Override
				public void onResult(Object object) {
					subscribeView.setText(getSafeContext().getString(R.string.btn_radio_unfollow));
					subscribeView.setTextColor(getAppResources().getColor(R.color.kaola_red));
					subscribeView.setBackgroundResource(R.drawable.shape_transparent_kaolared_stroke_round_rectangle_w1);
					radio.setIsSubscribe(0);
				}
				
				@Override
				public void onError(int code, String msg) {
					AppLogger.error(RelatedAlbumFragment.class, "unfollowRadio onError :{}", code);
				}
			});

			// The toast is shown as soon as the request is sent, before the server answers.
			ToastUtil2.showToastRes(getSafeContext(), R.string.unattention_already_tips, Toast.LENGTH_SHORT);
		} else {
			// Only follows are reported; unfollows send no statistics event.
			reportSubscribeClick(String.valueOf(radio.getId()));

			UserCenterDao dao = new UserCenterDao(getActivity(), simpleName);
			//相关电台区域
			dao.followRadio(String.valueOf(radio.getId()), "", "200003", new JsonResultCallback() {
				@Override
				public void onResult(Object object) {
					subscribeView.setText(getAppResources().getString(R.string.btn_radio_follow));
					subscribeView.setTextColor(getAppResources().getColor(R.color.gray_92_color));
					subscribeView.setBackgroundResource(R.drawable.shape_transparent_gray_stroke_round_rectangle_w1);
					radio.setIsSubscribe(1);
				}
				
				@Override
				public void onError(int code, String msg) {
					AppLogger.error(RelatedAlbumFragment.class, "followRadio onError :{}", code);
				}
			});

			ToastUtil2.showToastRes(getSafeContext(), R.string.attention_already_tips, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 关注点击打点
	 */
	private void reportSubscribeClick(String radioId) {
		// Fixed codes with refer "0", sent through dispatchEvent, while reportItemClick uses
		// logCommonEvent.
		CommonEvent event = new CommonEvent();

		//电台id
		event.setRadioId(radioId);

		event.setPayment("200071");

		event.setSpeed("300054");
		event.setRefer("0");

		StatisticsManager2.getInstance(getSafeContext()).dispatchEvent(event);
	}

	//item 点击打点
	private void reportItemClick(String radioId, String pos, String actionObjectId, String sourceType) {
		// Host radio id as radio id, position as refer, clicked album id as result and source type
		// as area tag.
		CommonEvent event = new CommonEvent();

		event.setSpeed("300004");

		event.setPayment("200071");

		event.setRadioId(radioId);

		event.setRefer(pos);

		event.setResult(actionObjectId);

		event.setAreaTag(sourceType);

		StatisticsManager2.getInstance(getActivity()).logCommonEvent(event);
	}
	
}
