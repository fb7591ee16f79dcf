/*
 * Declares the public play, stop, reset and release controls of a live player, and a listener
 * whose callbacks each receive the player that raised them.
 */
package com.pelvolio.live;

public abstract class AbsLivePlayer {

	public interface OnPlayerStateChangedListener {
		public void onPlaying(AbsLivePlayer player);

		public void onNextBuffer(AbsLivePlayer player);

		public void onCompletion(AbsLivePlayer player);

		public void onStopped(AbsLivePlayer player);

		public void onError(AbsLivePlayer player);

		public void onInterrupt(AbsLivePlayer player);
	}

	public abstract void play();

	public abstract void stop();

	public abstract void release();

	public abstract void reset();

}
