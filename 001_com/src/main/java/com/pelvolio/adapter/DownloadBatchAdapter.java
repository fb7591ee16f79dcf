/*
 * Drives the batch-download list. Each row shows an episode's title, listen and like counts,
 * update time and a select icon, and tapping the row or the icon flips the episode's select flag
 * and reports the change to a DownloadItemSelectListener. The flag lives on each AudioInfo, so
 * getView restores it on recycled rows. DownloadManager2 decides both the icon and whether a row
 * can be toggled. Episodes for which hasEnoughSpace and isDownloaded both return true get a fixed
 * icon and ignore taps; every other episode can be selected.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.util.CornerDrawableFactory;

import java.util.List;

/**
 * 下载节目批量适配器
 */
public class DownloadBatchAdapter extends BaseAdapter {

    private Context context;
    private List<AudioInfo> audioList;
    private DownloadItemSelectListener listener;
    private int fragmentPosition;

    public DownloadBatchAdapter(Context context, DownloadItemSelectListener downloadItemSelectListener) {
        this.context = context;
        this.listener = downloadItemSelectListener;
    }

    /**
     * Replaces the list without notifying, so callers must call notifyDataSetChanged themselves.
     * The list must be set before the list view asks for getCount, which reads audioList.size().
     */
    public void setAudioList(List<AudioInfo> audioList) {
        this.audioList = audioList;
    }

    @Override
    public int getCount() {
        return audioList.size();
    }

    @Override
    public Object getItem(int position) {
        return audioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadItemHolder holder;

        // New rows are inflated without a parent, and their children are cached in a holder stored
        // as the view's tag.
        if (convertView == null) {
            holder = new DownloadItemHolder();
            convertView = View.inflate(context, R.layout.item_radio_detail_batch_download, null);
            holder.updateText = (TextView) convertView.findViewById(R.id.tv_update);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.select_download_image_view);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_audio_title);
            holder.listenNumButton = (Button) convertView.findViewById(R.id.btn_listen_num);
            holder.praiseNumButton = (Button) convertView.findViewById(R.id.btn_praise_num);
            holder.timeButton = (Button) convertView.findViewById(R.id.btn_time);
            convertView.setTag(holder);
        } else {
            holder = (DownloadItemHolder) convertView.getTag();
        }

        final AudioInfo audioInfo = audioList.get(position);

        if (audioInfo != null) {
            holder.listenNumButton.setText(String.valueOf(audioInfo.getListenNum()));
            holder.praiseNumButton.setText(String.valueOf(audioInfo.getLikedNum()));
            holder.timeButton.setText(String.valueOf(audioInfo.getUpdateTime()));
        } else {
            // A null entry removes both click listeners, so the recycled row can't toggle the item
            // it showed before, and then returns early.
            convertView.setOnClickListener(null);
            holder.selectImage.setOnClickListener(null);
            return convertView;
        }
        holder.updateText.setText(audioInfo.getUpdateTime());
        // The update label is filled in and styled below, but it is always hidden here.
        holder.updateText.setVisibility(View.GONE);

        holder.titleText.setText(String.format(context.getString(R.string.order_num), audioInfo.getOrderNum()) + audioInfo.getAudioName());

        // 最新状态
        if (audioInfo.getUpdateTime().equals(context.getString(R.string.update_today))) {
            // When the update time equals the update_today string, the label gets a kaola_red
            // rounded background, white text and horizontal padding. Otherwise the background is
            // removed and the text turns grey.
            holder.updateText.setBackgroundDrawable(CornerDrawableFactory.createRoundedDrawable(context.getResources()
                    .getDimension(R.dimen.round_corner_small_radius), context.getResources().getColor(
                    R.color.kaola_red)));
            holder.updateText.setTextColor(context.getResources().getColor(R.color.pure_white));
            holder.updateText.setPadding((int) context.getResources().getDimension(R.dimen.padding_detail_list_category),
                    0, (int) context.getResources().getDimension(R.dimen.padding_detail_list_category), 0);
        } else {
            holder.updateText.setBackgroundDrawable(null);
            holder.updateText.setTextColor(context.getResources().getColor(R.color.text_normal_grey));
        }

        // Reapplies the model's select flag, so a recycled row shows this episode's state.
        if (audioInfo.isSelectState()) {
            holder.selectImage.setSelected(true);
        } else {
            holder.selectImage.setSelected(false);
        }

        // Final copy for the click closures. Both listeners are replaced on every bind, so they
        // always act on this row's current AudioInfo.
        final  DownloadItemHolder itemHolder = holder;

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelect(audioInfo, itemHolder);
            }
        });

        holder.selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelect(audioInfo, itemHolder);
            }
        });

        String audioId = String.valueOf(audioInfo.getAudioId());

        DownloadManager2 downloadManagerHelper = DownloadManager2.getInstance();
        // When both checks pass, the row gets a fixed icon, ic_download_select_no_click if
        // containsAudio also holds, and toggleSelect ignores its taps. Otherwise the selector
        // drawable reflects the selected state.
        if (downloadManagerHelper.hasEnoughSpace(audioInfo.getFileSize()) && downloadManagerHelper.isDownloaded(audioId)) {
            int drawableImg = R.drawable.ic_detail_item_download_select;
            if (downloadManagerHelper.containsAudio(audioId)) {
                drawableImg = R.drawable.ic_download_select_no_click;
            }
            holder.selectImage.setImageResource(drawableImg);
        } else {
            holder.selectImage.setImageResource(R.drawable.ic_detail_item_batch_download_selector);
        }

        // A non-zero islistened value marks the title and count views as selected.
        updateSelectView(holder, audioInfo.getIslistened() != 0);

        return convertView;
    }

    /**
     * 更新选中文本的样式
     *
     * @param holder  视图
     * @param isListened 是否已收听
     */
    private void updateSelectView(DownloadItemHolder holder, boolean isListened) {
        holder.titleText.setSelected(isListened);
        holder.listenNumButton.setSelected(isListened);
        holder.praiseNumButton.setSelected(isListened);
        holder.timeButton.setSelected(isListened);
    }


    private void toggleSelect(AudioInfo audioInfo, DownloadItemHolder holder) {
        DownloadManager2 downloadManagerHelper = DownloadManager2.getInstance();
        // Only rows that fail hasEnoughSpace or isDownloaded can toggle. The model flag, the
        // icon's selected state and the listener call change together, so the caller's selection
        // stays in step with the rows.
        if (!downloadManagerHelper.hasEnoughSpace(audioInfo.getFileSize())
                || !downloadManagerHelper.isDownloaded(String.valueOf(audioInfo.getAudioId()))) {

            if (audioInfo.isSelectState()) {
                audioInfo.setSelectState(false);
                holder.selectImage.setSelected(false);
                listener.onItemDeselected(audioInfo);
            } else {
                audioInfo.setSelectState(true);
                holder.selectImage.setSelected(true);
                listener.onItemSelected(audioInfo);
            }
        }
    }


    /**
     * Receives each select or deselect that a tap makes; the adapter has already updated the model
     * when these are called.
     */
    public interface DownloadItemSelectListener {
        void onItemSelected(AudioInfo audioInfo);

        void onItemDeselected(AudioInfo audioInfo);
    }

    /**
     * Cached child views of one row.
     */
    class DownloadItemHolder {
        TextView updateText;// 更新
        ImageView selectImage;//是否选中下载
        TextView titleText;
        Button listenNumButton;
        Button praiseNumButton;
        Button timeButton;
    }

    public void setFragmentPosition(int fragmentPosition) {
        this.fragmentPosition = fragmentPosition;
    }
}
