/*
 * Adds onPreparing, which PlayerManager2 calls each time it loads and starts a new source.
 */
package com.pelvolio.sdk.player;

@Deprecated
public interface IKaoLaPlayerListener extends PlayerEventListener {
	public void onPreparing();
}
