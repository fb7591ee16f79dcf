/*
 * Feeds AudioInfo rows to a list view for picking episodes to download. Each row shows the order
 * number and name, the listen, like and update values, and a selection icon whose image depends on
 * whether a download task already exists for the audio id. Tapping the row or the icon toggles the
 * AudioInfo's own select flag and tells the DownloadItemSelectListener. The selection therefore
 * lives in the data list and survives row recycling.
 */
package com.beltevel.myradio.pelvolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.download.DownloadListManager;
import com.beltevel.myradio.pelvolio.download.DownloadManager;
import com.beltevel.myradio.pelvolio.util.DrawableUtil;

import java.util.List;

public class BatchDownloadAdapter extends BaseAdapter {

	private List<AudioInfo> list;
	private Context context;
	private DownloadItemSelectListener downloadItemSelectListener;
	private int fragmentPosition;
	
	public BatchDownloadAdapter(Context context,DownloadItemSelectListener downloadItemSelectListener){
		this.context = context;
		this.downloadItemSelectListener = downloadItemSelectListener;
	}
	
	/**
	 * The list is used as given. getCount and getView read it directly, so it must be set before
	 * the adapter is attached, and any notifyDataSetChanged is left to the caller.
	 */
	public void setData(List<AudioInfo> list){
		this.list = list;
	}
	
	public List<AudioInfo> getData(){
		return list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holder;
		if (convertView == null) {
			holder = new HoldView();
			convertView = View.inflate(context, R.layout.item_radio_detail_batch_download, null);
			holder.tvUpdate = (TextView) convertView.findViewById(R.id.tv_update);
			holder.imgListen = (ImageView) convertView.findViewById(R.id.img_listen);
			holder.selectDownloadImageView = (ImageView) convertView.findViewById(R.id.select_download_image_view);
			holder.tvAudioTitle = (TextView) convertView.findViewById(R.id.tv_audio_title);

			holder.listenNumBtn = (Button) convertView.findViewById(R.id.btn_listen_num);
			holder.praiseNumBtn = (Button) convertView.findViewById(R.id.btn_praise_num);
			holder.timeNumBtn = (Button) convertView.findViewById(R.id.btn_time);
			convertView.setTag(holder);
		} else {
			holder = (HoldView) convertView.getTag();
		}

		final AudioInfo audioInfo = list.get(position);
		// A null entry gets its listeners cleared, so a recycled row cannot toggle the item it
		// showed before.
		if (audioInfo == null) {
			convertView.setOnClickListener(null);
			holder.selectDownloadImageView.setOnClickListener(null);
			return convertView;
		}
		
		
		if(audioInfo != null){
			holder.listenNumBtn.setText("" + audioInfo.getListenNum());
			holder.praiseNumBtn.setText("" + audioInfo.getLikedNum());
			holder.timeNumBtn.setText("" + audioInfo.getUpdateTime());
		}
		
		holder.tvUpdate.setText(audioInfo.getUpdateTime());
		holder.tvUpdate.setVisibility(View.GONE);

		// The formatted order-number prefix is placed in front of the audio name.
		String audioName = String.format(context.getString(R.string.order_num),
				audioInfo.getOrderNum())
				+ audioInfo.getAudioName();
		holder.tvAudioTitle.setText(audioName);

		// The update label becomes a red rounded badge with white text and side padding only when
		// the update time equals the localized 'today' text. Otherwise its background is cleared
		// and grey text restored, which a recycled row needs.
		if (audioInfo.getUpdateTime().equals(context.getString(R.string.update_today))) {


			holder.tvUpdate.setBackgroundDrawable(DrawableUtil
					.getCornerPaintDrawable(context.getResources()
							.getDimension(R.dimen.round_corner_small_radius), context
							.getResources().getColor(R.color.kaola_red)));
			holder.tvUpdate.setTextColor(context.getResources().getColor(
					R.color.pure_white));
			holder.tvUpdate.setPadding(
					(int) context.getResources().getDimension(
							R.dimen.padding_detail_list_category), 0,
					(int) context.getResources().getDimension(
							R.dimen.padding_detail_list_category), 0);

		} else {
			holder.tvUpdate.setBackgroundDrawable(null);
			holder.tvUpdate.setTextColor(context.getResources().getColor(
					R.color.text_normal_grey));
		}

		
		// Restores the selection from the data flag, since a recycled row may still show another
		// item's state.
		if(audioInfo.isSelectState()){
			holder.selectDownloadImageView.setSelected(true);
		}else{
			holder.selectDownloadImageView.setSelected(false);
		}
		
		
		// A final copy lets the anonymous listeners below capture the holder.
		final HoldView view = holder;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(audioInfo,view);
			}
		});
		
		holder.selectDownloadImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(audioInfo,view);
			}
		});
		
		DownloadListManager downloadListManager = DownloadListManager.getInstance(context);
		String audioId = String.valueOf(audioInfo.getAudioId());
		// Icon choice: when downloads are available and a task for this id has finished, the row
		// gets the no-click icon. A task that is still pending gives the selected download icon.
		// In every other case the row gets the selector drawable, whose look follows the selected
		// state set above.
		if(DownloadManager.getInstance(context).isDownloadAvailable() && downloadListManager.isProgramTaskExists(audioId)){
			int ressoureIconId=R.drawable.ic_detail_item_download_select;
			if(downloadListManager.isDownloadedComplete(audioId)){
				ressoureIconId=R.drawable.ic_download_select_no_click;
			}
			holder.selectDownloadImageView.setImageResource(ressoureIconId);
		}else{
			holder.selectDownloadImageView.setImageResource(R.drawable.ic_detail_item_batch_download_selector);
		}
		// Any non-zero listened flag marks the text views as selected, which switches their
		// state-based colours.
		setItemTextColor(holder, audioInfo.getIslistened() != 0);
		return convertView;
	}

	private void setItemTextColor(HoldView holderView, boolean bIsListened) {
		holderView.tvAudioTitle.setSelected(bIsListened);
		holderView.listenNumBtn.setSelected(bIsListened);
		holderView.praiseNumBtn.setSelected(bIsListened);
		holderView.timeNumBtn.setSelected(bIsListened);
	}

	/**
	 * Toggles only when downloads are unavailable or no task exists for the audio id, so rows
	 * already queued or downloaded ignore taps. The flag, the icon state and the listener call
	 * change together: selecting calls selectItem, and unselecting calls deleteItem.
	 */
	private void selectItem(AudioInfo audioInfo, HoldView holder) {

		DownloadListManager downloadListManager = DownloadListManager.getInstance(context);
		
		if(!DownloadManager.getInstance(context).isDownloadAvailable() || !downloadListManager.isProgramTaskExists(String.valueOf(audioInfo.getAudioId()))){
			if(audioInfo.isSelectState()){
				audioInfo.setSelectState(false);
				holder.selectDownloadImageView.setSelected(false);
				downloadItemSelectListener.deleteItem(audioInfo);
			}else{
				audioInfo.setSelectState(true);
				holder.selectDownloadImageView.setSelected(true);
				downloadItemSelectListener.selectItem(audioInfo);
			}
		}
	}

	class HoldView {
		Button listenNumBtn;
		Button praiseNumBtn;
		Button timeNumBtn;
		TextView tvUpdate;
		ImageView selectDownloadImageView;
		TextView tvAudioTitle;
		ImageView imgListen;
	}

	
	/**
	 * Receives each toggle, so the owner can keep its own set of chosen audios in step with the
	 * flags.
	 */
	public interface DownloadItemSelectListener{
		public void selectItem(AudioInfo audioInfo);
		
		public void deleteItem(AudioInfo audioInfo);
	}

	public int getFragmentPosition() {
		return fragmentPosition;
	}

	public void setFragmentPosition(int fragmentPosition) {
		this.fragmentPosition = fragmentPosition;
	}
}
