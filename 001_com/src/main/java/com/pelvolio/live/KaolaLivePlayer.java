/*
 * Streams 16-bit stereo PCM at 48 kHz from the shared buffer manager to an AudioTrack, doing all
 * looping on a HandlerThread. Message 0 pulls one buffer, writes it and posts itself again at
 * once. It retries after 200 ms when no buffer or an empty one is available. An end-of-stream
 * entry leads through completion to destroy. play, reset and stop post messages and set the state
 * field, which the downloader reads through isState. play also starts the track, and stop also
 * stops and flushes it on a separate thread.
 */
package com.pelvolio.live;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Plays PCM data from the buffer manager through an AudioTrack. All track work runs on a private
 * looper thread.
 */
public class KaolaLivePlayer extends AbsLivePlayer {
	
	private static final String TAG = KaolaLivePlayer.class.getSimpleName();
	private PlayerState state = PlayerState.STATE_IDLE;
	private OnPlayerStateChangedListener listener = null;
	
	public enum PlayerState {
		STATE_IDLE,
		STATE_PLAYING,
		STATE_STOPPED,
		STATE_END,
		STATE_ERROR
	}
	
	/**
	 * Message codes: 0 plays the next buffer, 1 stops, 2 flushes, 3 destroys, 4 ends the show, 6
	 * starts. The constructor starts the thread, and getLooper() blocks until its looper is
	 * ready, so the handler is set once the constructor returns.
	 */
	private class PlayerThread extends HandlerThread {
		
		public final Handler handler;
		
		PlayerThread() {
			super(TAG);
			start();
			
			handler = new Handler(getLooper()) {

				@Override
				public void handleMessage(Message msg) {
					
					switch (msg.what) {
					case 0: // play the next buffer
						BufferEntry bufferInfoEntry = KaolaLiveConstant.getBufferManager().getNextBuffer();
						// No data yet: the listener hears of the gap, and polling resumes after
						// 200 ms.
						if (bufferInfoEntry == null) {
							if (listener != null) {
								listener.onInterrupt(KaolaLivePlayer.this);
							}
							sendEmptyMessageDelayed(0, 200);
							break;
						} else if (bufferInfoEntry.isEndStream()) {
							sendEmptyMessage(4);
							break;
						} else {
							byte[] bytes = bufferInfoEntry.getBuffer();
							if (bytes == null || bytes.length == 0) {
								if (listener != null) {
									listener.onInterrupt(KaolaLivePlayer.this);
								}
								sendEmptyMessageDelayed(0, 200);
								break;
							} else {
								if (listener != null) {
									listener.onNextBuffer(KaolaLivePlayer.this);
								}
							}
							byte audio[] = bufferInfoEntry.getBuffer();  
							
							long start = System.currentTimeMillis();
							// In stream mode this write blocks until the data is queued, which
							// paces the loop at the playback rate.
							audioTrack.write(audio, 0, audio.length);
							sendEmptyMessage(0);
						}
						break;
					case 1: // stop
						// Removing queued 0 messages ends the pull loop. A 0 already running
						// finishes first, since messages are handled one at a time.
						if (hasMessages(0)) {
							removeMessages(0);
						}
						synchronized (audioTrack) {
							audioTrack.stop(); 
							audioTrack.flush();  
						}
						
						if (listener != null) {
							listener.onStopped(KaolaLivePlayer.this);
						}
						
						break;
					case 2: // flush
						if (hasMessages(0)) {
							removeMessages(0);
						}
						synchronized (audioTrack) {
							audioTrack.stop(); 
							audioTrack.flush();  
						}
						break;
					// Releases the track, clears the field and quits the looper, so this player
					// cannot play again. The downloader's init builds a new one.
					case 3: // destroy
						if (hasMessages(0)) {
							removeMessages(0);
						}
						synchronized (audioTrack) {
							audioTrack.release(); 
						}
						audioTrack = null;
						getLooper().quit();
						
						break;
					case 4: // end of live show
						if (listener != null) {
							listener.onCompletion(KaolaLivePlayer.this);
						}
						sendEmptyMessage(3);
						break;
						
					case 6: // start
						if (listener != null) {
							listener.onPlaying(KaolaLivePlayer.this);
						}
						sendEmptyMessage(0);
						break;

					default:
						break;
					}
				}
			};
		}
	}
	
	private AudioTrack audioTrack;
	private PlayerThread playerThread;
	
	public KaolaLivePlayer() {
		this.setState(PlayerState.STATE_IDLE);
		// 48000 Hz × 2 channels × 2 bytes is 192000 bytes per second, so this buffer holds one
		// second of audio.
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				48000,
				AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT,
		        192000,AudioTrack.MODE_STREAM);  
		
		playerThread = new PlayerThread();
	}
	
	public void setListener(OnPlayerStateChangedListener listener) {
		this.listener = listener;
	}
	
	public void play() {
		// An initialized track is started and message 6 reports playing and begins the pull loop.
		// Otherwise only a pull message is queued, if none is pending.
		synchronized (audioTrack) {
			if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				audioTrack.play();
				this.setState(PlayerState.STATE_PLAYING);
				
				playerThread.handler.sendEmptyMessage(6);
			} else if (!playerThread.handler.hasMessages(0)) {
				playerThread.handler.sendEmptyMessage(0);
			}
		}
	}
	
	public void stop() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A local copy is kept because message 3 may set the field to null on the player
				// thread.
				AudioTrack track = audioTrack;
				if (track != null) {
					synchronized(track) { 
						if (track.getState() == AudioTrack.STATE_INITIALIZED) {
							try {
								track.stop(); 
								track.flush(); 
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}).start();
		if (playerThread != null) {
			boolean alive = playerThread.isAlive();
			if (alive) {
				playerThread.handler.sendEmptyMessage(3);
			}
		}
		
		// The state becomes STATE_END at once, before the posted destroy has run.
		this.setState(PlayerState.STATE_END);
	}
	
	/**
	 * Flushes the queued audio (message 2) and goes back to idle; the track stays usable.
	 */
	@Override
	public void reset() {
		if (playerThread != null) {
			playerThread.handler.sendEmptyMessage(2);
		}
		this.setState(PlayerState.STATE_IDLE);
	}

	/**
	 * Same as stop(): the track is destroyed.
	 */
	@Override
	public void release() {
		stop();
	}

	public boolean isState(PlayerState state) {
		boolean equal = false;
		if (this.state == state) {
			equal = true;
		}
		return equal;
	}
	
	public void setState(PlayerState state) {
		this.state = state;
	}

}
