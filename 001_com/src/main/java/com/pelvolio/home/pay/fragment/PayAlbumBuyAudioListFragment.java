/*
 * Loads one page of an album's audios through a presenter once the enter animation ends. It lets
 * the user tick the audios that can be bought. showAudioList stores each non-null list in the
 * PayAudioManager singleton and in the adapter. Row taps and buyAudios change selections in that
 * manager, post msg_update_audio_num on the EventBus and redraw rows. When the manager reports the
 * selection is full, a toast appears instead. The adapter is created together with the view,
 * before any data arrives.
 */
package com.pelvolio.home.pay.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.pay.adapter.PayAlbumBuyAudioListAdapter;
import com.pelvolio.home.pay.manager.PayAudioManager;
import com.pelvolio.home.pay.presenter.PayAlbumBuyAudioListPresenter;
import com.pelvolio.home.pay.view.AudioListView;
import com.pelvolio.home.pay.viewholder.PayAlbumBuyAudioListViewHolder;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

/**
 * Lists the audios of one page identified by position; selections are kept in the shared
 * PayAudioManager under that position.
 */
public class PayAlbumBuyAudioListFragment extends PresenterFragment implements AudioListView {

    @BindView(R.id.pay_album_buy_audio_list_recycler)
    RecyclerView payAlbumBuyAudioListRecycler;

    /**
     * audioId, position and order go unchanged to loadAudioList; position is also the key used for
     * every PayAudioManager call here.
     */
    private String audioId;
    private int position;
    private int order;
    /**
     * Null until the first non-null showAudioList; onAudioClick and buyAudios both read it.
     */
    private ArrayList<AudioInfo> audioList;

    private PayAlbumBuyAudioListAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Values are set through setters, not an arguments Bundle, so they live only in this instance.
     */
    public static final PayAlbumBuyAudioListFragment newInstance(String id, int pos, int order) {
        PayAlbumBuyAudioListFragment fragment = new PayAlbumBuyAudioListFragment();
        fragment.setAudioId(id);
        fragment.setPosition(pos);
        fragment.setOrder(order);
        return fragment;
    }

    protected PayAlbumBuyAudioListPresenter newPresenter(){
        return new PayAlbumBuyAudioListPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_pay_album_buy_audio_list, container, false);
        ButterKnife.bind(this, view);

        // onViewReady is called here right after binding, so the adapter exists before
        // showAudioList can call setData.
        onViewReady(view);
        return view;
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();

        // Both showAudioList and onAudioListFailed hide this indicator again.
        showLoading();
        ((PayAlbumBuyAudioListPresenter) presenter).loadAudioList(audioId, position, order);
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // audioSelectListener is passed to the adapter so that row taps come back to this
        // fragment.
        adapter = new PayAlbumBuyAudioListAdapter(getSafeContext(), audioSelectListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getSafeContext());
        payAlbumBuyAudioListRecycler.setLayoutManager(layoutManager);
        payAlbumBuyAudioListRecycler.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation nextAnim) {
        super.onEnterAnimationEnd(enter, nextAnim);
        onFirstLoad();
    }

    @Override
    public void showAudioList(ArrayList<AudioInfo> list) {
        hideLoading();

        // A null list hides the indicator but leaves the manager, audioList and the adapter
        // unchanged.
        if (list != null){
            // The manager receives the list under this page's position before the adapter shows
            // it.
            PayAudioManager.getInstance().saveAudioList(position, list);
            audioList = list;
            adapter.setData(audioList, false);
        }
    }

    @Override
    public void onAudioListFailed(int code, String errorMsg) {
        hideLoading();

        if (StringUtils.isNotEmpty(errorMsg)){
            ToastUtil2.showToast(getSafeContext(), errorMsg, Toast.LENGTH_SHORT);
        }
    }

    private PayAlbumBuyAudioListViewHolder.OnAudioClickListener audioSelectListener = new PayAlbumBuyAudioListViewHolder.OnAudioClickListener() {
        @Override
        public void onAudioClick(AudioInfo audioInfo) {
            // Only audios whose getBuyStatus() returns 3 respond; taps on any other status are
            // ignored.
            if (audioInfo.getBuyStatus() == 3){
                // The row index comes from indexOf on audioList, so it matches the adapter only
                // while both hold the same list.
                int index = audioList.indexOf(audioInfo);
                // An audio already in selected state always goes through; an unselected one goes
                // through only while isSelectionFull is false, otherwise a toast appears.
                if (audioInfo.isSelectState() || !PayAudioManager.getInstance().isSelectionFull()){
                    PayAudioManager.getInstance().selectAudio(position, audioInfo);
                    EventBus.getDefault().post(true, "msg_update_audio_num");
                    // Only the tapped row is redrawn, while the event lets listeners elsewhere
                    // update their counts.
                    adapter.notifyItemChanged(index);
                }else {
                    ToastUtil2.showToast(getSafeContext(), getString(R.string.buy_audio_max_str), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The whole page's list goes to selectAll only if canSelectAll approves it; otherwise nothing
     * changes and a toast appears.
     */
    public void buyAudios() {
        if (PayAudioManager.getInstance().canSelectAll(position, audioList)){
            PayAudioManager.getInstance().selectAll(position, audioList);
            // The one-argument setData redraws the full list after the manager's selection
            // changes.
            adapter.setData(audioList);
            EventBus.getDefault().post(true, "msg_update_audio_num");
        }else {
            ToastUtil2.showToast(getSafeContext(), getString(R.string.buy_audio_max_str), Toast.LENGTH_SHORT);
        }
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
