/*
 * Gives the plug-in one shared entry point to the player service. Each control method builds a
 * Command through its static factory and calls send with the stored context, so playback, lock and
 * alert requests all leave as intents. The Cursor methods query content providers by fixed URIs,
 * one with the album id appended, and return whatever the resolver gives. The listener field is
 * state shared with the command classes: the execute methods of AlertCommand, ErrorCommand,
 * LockCommand and PlayerCommand fetch it through getInstance and getPlayerListener and skip the
 * callback while it is null, so setPlayerListener must run before any event can be delivered.
 */
package com.auto.pelvolio;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.auto.pelvolio.bean.Alert;
import com.auto.pelvolio.bean.Player;
import com.auto.pelvolio.command.AlbumCommand;
import com.auto.pelvolio.command.AlertCommand;
import com.auto.pelvolio.command.AudioCommand;
import com.auto.pelvolio.command.LockCommand;
import com.auto.pelvolio.command.OfflineCommand;
import com.auto.pelvolio.command.PgcCommand;
import com.auto.pelvolio.command.PlayerCommand;

public class PlayerFacade {

    private Context context;
    /**
     * Process-wide singleton; the context passed on the first getInstance call is the one every
     * later command is sent with, and contexts passed later are ignored.
     */
    private static PlayerFacade instance;
    private Player.OnPlayerListener playerListener;

    /**
     * The first null check avoids locking once the instance exists; the second check inside the
     * lock stops two threads that both saw null from creating two facades.
     */
    public static PlayerFacade getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayerFacade.class) {
                if (instance == null) {
                    instance = new PlayerFacade(context);
                }
            }
        }
        return instance;
    }

    private PlayerFacade(Context context) {
        this.context = context;
    }

    //********************************公共方法*******************************/

    /**
     * 播放或继续播放
     */
    public void play() {
        // Sends a PlayerCommand carrying only a state, so its position stays -1 and its extra
        // stays null.
        PlayerCommand.ofState(Player.State.PLAY).send(context);
    }

    /**
     * 播放指定id音频
     *
     * @param contentId 音频id
     */
    public void play(long contentId) {
        AudioCommand.ofAudio(contentId).send(context);
    }

    public void playAlbum(String albumId) {
        AlbumCommand.ofAlbum(albumId).send(context);
    }

    /**
     * 播放指定id的离线集合
     */
    public void playOfflineAlbum(String albumId, int position) {
        // The position argument travels as the command's index field.
        OfflineCommand.ofOfflineAlbum(albumId, position).send(context);
    }

    /**
     * 播放pgc
     */
    public void playPgc(String pgcId) {
        PgcCommand.ofPgc(pgcId).send(context);
    }


    /**
     * 暂停当前播放
     */
    public void pause() {
        PlayerCommand.ofState(Player.State.PAUSE).send(context);
    }

    /**
     * 播放上一曲
     */
    public void previous() {
        PlayerCommand.ofState(Player.State.PREVIOUS).send(context);
    }

    /**
     * 播放下一曲
     */
    public void next() {
        PlayerCommand.ofState(Player.State.NEXT).send(context);
    }

    /**
     * 根据文件名锁屏
     */
    public void lock(String fileName) {
        // Sends locked true with the given name and resource 0; lock(int) below sends locked true
        // with an empty name and the resource.
        LockCommand.ofFile(fileName).send(context);
    }

    /**
     * 根据res锁屏
     */
    public void lock(int res) {
        LockCommand.ofResource(res).send(context);
    }

    /**
     * 释放锁屏
     */
    public void unLock() {
        // Sends locked false with an empty name and resource 0, so only the flag differs from a
        // lock request.
        LockCommand.ofLocked(false).send(context);
    }

    /**
     * 发送提示
     */
    public void showAlert(Alert.Type type, Alert.Control control) {
        AlertCommand.ofAlert(type, control).send(context);
    }

    //********************************Provider************************************/
    public Cursor getHistoryList() {
        Uri uri = Uri.parse("content://com.beltevel.myradio.historyProvider/histories");
        // Null projection, selection and sort order ask for all columns of all rows; the resolver
        // may return null when the provider cannot be found, and the caller must close any Cursor
        // it gets.
        return context.getContentResolver().query(uri, null, null, null, null);
    }

    /**
     * Every downloaded audio, for the Ford plug-in's offline menu. The caller closes the Cursor.
     */
    public Cursor getOfflineAudios() {
        Uri uri = Uri.parse("content://com.beltevel.myradio.downloadProvider/audios");
        return context.getContentResolver().query(uri, null, null, null, null);
    }

    public Cursor getDownloadAlbumList() {
        Uri uri = Uri.parse("content://com.beltevel.myradio.downloadProvider/albums");
        return context.getContentResolver().query(uri, null, null, null, null);
    }

    public Cursor getDownloadAlbum(long albumId) {
        // The id becomes the last path segment, e.g. 42 gives the path album/42.
        Uri uri = Uri.parse("content://com.beltevel.myradio.downloadProvider/album/" + albumId);
        return context.getContentResolver().query(uri, null, null, null, null);
    }


    //*******************************Listener**************************************/

    public Player.OnPlayerListener getPlayerListener() {
        // Logs on every read whether a listener is set; the command classes read it before each
        // callback.
        Log.e("kaola.dongruan", "getOnPlayerListener: " + (playerListener == null ? "onPlayerListener==null" : "onPlayerListener!=null"));
        return playerListener;
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks, since the command classes
     * check for null before calling it.
     */
    public void setPlayerListener(Player.OnPlayerListener playerListener) {
        this.playerListener = playerListener;
    }
}
