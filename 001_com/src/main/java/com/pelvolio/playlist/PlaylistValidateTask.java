/*
 * Runs a playlist check as an AsyncTask and hands the PlaylistValidator result to an
 * IPlaylistCheckListener. onPostExecute maps the result's state to one listener callback.
 */
package com.pelvolio.playlist;

import android.os.AsyncTask;

import com.pelvolio.bean.AbsPlaylistEntry;

/**
 * 异步检查播单是否有效，并将结果回调给监听器
 */
public class PlaylistValidateTask extends AsyncTask<String, Void, PlaylistValidateTask.PlaylistValidator> {

    private AbsPlaylistManager.IPlaylistCheckListener mPlaylistCheckListener;

    public PlaylistValidateTask(AbsPlaylistManager.IPlaylistCheckListener playlistCheckListener) {
        mPlaylistCheckListener = playlistCheckListener;
    }

    @Override
    protected PlaylistValidator doInBackground(String... params) {
        return null;
    }

    @Override
    protected void onPostExecute(PlaylistValidator playlistValidator) {
        super.onPostExecute(playlistValidator);
        // VALIDATE and INVALIDATE pass the checked playlist on, ERROR passes nothing, and any
        // other value triggers no callback.
        switch (playlistValidator.validateState) {
            case VALIDATE: // 播单没有过期，可以继续播放
                mPlaylistCheckListener.onValidate(playlistValidator.playlist);
                break;
            case INVALIDATE: // 播单过期
                mPlaylistCheckListener.onInValidate(playlistValidator.playlist);
                break;
            case ERROR:
                // 检查时异常
                mPlaylistCheckListener.onError();
                break;
            default:
                break;
        }
    }

    enum ValidateState {
        VALIDATE,// 播单没有过期，可以继续播放
        INVALIDATE, // 播单过期
        ERROR
    }

    /**
     * A mutable result holder: each on* method sets the state and the playlist together so they
     * stay consistent, and onError clears the playlist.
     */
    public static class PlaylistValidator {

        private ValidateState validateState;
        private AbsPlaylistEntry playlist;

        public PlaylistValidator(AbsPlaylistEntry playlist, ValidateState validateState) {
            this.playlist = playlist;
            this.validateState = validateState;

        }

        public void onValidate(AbsPlaylistEntry playlist) {
            this.playlist = playlist;
            this.validateState = ValidateState.VALIDATE;
        }

        public void onInvalidate(AbsPlaylistEntry playlist) {
            this.playlist = playlist;
            this.validateState = ValidateState.INVALIDATE;
        }

        public void onError() {
            this.playlist = null;
            this.validateState = ValidateState.ERROR;
        }
    }
}
