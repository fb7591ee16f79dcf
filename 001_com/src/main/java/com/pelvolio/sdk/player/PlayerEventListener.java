/*
 * Bundles six MediaPlayer callback interfaces so a single object can be registered for every one.
 */
package com.pelvolio.sdk.player;

import android.media.MediaPlayer;

interface PlayerEventListener extends MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
}
