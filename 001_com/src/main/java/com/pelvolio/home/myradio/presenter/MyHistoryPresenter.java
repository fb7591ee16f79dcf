/*
 * Builds the listening-history list from the local history database on an io thread and delivers
 * it to the view on the main thread. It also pulls remote history into that database and asks the
 * server to clear history. loadHistory wraps buildHistoryData in a Single, and buildHistoryData
 * turns each PlayHistory into a HistoryShowItem with titles chosen by resource type, a resized
 * picture URL, an offline flag and a listen-time label. syncHistory runs only for a logged-in user
 * and does not refresh the view, so imported entries appear on the next loadHistory. clearHistory
 * only reports the server's answer to the view.
 */
package com.pelvolio.home.myradio.presenter;

import android.content.Context;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.ListenHistoryDao;
import com.pelvolio.dao.model.ListenHistoryData;
import com.pelvolio.download.database.DownloadDbManager;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.history.PlayHistory;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.myradio.modle.HistoryShowItem;
import com.pelvolio.home.myradio.view.MyRadioListView;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.TimeFormatUtil;
import com.pelvolio.util.UrlUtil2;

import io.reactivex.Single;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyHistoryPresenter extends BasePresenter<MyRadioListView> {

    private ListenHistoryDao historyDao;

    public MyHistoryPresenter() {
        historyDao = new ListenHistoryDao(KaolaApplication.appContext, "MyHistoryPresenter");
    }

    public void loadHistory(Context context) {
        // The build runs on an io thread because it reads the history and download databases. Any
        // exception thrown while building goes to the error branch, which asks the view to refresh
        // instead of showing a list.
        Single.create((io.reactivex.SingleOnSubscribe<ArrayList<HistoryShowItem>>) emitter -> emitter.onSuccess(buildHistoryData(context)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(historyItems -> {
                    if (getView() != null) {
                        getView().showSubscriptions(historyItems);
                    }
                }, throwable -> {
                    if (getView() != null) {
                        getView().refreshData();
                    }
                });
    }

    private ArrayList<HistoryShowItem> buildHistoryData(Context context) {
        ArrayList<HistoryShowItem> tempHistoryData = new ArrayList<>();
        // When there is no recent history, the method returns an empty list rather than null.
        ArrayList<PlayHistory> tempHistoryList = HistoryDbManager.getInstance(context).getRecentPlayHistory();
        if (!ListUtil.isEmpty(tempHistoryList)) {
            String pgcDefaultName = context.getString(R.string.pgc_name_str);
            String broadcastDefaultName = context.getString(R.string.broadcast_name_str);
            String liveAnchorPrefix = context.getString(R.string.live_program_host);
            // The current time is read once, so every item's interval is measured against the same
            // moment.
            long time = System.currentTimeMillis();
            // This is the radio loaded in the player; for a logged-out user, history entries of
            // this same radio are left out.
            String myFmRadioId = PlaybackManager.getInstance(context).getCurrentRadioId();
            boolean userIsUnLogin = false;
            if (!UserManager.getInstance().isUserLoggedIn()) {
                userIsUnLogin = true;
            }
            for (int i = 0, size = tempHistoryList.size(); i < size; i++) {
                PlayHistory historyItem = tempHistoryList.get(i);
                // The condition reduces to: the user is logged in, or the entry is not the
                // player's current radio.
                if (!userIsUnLogin || userIsUnLogin && !AudioIdUtil.isSameRadio(historyItem.getRadioId(), myFmRadioId)) {
                    HistoryShowItem historyData = new HistoryShowItem();
                    historyData.setHistoryItem(historyItem);
                    String resType = historyItem.getType();
                    // Only type "0" entries look up the download database by audio id, and only
                    // this branch sets the offline flag.
                    if ("0".equals(resType)) {
                        PlayItem cachePlayItem = DownloadDbManager.getInstance().getPlayItem(historyItem.getAudioId());
                        historyData.setOffline(cachePlayItem != null);
                        historyData.setRadioTitle(historyItem.getRadioTitle());
                        historyData.setAudioTitle(historyItem.getAudioTitle());
                    } else if ("3".equals(resType)) {
                        // For types "3" and "11" the first line shows a fixed default name from
                        // resources, and the stored radio title moves to the second line.
                        historyData.setRadioTitle(pgcDefaultName);
                        historyData.setAudioTitle(historyItem.getRadioTitle());
                    } else if ("11".equals(resType)) {
                        historyData.setRadioTitle(broadcastDefaultName);
                        historyData.setAudioTitle(historyItem.getRadioTitle());
                    } else if ("5".equals(resType)) {
                        // Type "5" builds the first line from the host prefix and the stored audio
                        // title through AudioIdUtil.format, and shows the radio title on the
                        // second line.
                        historyData.setRadioTitle(AudioIdUtil.format(liveAnchorPrefix, historyItem.getAudioTitle()));
                        historyData.setAudioTitle(historyItem.getRadioTitle());
                    } else {
                        historyData.setRadioTitle(historyItem.getRadioTitle());
                        historyData.setAudioTitle(historyItem.getAudioTitle());
                    }
                    historyData.setPicUrl(UrlUtil2.resizeImageUrl("/250_250", historyItem.getPicUrl()));
                    long listenTime = historyItem.getTimestamp();
                    // A listen time in the future would give a negative interval, so the absolute
                    // date is shown instead. For example, with now at 1000 and a timestamp of
                    // 1500, the result is -500 and formatTime is used; otherwise the elapsed
                    // milliseconds are formatted by TimeFormatUtil.
                    if ((time - listenTime) < 0) {
                        historyData.setListenIntervalTime(formatTime(listenTime));
                    } else {
                        historyData.setListenIntervalTime(TimeFormatUtil.formatListenTime(KaolaApplication.appContext, (time - listenTime)));
                    }

                    tempHistoryData.add(historyData);
                }
            }
        }
        return tempHistoryData;
    }

    public String formatTime(long timestamp) {
        String formats = "yyyy-MM-dd";
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // across threads. The date uses the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(formats, Locale.CHINA);
        Date date = new Date(timestamp);
        return formatter.format(date);
    }

    public void syncHistory() {
        if (UserManager.getInstance().isUserLoggedIn()) {
            //加载下载历史数据并导入到DB
            historyDao.requestDownloadHistory(new JsonResultCallback() {
                @Override
                public void onResult(Object object) {
                    if (object != null && object instanceof ListenHistoryData) {
                        ListenHistoryData listenHistoryData = (ListenHistoryData) object;
                        // The server reply is merged into the local database; failures are
                        // ignored, and the local history stays as it was.
                        HistoryDbManager.getInstance(getContext()).importListenHistory(listenHistoryData, false);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
        }
    }


    public void clearHistory() {
        historyDao.requestClearHistory(new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                if (getView() != null) {
                    // Any reply counts as success, whatever object it carries, and no message is
                    // passed.
                    getView().showLoadResult(true, null);
                }
            }

            @Override
            public void onError(int resultCode, String resultInfo) {
                if (getView() != null) {
                    getView().showLoadResult(false, null);
                }
            }
        });
    }
}
