/*
 * Uploads the user's listening progress for radio type "0" and writes it into local history, using
 * BasePoller's handler as a timer with the fixed poll id 100001. onPlayChanged keeps the current
 * radio and item, and poll, when logged in, compares them with the last uploaded snapshot and
 * uploads only on change. It then queues another round after retryDelay unless paused. Stopping or
 * switching playback forces one immediate poll through start before the current values are
 * cleared. After each upload, success or failure, the snapshot is stored locally with the server
 * time or, failing that, the device time.
 */
package com.pelvolio.home.polling;

import android.content.Context;
import android.os.Message;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.ListenHistoryDao;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.dao.model.UploadListenHistoryData;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.user.UserManager;

public class PlayUploadManager extends BasePoller {
    /**
     * Server time string read after a successful upload; emptied after an error so
     * saveLocalHistory falls back to the device clock.
     */
    private String serverTime = "";
    /**
     * When true, poll still uploads once but queues no next round.
     */
    private boolean paused = false;
    private PlayItem lastUploadedItem;
    private PlayerRadioListItem lastUploadedRadio;
    private ListenHistoryDao historyDao;
    private Context context3;
    private PlayItem currentItem;
    private PlayerRadioListItem currentRadio;

    /**
     * retryDelay is static in BasePoller, so the 20000 ms set here holds only until another poller
     * calls setRetryDelay.
     */
    private PlayUploadManager() {
        setRetryDelay(20000);
        context3 = KaolaApplication.appContext;
        lastUploadedItem = new PlayItem();
        currentItem = new PlayItem();
        lastUploadedRadio = new PlayerRadioListItem();
        currentRadio = new PlayerRadioListItem();

        historyDao = new ListenHistoryDao(context3, "PlayUploadManager");
    }

    public static PlayUploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final PlayUploadManager INSTANCE = new PlayUploadManager();
    }

    @Override
    public void poll(Context context) {
        // When logged out, nothing is uploaded and no round is queued, so the loop ends.
        if (UserManager.getInstance().isUserLoggedIn()) {
            uploadIfChanged();
            if (!paused) {
                Message msg = handler.obtainMessage(1);
                handler.sendMessageDelayed(msg, retryDelay);
            }
        }
    }

    private void uploadIfChanged() {
        if (currentRadio == null || currentItem == null) {
            return;
        }
        // Example: same radio and audio with played time moving from 30 to 35 triggers an upload;
        // if nothing changed, the round is skipped.
        if (lastUploadedItem == null || lastUploadedRadio == null
                || lastUploadedRadio.getRadioId() != currentRadio.getRadioId()
                || currentItem.getAudioId() != lastUploadedItem.getAudioId()
                || currentItem.getPlayedTime() != lastUploadedItem.getPlayedTime()) {
            if(currentRadio.getRadioType().equals("0")) {
                // The snapshot is taken before the request, so a failed upload is not sent again
                // for the same state.
                saveSnapshot();
                UploadListenHistoryData uploadListenHistoryData = new UploadListenHistoryData();
                uploadListenHistoryData.setmAudioId(currentItem.getAudioId()+"");
                uploadListenHistoryData.setmDuration(currentItem.getDuration());
                uploadListenHistoryData.setmPlayedTime(currentItem.getPlayedTime());
                uploadListenHistoryData.setmRadioId(currentItem.getRadioId()+"");
                uploadListenHistoryData.setmType(currentRadio.getRadioType());
                uploadListenHistoryData.setmTimeStamp(System.currentTimeMillis());
                historyDao.requestUploadHistory(uploadListenHistoryData,new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        serverTime = historyDao.getServerTime();
                        saveLocalHistory();
                    }

                    @Override
                    public void onError(int error, String errorMsg) {

                        serverTime = "";
                        saveLocalHistory();
                    }
                });
            }

        }
    }

    /**
     * 把当前电台和节目信息复制到上次上传的快照中
     */
    public void saveSnapshot() {
        // Copies values rather than keeping references, so in-place changes to the current item,
        // such as played time, still differ from the snapshot next round.
        if (lastUploadedRadio == null) {
            lastUploadedRadio = new PlayerRadioListItem();
        }
        if (lastUploadedItem == null)
            lastUploadedItem = new PlayItem();

        lastUploadedRadio.setRadioType(currentRadio.getRadioType());
        lastUploadedRadio.setTypeId(currentRadio.getTypeId());
        lastUploadedRadio.setRadioId(currentRadio.getRadioId());
        lastUploadedRadio.setRadioName(currentRadio.getRadioName());
        lastUploadedRadio.setOrderMode(currentRadio.getOrderMode());
        lastUploadedRadio.setPicUrl(currentRadio.getPicUrl());

        lastUploadedItem.setAudioId(currentItem.getAudioId());
        lastUploadedItem.setTitle(currentItem.getAudioName());
        lastUploadedItem.setPlayUrl(currentItem.getPlayUrl());
        lastUploadedItem.setAudioPic(currentItem.getAudioPic());
        lastUploadedItem.setPlayedTime(currentItem.getPlayedTime());
        lastUploadedItem.setDuration(currentItem.getDuration());
        lastUploadedItem.setAlbumName(currentItem.getAlbumName());
        lastUploadedItem.setAlbumId(currentItem.getAlbumId());
        lastUploadedItem.setAudioDes(currentItem.getAudioDes());
        lastUploadedItem.setPosition(currentItem.getPosition());

        lastUploadedItem.setOffline(currentItem.isOffline());
        lastUploadedItem.setPayType(currentItem.getPayType());
    }

    /**
     * paused is set before start so this final poll uploads the current state but queues nothing;
     * then the current values are cleared and any queued round removed.
     */
    public void pauseUpload() {
        paused = true;
        if (currentItem != null && currentRadio != null) {
            start(context3, 100001L);//记录上次播放
        }
        currentItem = null;
        currentRadio = null;
        cancelPending();
    }

    public void onPlayChanged(PlayerRadioListItem playerRadioListItem, PlayItem playItem) {
        if (UserManager.getInstance().isUserLoggedIn()) {
            if (playItem != null && playerRadioListItem != null && playerRadioListItem.getRadioType().equals("0")) {
                paused = false;
                if (currentItem != null) {
                    // Switching to an item on another radio flushes the old state at once through
                    // start, before the current values are replaced.
                    if (!currentItem.equals(playItem) && playItem.getRadioId() != currentItem.getRadioId()) {
                        start(context3, 100001L);//记录上次播放
                    }
                }
                // No current radio means polling is idle, as after a pause or at first play;
                // setting pollId lets the handler accept this first delayed round.
                if (currentRadio == null) {
                    setPollId(100001L);
                    Message msg = handler.obtainMessage(1);
                    handler.sendMessageDelayed(msg, retryDelay);
                }
                // If the item's radio id does not match the radio, the previous current values
                // stay.
                if (playItem.getRadioId() == playerRadioListItem.getRadioId()) {//判断audio和radio是否匹配
                    currentItem = playItem;
                    currentRadio = playerRadioListItem;
                }
            } else {
                // Any other radio type or a null argument pauses uploads the same way pauseUpload
                // does.
                paused = true;
                if (currentItem != null && currentRadio != null) {
                    start(context3, 100001L);//记录上次播放
                }
                cancelPending();
                currentItem = null;
                currentRadio = null;
            }
        }
    }

    private void saveLocalHistory() {
        HistoryDbManager historyDbManager = HistoryDbManager.getInstance(context3);
        long tempTimeLong = System.currentTimeMillis();
        // Null, empty or unparsable serverTime leaves the device time in place.
        if (serverTime != null && !serverTime.equals("")) {
            try {
                tempTimeLong = Long.parseLong(serverTime);
            } catch (Exception e) {
            }
        }
        historyDbManager.recordRadioPlayAt(lastUploadedItem, lastUploadedRadio, tempTimeLong);
        historyDbManager.recordAudioPlayAt(lastUploadedItem, lastUploadedRadio, tempTimeLong);
    }
}
