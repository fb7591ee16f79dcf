/*
 * Holds the single DataController link and turns app data into replies sent over it. start creates
 * the controller, attaches the KoalaDataNotify and the context, and begins work with the bind
 * action. Every send method then calls controller.getKoalaDataReply(), so start must come first,
 * and the send methods fail after release clears the controller. The list senders share one
 * pattern: a null or empty list becomes a FAILURE status with a null payload; otherwise the reply
 * carries SUCCESS and the list converted to an object array by NeuAdapter. Playback replies read
 * the current audio, radio, source and progress from the PlayList singleton.
 */
package com.beltevel.myradio.neu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.beltevel.myradio.neu.bean.DownloadAlbum;
import com.beltevel.myradio.neu.bean.NeuAdapter;
import com.beltevel.myradio.neu.bean.NeuStatus;
import com.beltevel.myradio.neu.util.BitmapUtil;
import com.pelvolio.sdk.core.modle.AudioInfo;
import com.pelvolio.sdk.core.modle.CommonRadioPGC;
import com.pelvolio.sdk.core.modle.HistoryItem;
import com.pelvolio.sdk.core.modle.SelectionAlbumData;
import com.neusoft.ssp.link.koalafmsdk.Data;
import com.neusoft.ssp.link.koalafmsdk.DataController;
import com.neusoft.ssp.link.koalafmsdk.KoalaDataNotify;

import java.util.List;

/**
 * As a single-constant enum, INSTANCE is the only proxy, and getInstance just returns it.
 */
public enum  NeuProxy {
    INSTANCE;

    private DataController controller;
    /**
     * Saved by start for sendHistory, whose adapter needs a context.
     */
    private Context mContext;

    public static NeuProxy getInstance() {
        return INSTANCE;
    }

    public void start(Context context, String bindAction, KoalaDataNotify notify) {
        mContext = context;
        // Each call creates a new controller, which replaces any earlier one held here.
        controller = new DataController();
        controller.setKoalaDataNotify(notify);
        controller.setContext(context);
        controller.startWork(bindAction);
        Log.d("NeuProxy", "start work");
    }

    /**
     * True from start until release. It checks only that a controller exists.
     */
    public boolean isReady() {
        return controller != null;
    }

    public void sendDownloadAlbums(Data data, List<DownloadAlbum> downloadAlbumList, boolean hasMore) {
        Log.d("NeuProxy", "replyDownAlbumList");
        // hasMore is sent even on failure, mapped to a status by NeuStatus.More.fromBoolean.
        if (downloadAlbumList == null || downloadAlbumList.isEmpty()) {
            controller.getKoalaDataReply().replyDownAlbumList(data, NeuStatus.Result.FAILURE.getStatus(), NeuStatus.More.fromBoolean(hasMore).getStatus(), null);
        } else {
            controller.getKoalaDataReply().replyDownAlbumList(data, NeuStatus.Result.SUCCESS.getStatus(), NeuStatus.More.fromBoolean(hasMore).getStatus(), NeuAdapter.create(downloadAlbumList).toObjectList().toArray());
        }
    }

    public void sendDownloadPrograms(Data data, List<AudioInfo> audioInfoList, boolean hasMore) {
        Log.d("NeuProxy", "replyDownProgramList");
        if (audioInfoList == null || audioInfoList.isEmpty()) {
            controller.getKoalaDataReply().replyDownProgramList(data, NeuStatus.Result.FAILURE.getStatus(), NeuStatus.More.fromBoolean(hasMore).getStatus(), null);
        } else {
            controller.getKoalaDataReply().replyDownProgramList(data, NeuStatus.Result.SUCCESS.getStatus(), NeuStatus.More.fromBoolean(hasMore).getStatus(), NeuAdapter.create(audioInfoList).toObjectList().toArray());
        }
    }

    public void sendHistory(Data data, List<HistoryItem> historyList) {
        Log.d("NeuProxy", "replyHistoryList");
        if (historyList == null || historyList.isEmpty()) {
            controller.getKoalaDataReply().replyHistoryList(data, NeuStatus.Result.FAILURE.getStatus(), null);
        } else {
            // History is the only list converted with the stored context, which is set on the
            // adapter before toObjectList runs.
            NeuAdapter adapter = NeuAdapter.create(historyList);
            adapter.setContext(mContext);
            controller.getKoalaDataReply().replyHistoryList(data, NeuStatus.Result.SUCCESS.getStatus(), adapter.toObjectList().toArray());
        }
    }

    public void sendRadioList(Data data, List<CommonRadioPGC> list) {
        Log.d("NeuProxy", "push radio list");
        if (list == null || list.isEmpty()) {
            controller.getKoalaDataReply().replyRadiolist(data, NeuStatus.Result.FAILURE.getStatus(), null);
        } else {
            controller.getKoalaDataReply().replyRadiolist(data, NeuStatus.Result.SUCCESS.getStatus(), NeuAdapter.create(list).toObjectList().toArray());
        }
    }

    public void sendSelectionList(Data data, List<SelectionAlbumData> list) {
        if (list == null || list.isEmpty()) {
            controller.getKoalaDataReply().replySelectList(data, NeuStatus.Result.FAILURE.getStatus(), null);
        } else {
            controller.getKoalaDataReply().replySelectList(data, NeuStatus.Result.SUCCESS.getStatus(), NeuAdapter.create(list).toObjectList().toArray());
        }
    }

    public void sendPlayInfo(Data data) {
        Log.e("radio.headunit", "reply play info");
        AudioInfo audioInfo = PlayList.getInstance().getCurrentAudio();
        // These defaults are sent when there is no current audio: empty strings and a total of 0.
        // cur still comes from PlayList progress in that case.
        String name = "";
        String albumName = "";
        String id = "";
        String albumId = "";
        int cur = PlayList.getInstance().getProgress();
        int total = 0;
        if(audioInfo != null) {
            Log.e("radio.headunit", "reply play info -> audioInfo != null");
            albumId = String.valueOf(audioInfo.getAlbumId());
            name = audioInfo.getAudioName();
            albumName = audioInfo.getAlbumName();
            // The duration is cast to int.
            total = (int)audioInfo.getDuration();
            // The id depends on the source. RADIO, and HISTORY with a PGC type, send the current
            // radio's id, or an empty id if there is no radio. HISTORY with ALBUM, and every other
            // source, send the audio id. HISTORY with any other type leaves the id empty. For
            // example, with a RADIO source and a radio id of 42, id is "42", while albumId still
            // comes from the audio.
            switch (PlayList.getInstance().getSource()) {
                case HISTORY:
                    switch (PlayList.getInstance().getRType()) {
                        case PGC:
                            CommonRadioPGC radio = PlayList.getInstance().getCurrentRadio();
                            if (radio != null) {
                                id = String.valueOf(radio.getId());
                            }
                            break;
                        case ALBUM:
                            id = String.valueOf(audioInfo.getAudioId());
                            break;
                    }
                    break;
                case RADIO:
                    CommonRadioPGC radio = PlayList.getInstance().getCurrentRadio();
                    if (radio != null) {
                        id = String.valueOf(radio.getId());
                    }
                    break;
                default:
                    id = String.valueOf(audioInfo.getAudioId());
                    break;
            }
        }else{
            Log.e("radio.headunit", "reply play info -> audioInfo == null");
        }
        Log.e("radio.headunit", "reply play info->getKoalaDataReply");
        // The source code from PlayList is sent even when no audio is current.
        controller.getKoalaDataReply().replyPlayinfo(data, name, albumName, cur, total, id, albumId, PlayList.getInstance().getSource().getSource());
    }

    public void sendPlayImage(Data data, Bitmap bitmap) {
        AudioInfo audioInfo = PlayList.getInstance().getCurrentAudio();
        NeuStatus.Source source = PlayList.getInstance().getSource();
        // The name falls back to an empty string when there is no current audio. A null bitmap
        // gives FAILURE and no bytes.
        String name = audioInfo != null ? audioInfo.getAudioName() : "";
        if (bitmap == null) {
            controller.getKoalaDataReply().replyPlayImage(data, NeuStatus.Result.FAILURE.getStatus(), null, name, source.getSource());
        } else {
            controller.getKoalaDataReply().replyPlayImage(data, NeuStatus.Result.SUCCESS.getStatus(), BitmapUtil.bitmapToBytes(bitmap), name, source.getSource());
        }
    }

    public void sendWwanPlayPrompt(Data data) {
        controller.getKoalaDataReply().replyPlayWithwwan(data);
    }

    /**
     * sendPlay and sendPause both use replyPlayorpause and differ only in the NeuStatus.Player
     * status.
     */
    public void sendPlay(Data data) {
        controller.getKoalaDataReply().replyPlayorpause(data, NeuStatus.Player.PLAY.getStatus());
    }

    public void sendPause(Data data) {
        controller.getKoalaDataReply().replyPlayorpause(data, NeuStatus.Player.PAUSE.getStatus());
    }

    /**
     * sendFirst and sendLast both use replyFirstorlast and differ only in the NeuStatus.List
     * status.
     */
    public void sendFirst(Data data) {
        controller.getKoalaDataReply().replyFirstorlast(data, NeuStatus.List.FIRST.getStatus());
    }

    public void sendLast(Data data) {
        controller.getKoalaDataReply().replyFirstorlast(data, NeuStatus.List.LAST.getStatus());
    }

    /**
     * id and source are passed back unchanged. A non-null bitmap is converted to bytes by
     * BitmapUtil.
     */
    public void sendImage(Data data, String id, int source, Bitmap bitmap) {
        if(bitmap == null){
            controller.getKoalaDataReply().replyGetimage(data, NeuStatus.Result.FAILURE.getStatus(), id, source, null);
        }else{
            controller.getKoalaDataReply().replyGetimage(data, NeuStatus.Result.SUCCESS.getStatus(), id, source, BitmapUtil.bitmapToBytes(bitmap));
        }
    }

    public void sendError(Data data, NeuStatus.Error error) {
        controller.getKoalaDataReply().replyError(data, error.getStatus());
    }

    /**
     * Only drops the reference. After this, isReady is false, and any send method throws
     * NullPointerException until start runs again.
     */
    public void release() {
        controller = null;
    }
}
