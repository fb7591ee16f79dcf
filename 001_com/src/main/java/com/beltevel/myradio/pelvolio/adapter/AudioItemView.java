/*
 * Builds or refreshes one list row that shows the first audio of a DataListItem: its title, its
 * hosts, its source radio and a play icon. The constructor reuses the tagged ViewHolder of a
 * recycled row or inflates a new one, then fills it. The play icon is tagged with the item, so the
 * click listener can start playback in handleListen, open the player screen and report the tap.
 */
package com.beltevel.myradio.pelvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.dao.model.AudioListItem;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.dao.model.Host;
import com.beltevel.myradio.pelvolio.home.IPlayerFragmentControll;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.StringUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioItemView {
	private Context mContext;
	private View mView;
	private String mPageCode;
	ViewHolder holder;

	private static final Logger logger = LoggerFactory
			.getLogger(AudioItemView.class);

	/**
	 * Passes the clicked icon on; handleListen reads the icon's tag, which updateViewHoder sets.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			handleListen(mContext, v);
		}
	};

	public AudioItemView(Context context, View convertView, DataListItem data,
			String pageCode) {
		mContext = context;
		mPageCode = pageCode;
		// Without a recycled row, the views are looked up once and kept in a holder stored as the
		// row's tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_audio_item, null);
			holder.listenImg = (ImageView) convertView.findViewById(R.id.iv_play);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.hostTv = (TextView) convertView.findViewById(R.id.tv_host);
			holder.radioTv = (TextView) convertView.findViewById(R.id.tv_radio);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		updateViewHoder(holder, data);

		mView = convertView;
	}

	public View getView() {
		return mView;
	}

	private void updateViewHoder(ViewHolder holder, DataListItem data) {
		// Only the first audio of the list is shown. A null holder or data, an empty list, a null
		// first entry or a null AudioInfo ends the update early.
		if (holder == null || data == null) {
			return;
		}
		List<AudioListItem> audioList_sp = data.getAudioList();
		if(ListUtils.equalsNull(audioList_sp) || audioList_sp.get(0)==null){
			return;
		}
		AudioInfo audioInfo_sp=audioList_sp.get(0).getAudioInfo();
		if(audioInfo_sp==null){
			return;
		}

		holder.titleTv.setText(StringUtil.getLightFromHtml(audioInfo_sp.getAudioName()));
		holder.hostTv.setText(StringUtil.getLightFromHtml(getHostDesc(audioInfo_sp)));

		String radioTiltle = String.format(mContext.getString(R.string.live_program_come_from), data.getRname());
		holder.radioTv.setText(StringUtil.getLightFromHtml(radioTiltle));
		
		holder.listenImg.setTag(data);
		holder.listenImg.setOnClickListener(mOnClickListener);
		
	}

	/**
	 * Joins the host names with '、' and wraps them in a format string. For example, hosts A and B
	 * build "A、B、", and cutting from the last separator's index leaves "A、B". A null or empty host
	 * list yields the default host name instead.
	 */
	private String getHostDesc(AudioInfo data) {
		List<Host> hostList = data.getHost();
		if (ListUtils.equalsNull(hostList)) {
			return mContext.getString(R.string.default_host_name);
		}

		StringBuilder hostName = new StringBuilder();
		final String HOST_SPLIT = "、";

		for (Host host : hostList) {
			hostName.append(host.getName()).append(HOST_SPLIT);
		}

		int index = hostName.lastIndexOf(HOST_SPLIT);
		hostName.replace(index, hostName.length(), "");
		return String.format(mContext.getString(R.string.radio_detail_host),
				hostName.toString());
	}

	static class ViewHolder{
		ImageView listenImg;
		TextView titleTv;
		TextView hostTv;
		TextView radioTv;
	}
	

	/**
	 * The context must implement IPlayerFragmentControll, or the cast throws. Playback gets a
	 * clone of the AudioInfo with highlight tags stripped from its name, so the list's own object
	 * keeps its markup. The report carries the page code, the radio id and the audio id as
	 * strings.
	 */
	public void handleListen(Context context, View view) {
		DataListItem dataItem = (DataListItem) view.getTag();
		if (dataItem == null || dataItem.getAudioList() == null
				|| dataItem.getAudioList().isEmpty()) {
			return;
		}
		
		AudioListItem audioListItem = dataItem.getAudioList().get(0);
		AudioInfo audioInfo = null;
		String audioId = "";
		if(audioListItem != null){
			audioInfo = audioListItem.getAudioInfo();
			if(audioInfo != null) {
				audioId = audioInfo.getAudioId() + "";
			}
		}
		
		
		if(audioInfo == null){
			return;
		}
		AudioInfo newAudioInfo = audioInfo.clone();
		newAudioInfo.setAudioName(StringUtil.removeLightTag(newAudioInfo.getAudioName()));
		PlayerManager.getInstance(mContext).playAudio("0", dataItem.getRid(), StringUtil.removeLightTag(dataItem.getRname()), dataItem.getPic(), newAudioInfo);

		((IPlayerFragmentControll) context).showPlayerFragment();

		StatisticsManager.getInstance(context).reportUserOperateEvent("300010", mPageCode, dataItem.getRid() + "", audioId);
	}
}
