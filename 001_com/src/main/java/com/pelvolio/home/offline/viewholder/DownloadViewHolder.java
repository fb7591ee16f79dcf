/*
 * Binds one downloaded track row: a circular cover loaded from a local file, a numbered title,
 * duration, source album, a play-state icon and a "played percent" label. Every clickable child
 * view carries a tag set in bind. Play views hold the row position, which goes to
 * OnItemActionListener.onPlay, and the delete icon holds the DownloadItem, which goes to onDelete.
 * Both pass through a ThrottledClickListener, which calls onValidClick. The played percent comes
 * from the first source that yields a value: the player's current position if this track is
 * playing, otherwise the entry's own played time, then the history record's stored parameter, and
 * last the history record's played time.
 */
package com.pelvolio.home.offline.viewholder;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.PlayItemEntry;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.history.PlayHistory;
import com.pelvolio.home.base.adapter.BaseViewHolder2;
import com.pelvolio.loadimage.ImageLoaderAdapter;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.util.TimeFormatter;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ViewUtils;

public class DownloadViewHolder extends BaseViewHolder2<DownloadItem> {
    /**
     * 专辑封面
     */
    @BindView(R.id.download_audio_pic)
    UniversalView downloadAudioPic;
    /**
     * 播放状态
     */
    @BindView(R.id.download_audio_play_state_iv)
    ImageView downloadAudioPlayStateIv;
    /**
     * 删除按钮
     */
    @BindView(R.id.download_audio_delete)
    ImageView downloadAudioDelete;
    /**
     * 音频名称
     */
    @BindView(R.id.download_audio_name)
    TextView downloadAudioName;
    /**
     * 专辑名称图标
     */
    @BindView(R.id.download_audio_album_name_pic)
    ImageView downloadAudioSizePic;
    /**
     * 所属专辑名称
     */
    @BindView(R.id.download_audio_album_name)
    TextView downloadAudioAlbumName;
    /**
     * 音频时长图标
     */
    @BindView(R.id.download_audio_duration_pic)
    ImageView downloadAudioDurationPic;
    /**
     * 音频时长
     */
    @BindView(R.id.download_audio_duration)
    TextView downloadAudioDuration;
    /**
     * 历史播放进度
     */
    @BindView(R.id.download_play_history)
    TextView downloadPlayHistory;
    /**
     * 整个条目的布局
     */
    @BindView(R.id.download_item_layout)
    ConstraintLayout downloadItemLayout;
    /**
     * Set once in the constructor and called without a null check on every click.
     */
    private OnItemActionListener listener;

    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            // Tags differ by view: an Integer position on the play views and a DownloadItem on the
            // delete icon, so each cast depends on bind having set the matching tag.
            switch (v.getId()) {

                case R.id.download_item_layout:
                case R.id.download_audio_pic:
                case R.id.download_audio_play_state_iv:
                case R.id.download_audio_name:
                case R.id.download_audio_album_name:
                case R.id.download_audio_duration:
                case R.id.download_play_history:
                    // This is the position captured at bind time, not one looked up at click time.
                    int position = (int) v.getTag();
                    //播放事件
                    listener.onPlay(position);
                    break;
                case R.id.download_audio_delete:
                    DownloadItem downloadItem = (DownloadItem) v.getTag();
                    listener.onDelete(downloadItem);
                    break;
            }
        }
    };

    public DownloadViewHolder(View itemView, OnItemActionListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public void bind(DownloadItem downloadItem, int position) {
        super.bind(downloadItem, position);

        ImageOptions imageOption = new ImageOptions();
        imageOption.setCircle(true);
        downloadAudioPic.setOptions(imageOption);
        // The local cover path is wrapped in the loader's FILE scheme so it is read from disk and
        // drawn as a circle.
        downloadAudioPic.setUri(ImageLoaderAdapter.Scheme.FILE.wrap(downloadItem.getPlayItemEntry().getOfflinePicUrl()));
        ImageLoader.getInstance().display(downloadAudioPic);
        downloadAudioDelete.setTag(downloadItem);
        downloadAudioDelete.setOnClickListener(clickListener);
        downloadItemLayout.setTag(position);
        downloadItemLayout.setOnClickListener(clickListener);
        downloadAudioPlayStateIv.setTag(position);
        downloadAudioPlayStateIv.setOnClickListener(clickListener);
        downloadAudioName.setTag(position);
        downloadAudioName.setOnClickListener(clickListener);
        downloadAudioAlbumName.setTag(position);
        downloadAudioAlbumName.setOnClickListener(clickListener);
        downloadAudioDuration.setTag(position);
        downloadAudioDuration.setOnClickListener(clickListener);
        downloadPlayHistory.setTag(position);
        downloadPlayHistory.setOnClickListener(clickListener);
        downloadAudioPic.setTag(position);
        downloadAudioPic.setOnClickListener(clickListener);

        PlayItemEntry playItemEntry = downloadItem.getPlayItemEntry();
        if (playItemEntry != null) {
            //设置音频的名字
            String orderNum = String.format(downloadAudioName.getResources().getString(R.string.audio_order_num), playItemEntry.getOrderNum());
            String mainTitle = orderNum + ":  " + playItemEntry.getTitle();
            downloadAudioName.setText(mainTitle);
            downloadAudioDuration.setText(TimeFormatter.format((int) playItemEntry.getDuration()));
            PlayItem playItem = PlaybackManager.getInstance(KaolaApplication.appContext).getCurrentItem();
            int history = 0;
            // The download's id is a String, so the player's id is turned into a string with "" +
            // before comparing. A duration above 0 keeps the division below from dividing by zero.
            // For example, position 30000 of duration 120000 gives 25.
            if (playItem != null && downloadItem.getAudioId() != null && downloadItem.getAudioId().equals("" + playItem.getAudioId()) && playItem.getDuration() > 0) {
                //当前歌曲是正在播放的歌曲
                history = (playItem.getPosition() * 100) / playItem.getDuration();
            } else {
                //判断是否有播放历史
                PlayHistory historyItem = HistoryDbManager.getInstance(downloadAudioPic.getContext()).findAudioByAudioId(playItemEntry.getAudioId());

                // Both stored sources divide by the entry's duration, so they are skipped when it
                // is 0 or less. For example, a paramsOne of "60000" over a duration of 240000
                // gives 25; text that does not parse falls back to 0.
                if (playItemEntry.getDuration() > 0) {
                    if (playItemEntry.getPlayedTime() > 0) {
                        //这里看是否有播放的历史
                        history = (int) (playItemEntry.getPlayedTime() * 100 / playItemEntry.getDuration());
                    } else if (historyItem != null && StringUtils.isNotEmpty(historyItem.getParamsOne())) {
                        try {
                            //换算成百分比,用于显示
                            long tempLong = Integer.parseInt(historyItem.getParamsOne());
                            history = (int) (tempLong * 100 / playItemEntry.getDuration());
                        } catch (Exception e) {
                            history = 0;
                        }
                    }
                }

                // Anything below 1 percent falls through to the history record's own played time
                // and duration.
                if (history < 1) {
                    //如果上面2中都获取不到进去，此处再次通过audioid获取一下
                    history = getHistoryPercent(playItemEntry.getAudioId());
                }
            }

            // Only values above 1 show the label, so 0 and 1 both hide it. INVISIBLE keeps the
            // label's space in the layout. For example, 25 shows the download_history_time_str
            // text followed by "25%".
            if (history > 1) {
                //设置音频的播放时间
                String timeStr = StringUtils.concat(downloadAudioName.getContext().getString(R.string.download_history_time_str), history, "%");
                ViewUtils.setVisibility(downloadPlayHistory, View.VISIBLE);
                downloadPlayHistory.setText(timeStr);

            } else {
                ViewUtils.setVisibility(downloadPlayHistory, View.INVISIBLE);
            }
        }

        //设置音频从何而来
        downloadAudioAlbumName.setText(StringUtils.concat(downloadAudioName.getContext().getString(R.string.album_come_from), playItemEntry.getAlbumName()));
        //设置默认播放状态
        Long audioId = 0L;
        try {
            audioId = Long.parseLong(downloadItem.getAudioId());
        } catch (Exception e) {
        }
        downloadAudioPlayStateIv.setImageResource(RecommendPlayState.getRecommendIcon("1", audioId));

    }

    /**
     * Returns 0 when there is no history record or its duration is not positive. Otherwise it
     * returns the truncated whole percent: 90 played of 300 gives 30.
     */
    private int getHistoryPercent(String audioId) {
        //判断是否有播放历史
        PlayHistory historyItem = HistoryDbManager.getInstance(downloadAudioPic.getContext()).findAudioByAudioId(audioId);
        return ((historyItem != null) &&
                (historyItem.getDuration() > 0))
                ? (int) (historyItem.getPlayedTime() * 100 / historyItem.getDuration()) : 0;
    }

    /**
     * onPlay receives the bind-time row position, while onDelete receives the DownloadItem itself.
     */
    public interface OnItemActionListener {
        void onPlay(int position);

        void onDelete(DownloadItem downloadItem);
    }

}
