/*
 * Turns a list of recommendation entries into rows, each showing the name of the first audio in
 * the entry's audio list, with a divider under every row but the last. The list comes from the
 * second constructor or from setData, which also triggers a redraw; with the first constructor the
 * adapter reports zero rows until setData is called. Tapping a row starts that first audio through
 * PlayerManager and asks the hosting context to show the player screen. It then reports the tap to
 * StatisticsManager with the entry's rid and the audio id.
 */
package com.beltevel.myradio.pelvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.dao.model.AudioListItem;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.dao.model.ListViewItem;
import com.beltevel.myradio.pelvolio.home.IPlayerFragmentControll;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.widget.PlayingAnimationView;

import java.util.List;

public class RecommendHeaderHotAdapter extends BaseAdapter {
    private List<ListViewItem> mDataList;
    private Context context;
    private LayoutInflater listContainer;
    private ImageView mImgPlay;
    PlayingAnimationView mPlayingAnimationView;
    /**
     * These two fields are filled in by the row click handler and kept between clicks, so each
     * click overwrites what the previous one left.
     */
    AudioListItem audioListItem = null;
    AudioInfo audioInfo = null;

    /**
     * This constructor leaves mDataList null, so rows appear only after setData supplies a list.
     */
    public RecommendHeaderHotAdapter(Context context, ImageView imgPlay, String pageCode, PlayingAnimationView animationView) {
        this.context = context;
        this.listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImgPlay = imgPlay;
        mPlayingAnimationView = animationView;
    }

    public RecommendHeaderHotAdapter(Context context, List<ListViewItem> dataList) {
        this.context = context;
        listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDataList = dataList;
    }

    public void setData(List<ListViewItem> DataList) {
        mDataList = DataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view can query the adapter before any data has
        // arrived.
        return mDataList == null ? 0 : mDataList.size();
    }

    public List<ListViewItem> getAllShopList() {
        return mDataList;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot be used to tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    //item界面的绘制代码
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryHolder holder = null;
        // a fresh item view is always inflated, convertView is not reused
        if (true) {
            holder = new CategoryHolder();
            convertView = listContainer.inflate(R.layout.item_recommend_hot, null);
            holder.iv_pause = (ImageView) convertView.findViewById(R.id.iv_pause);
            holder.tv_hot_title = (TextView) convertView.findViewById(R.id.tv_hot_title);
            holder.layout_hot = (LinearLayout) convertView.findViewById(R.id.layout_hot);
            holder.iv_recommend_line = convertView.findViewById(R.id.iv_recommend_line);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        // Each entry needs at least one AudioListItem, because both the title and the click
        // handler read element 0 of its audio list.
        DataListItem item = mDataList.get(position).dataListItem;
        holder.tv_hot_title.setText(((AudioListItem) item.getAudioList().get(0)).getAudioInfo().getAudioName());
        final ImageView iv_pause = holder.iv_pause;
        holder.layout_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The audio id for the statistics report is taken only when the list is non-empty
                // and its first element is not null; otherwise caAudioId stays an empty string.
                if (!ListUtils.equalsNull(item.getAudioList())) {
                    audioListItem = (AudioListItem) item.getAudioList().get(0);
                    if (audioListItem != null) {
                        audioInfo = audioListItem.getAudioInfo();
                    }
                }
                String caAudioId = "";
                if (audioInfo != null) {
                    caAudioId = audioInfo.getAudioId() + "";
                }
                long albumId = ((AudioListItem) item.getAudioList().get(0)).getAudioInfo().getAlbumId();
                String albumName = ((AudioListItem) item.getAudioList().get(0)).getAudioInfo().getAlbumName();
                String albumPic = ((AudioListItem) item.getAudioList().get(0)).getAudioInfo().getAlbumPic();

                AudioInfo mCaAudioInfo = ((AudioListItem) item.getAudioList().get(0)).getAudioInfo();

                // Playback starts with the first audio's album id, name and picture. The context
                // must implement IPlayerFragmentControll, or the cast on the next line throws
                // ClassCastException.
                PlayerManager.getInstance(context).playAudio("0", albumId, albumName, albumPic, mCaAudioInfo);
                ((IPlayerFragmentControll) context).showPlayerFragment();
                // The extra data is joined to an empty string, so a null areatag value is sent as
                // the text "null".
                StatisticsManager.getInstance(context).reportRecommendperateEvent("300009", "200005", "" + item.getRid(), caAudioId, "" + item.getExDatas("areatag"));
            }
        });

        // With three entries, positions 0 and 1 show the divider and position 2 hides it.
        // INVISIBLE keeps the divider's space, so the last row has the same height as the others.
        if (position != mDataList.size() - 1) {
            holder.iv_recommend_line.setVisibility(View.VISIBLE);
        } else {
            holder.iv_recommend_line.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    /**
     * Holds the views looked up once per inflation and is attached to the row as its tag.
     */
    public static class CategoryHolder {
        ImageView iv_pause;
        TextView tv_hot_title;
        LinearLayout layout_hot;
        View iv_recommend_line;
    }
}
