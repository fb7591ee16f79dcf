/*
 * Binds one radio row of a list: it inflates or reuses the row layout, fills picture, title,
 * description, follow count and listen count, and wires the follow button and the play button to
 * one shared click handler. Follow state is read from UserDataCacheManager when it is cached
 * there, otherwise it is seeded into the cache from the item, and each bound row registers a
 * FollowListener so that a follow change announced through the cache updates its button. A follow
 * click updates the cache and the button before the server answers and rolls them back on error,
 * while a play click starts playback, shows the player fragment and reports a statistics event. In
 * search mode the title and description go through the highlight helpers, the description lists
 * host names and the follow button is hidden.
 */
package com.beltevel.myradio.pelvolio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.UserDao;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.dao.model.AudioListItem;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.dao.model.Host;
import com.beltevel.myradio.pelvolio.home.IPlayerFragmentControll;
import com.beltevel.myradio.pelvolio.home.OnRadioFollowChangedListener;
import com.beltevel.myradio.pelvolio.home.UserDataCacheManager;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.RecommendUtil;
import com.beltevel.myradio.pelvolio.util.StringUtil;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.pelvolio.util.UrlUtil;
import com.beltevel.myradio.pelvolio.widget.PlayingAnimationView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RadioItemView {

	@SuppressWarnings("unused")
	private static final String TAG = RadioItemView.class.getSimpleName();
	private static final Logger logger = LoggerFactory
			.getLogger(RadioItemView.class);
	/**
	 * Holder of the row this instance last bound; FollowListener writes to the views through this
	 * field, so its updates land on that row.
	 */
	ViewHolder holder;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared picture options: the default drawable is shown while loading, on failure and for an
	 * empty URL, images are cached in memory and on disk, and they fade in over 300 ms.
	 */
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_default_100_100)
			.showImageOnFail(R.drawable.ic_default_100_100)
			.showImageForEmptyUri(R.drawable.ic_default_100_100)
			.cacheInMemory(true).cacheOnDisc(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.imageScaleType(ImageScaleType.EXACTLY).build();

	private DataListItem mData;
	private Context mContext;
	private View mView;
	private View mAnimEndView;
	private PlayingAnimationView mPlayingAnimationView;
	/**
	 * Passed to each FollowListener through setTag; mPageCode is sent with follow requests and
	 * play statistics.
	 */
	private String mListenerTag;
	private boolean mIsFromSearch;
	private String mPageCode;

	public RadioItemView(final Context context, View convertView,
			final DataListItem data, String pageCode, View animEndView,
			PlayingAnimationView playingAnimationView, boolean showLine,
			String listenerTag, boolean isFromSearch) {
		mContext = context;
		mPageCode = pageCode;
		mData = data;
		mListenerTag = listenerTag;
		mIsFromSearch = isFromSearch;
		// A recycled row already carries its ViewHolder as its tag, so the view lookups run only
		// when a new row is inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_recommend_radio_item, null);
			holder.tryListenTv = (ImageView) convertView
					.findViewById(R.id.iv_pause);
			holder.radioPicImg = (ImageView) convertView
					.findViewById(R.id.iv_raido_pic);
			holder.tv_radio_title = (TextView) convertView
					.findViewById(R.id.tv_radio_title);
			holder.tv_characteristic = (TextView) convertView
					.findViewById(R.id.tv_characteristic);
			holder.tv_attention_num = (TextView) convertView
					.findViewById(R.id.tv_attention_num);
			holder.tv_listen_num = (TextView) convertView
					.findViewById(R.id.tv_listen_num);
			holder.attentionTv = (TextView) convertView
					.findViewById(R.id.tv_radio_attention);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		updateViewHoder(holder, data, showLine);
		mView = convertView;
		mAnimEndView = animEndView;
		mPlayingAnimationView = playingAnimationView;
	}

	public RadioItemView(final Context context, View convertView,
			final DataListItem data, String pageCode, View animEndView,
			PlayingAnimationView playingAnimationView, boolean showLine,
			String listenerTag) {
		this(context, convertView, data, pageCode, animEndView,
				playingAnimationView, showLine, listenerTag, false);
	}

	/**
	 * Same binding as the constructor, but it inflates against the parent with attachToRoot false,
	 * so the row takes the parent's layout params without being added to it.
	 */
	public void bindView(View convertView, ViewGroup parent,
			final DataListItem data, Context context, boolean showLine) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_recommend_radio_item, parent, false);
			holder.tryListenTv = (ImageView) convertView
					.findViewById(R.id.iv_pause);
			holder.radioPicImg = (ImageView) convertView
					.findViewById(R.id.iv_raido_pic);
			holder.tv_radio_title = (TextView) convertView
					.findViewById(R.id.tv_radio_title);
			holder.tv_characteristic = (TextView) convertView
					.findViewById(R.id.tv_characteristic);
			holder.tv_attention_num = (TextView) convertView
					.findViewById(R.id.tv_attention_num);
			holder.tv_listen_num = (TextView) convertView
					.findViewById(R.id.tv_listen_num);
			holder.attentionTv = (TextView) convertView
					.findViewById(R.id.tv_radio_attention);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		updateViewHoder(holder, data, showLine);
		mView = convertView;
	}

	public View getView() {
		return mView;
	}

	private void updateViewHoder(ViewHolder holder, DataListItem data,
			boolean showLine) {
		// With no holder or no data the row keeps whatever a recycled view showed before.
		if (holder == null || data == null) {
			return;
		}

		String radioPic = data.getPic();
		// The picture URL is built by UrlUtil from the "/100_100" segment and the item's pic
		// value.
		String urlPath = UrlUtil.getCustomPicUrl("/100_100", radioPic);
		imageLoader.displayImage(urlPath, holder.radioPicImg,
				displayImageOptions);

		// Search results carry highlight markup, so both texts pass through
		// StringUtil.getLightFromHtml before they are shown.
		if (mIsFromSearch) {
			holder.tv_radio_title.setText(StringUtil.getLightFromHtml(data
					.getRname()));
			String radioDesc = getRadioDesc(data);

			holder.tv_characteristic
					.setText(StringUtil.getLightFromHtml(radioDesc));
		} else {
			holder.tv_radio_title.setText(data.getRname());
			holder.tv_characteristic.setText(getRadioDesc(data));
		}
		// Both counts are formatted by RecommendUtil and then put into their string resources.
		holder.tv_attention_num.setText(String.format(
				mContext.getString(R.string.recommend_followed_num),
				RecommendUtil.getFormatListenNum(mContext,
						data.getFollowedNum())));
		holder.tv_listen_num.setText(String.format(
				mContext.getString(R.string.recommend_listenr_num),
				RecommendUtil.getFormatListenNum(mContext, data.getListenNum())));

		// Both buttons carry the item as their tag because handleTryListenAndFollow reads it back
		// from the clicked view.
		holder.attentionTv.setTag(data);
		holder.tryListenTv.setTag(data);
		holder.attentionTv.setOnClickListener(mOnClickListener);
		holder.tryListenTv.setOnClickListener(mOnClickListener);

		// 收藏电台的缓存数据刷新
		String rid = String.valueOf(data.getRid());

		if (mIsFromSearch && holder.attentionTv.getVisibility() != View.GONE) {
			holder.attentionTv.setVisibility(View.GONE);
		}
		boolean isFollowed = false;
		// The cache wins over the item's flag, so a follow made on another row or screen shows
		// here too; an uncached rid is seeded from the item (isFollowed == 1 means followed) so
		// later bindings read the same value.
		if (UserDataCacheManager.getInstance().isRadioFollowCached(rid)) {
			isFollowed = UserDataCacheManager.getInstance().isRadioFollowed(rid);
		} else {
			isFollowed = data.getIsFollowed() == 1;
			UserDataCacheManager.getInstance().setRadioFollowed(rid, isFollowed);
		}
		// A followed radio gets a disabled button, so it cannot be followed twice from this row.
		if (isFollowed) {
			holder.attentionTv.setText(R.string.attention_already);
			if (holder.attentionTv.isEnabled()) {
				holder.attentionTv.setEnabled(false);
			}
		} else {
			holder.attentionTv.setText(R.string.attention);
			if (!holder.attentionTv.isEnabled()) {
				holder.attentionTv.setEnabled(true);
			}
		}
		// The holder outlives this instance when the row is recycled, so its old listener is
		// removed before a new one bound to the current item is added; otherwise each rebind would
		// leave one more listener on the same views.
		UserDataCacheManager.getInstance().removeOnRadioFollowChangedListener(
				holder.listener);
		holder.listener = new FollowListener();
		holder.listener.setTag(mListenerTag);
		UserDataCacheManager.getInstance().addOnRadioFollowChangedListener(
				holder.listener);

	}

	/**
	 * Search mode joins the host names with "、", e.g. hosts A and B give "A、B、", trimmed to "A、B"
	 * and put into the radio_detail_host string; when ListUtils.equalsNull reports the host list,
	 * the default host name is used instead. Outside search mode the item's own description is
	 * returned.
	 */
	private String getRadioDesc(DataListItem data) {
		String radioDesc = "";
		if (mIsFromSearch) {
			List<Host> hosts = data.getHost();
			if (ListUtils.equalsNull(hosts)) {
				radioDesc = mContext.getString(R.string.default_host_name);
			} else {
				StringBuilder hostNames = new StringBuilder();
				String splitFlag = "、";
				for (Host host : hosts) {
					hostNames.append(host.getName()).append(splitFlag);
				}
				hostNames.replace(hostNames.lastIndexOf(splitFlag),
						hostNames.length(), "");
				radioDesc = String.format(
						mContext.getString(R.string.radio_detail_host),
						hostNames.toString());
			}
		} else {
			radioDesc = data.getRadioDesc();
		}
		return radioDesc;
	}

	static class ViewHolder {
		ImageView tryListenTv;// 试听_暂停
		ImageView radioPicImg;// 电台图标
		TextView tv_radio_title;// 电台title
		TextView tv_characteristic;// 电台特色
		TextView tv_attention_num;// 被关注数量
		TextView tv_listen_num;// 收听数量
		TextView attentionTv;// 关注、已关注
		FollowListener listener;// 关注电台监听器
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			handleTryListenAndFollow(mContext, v);
		}

	};

	/**
	 * Handles clicks on the follow button and the try-listen button.
	 * 
	 * @param context
	 * @param v
	 *            the clicked view, tagged with its DataListItem
	 */
	public void handleTryListenAndFollow(final Context context, View v) {

		// The tag was set in updateViewHoder; a view without one does nothing.
		DataListItem item = (DataListItem) v.getTag();
		AudioInfo audio = null;
		if (item != null) {
			if (v.getId() == R.id.tv_radio_attention) {
				// Without a network only a toast is shown, and neither cache nor button changes.
				if (!NetworkUtil.isNetworkAvailable(mContext)) {
					ToastUtil.showToast(mContext, R.string.no_network,
							Toast.LENGTH_SHORT);
				} else {
					final String rid = String.valueOf(item.getRid());
					UserDao userDao = new UserDao(context,
							RadioItemView.class.getSimpleName());
					// The cache, this button and every registered listener switch to followed as
					// soon as the request is sent; a failed request switches them back.
					userDao.followRadio(rid, "", mPageCode,
							new JsonResultCallback() {

								@Override
								public void onResult(Object obj) {
									logger.info("follow success!");
								}

								@Override
								public void onError(int statusCode) {

									logger.info("follow error!");
									// Rolls the optimistic follow back and notifies the listeners,
									// so every row showing this rid becomes followable again.
									UserDataCacheManager.getInstance()
											.setRadioFollowed(rid, false);
									UserDataCacheManager.getInstance()
											.notifyRadioFollowChanged(rid, false);

								}
							});
					ToastUtil.showToast(context, R.string.attention_already_tips,
							Toast.LENGTH_SHORT);
					UserDataCacheManager.getInstance().setRadioFollowed(rid,
							true);
					v.setEnabled(false);
					((TextView) v).setText(R.string.attention_already);
					UserDataCacheManager.getInstance()
							.notifyRadioFollowChanged(rid, true);
				}

			} else if (v.getId() == R.id.iv_pause) {
				// Only the first audio of the list is used, and only for its id in the statistics
				// report; with no audio the id stays "".
				if (!ListUtils.equalsNull(item.getAudioList())) {
					AudioListItem audioItem = (AudioListItem) item.getAudioList().get(0);
					if (audioItem != null) {
						audio = audioItem.getAudioInfo();
					}
				}
				logger.info("-----------------点击播放推荐-------------"
						+ item.getCategoryName());
				// The highlight tag is stripped from the title of the clone, so the player gets a
				// plain title while the tagged item is left as it is.
				DataListItem temp = item.clone();
				temp.setRname(StringUtil.removeLightTag(temp.getRname()));
				PlayerManager.getInstance(context).playRadio(temp);

				((IPlayerFragmentControll) context).showPlayerFragment();
				String audioId = "";
				if (audio != null) {
					audioId = audio.getAudioId() + "";
				}
				// An "areatag" extra in the item chooses the report call that also sends it.
				String areatag = (String) temp.getExDatas("areatag");
				if (areatag != null) {
					StatisticsManager.getInstance(context)
					.reportUserOperateEvent("300009", mPageCode, item.getRid() + "", audioId, areatag);
				} else {
				StatisticsManager.getInstance(context)
						.reportUserOperateEvent("300009", mPageCode, item.getRid() + "", audioId);
				}

			}
		}
	}

	class FollowListener extends OnRadioFollowChangedListener {

		@Override
		protected void onRadioFollowChanged(String rid, boolean isFollowed) {
			// Each listener gets the change of every radio, so it reacts only when the rid matches
			// the item this instance bound, and ignores an empty rid.
			if (!TextUtils.isEmpty(rid) && mData != null
					&& rid.equals(String.valueOf(mData.getRid()))) {
				if (isFollowed) {
					holder.attentionTv.setText(R.string.attention_already);
					holder.attentionTv.setEnabled(false);
				} else {
					holder.attentionTv.setText(R.string.attention);
					holder.attentionTv.setEnabled(true);
				}
			}
		}
	}
}
