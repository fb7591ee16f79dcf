/*
 * A frame-driven custom view. play starts an AsyncTask that advances the shared mCurrentFrame
 * every FRAME_DELAY_MS on a background thread and asks for a redraw at each step. onDraw passes
 * the current frame to the subclass's drawing overload. When the task ends, the subclass's
 * onAnimationCompleted result becomes mPlaying.
 */
package com.pelvolio.guid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;

import com.pelvolio.util.LogUtil;

public abstract class CustomAnimenationView extends View {
	protected static final int MAX_FRAMES = 1000000;
	protected static final int FRAME_DELAY_MS = 20;
	protected int mCurrentFrame = 0;
	protected RefreshTask mRefreshTask;
	protected boolean mPlaying = false;

	public CustomAnimenationView(Context paramContext) {
		super(paramContext);
	}

	/**
	 * This is the loop bound for doInBackground, and subclasses may override it. For example, 50
	 * frames at 20 ms each run about one second.
	 */
	protected int getFrameCount() {
		return 1000000;
	}

	protected int getCurrentFrame() {
		return mCurrentFrame;
	}

	/**
	 * Ignored while mPlaying is true. Otherwise it flags and cancels any earlier task before
	 * starting a new one, whose onPreExecute resets the frame to 0.
	 */
	protected void play() {
		if (mPlaying) {
			LogUtil.Log("mRefreshTask", "ist");
			return;
		}
		mPlaying = false;
		if (mRefreshTask != null) {
			mRefreshTask.mInterrupt = true;
			mRefreshTask.cancel(true);
		}
		mRefreshTask = new RefreshTask();
		mRefreshTask.execute();
	}

	/**
	 * This only sets the flag, so the loop publishes once more and then exits before
	 * onAnimationCompleted runs.
	 */
	public void stop() {
		if (mRefreshTask != null)
			mRefreshTask.mInterrupt = true;
	}

	@SuppressLint({ "WrongCall" })
	protected void onDraw(Canvas canvas) {
		onDraw(canvas, getCurrentFrame());
	}

	public abstract boolean onAnimationCompleted(int currentFrame);

	public abstract void onDraw(Canvas canvas, int currentFrame);

	protected class RefreshTask extends AsyncTask<Void, Integer, Void> {
		private boolean mInterrupt = false;

		public RefreshTask() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// 重置
			mCurrentFrame = 0;
		}

		@Override
		protected Void doInBackground(Void... values) {
			while (true) {
				if (mCurrentFrame >= getFrameCount()) {

					break;
				}
				publishProgress(new Integer[] { mCurrentFrame });
				// A task that play has replaced, or one flagged by stop, leaves here without
				// advancing the frame.
				if (this != mRefreshTask || mInterrupt) {
					mInterrupt = false;
					break;
				} else {
					mCurrentFrame++;
					try {
						Thread.sleep(FRAME_DELAY_MS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread, and onDraw then reads mCurrentFrame rather than the published
			// value.
			invalidate();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the loop ends. A true result makes later play calls do
			// nothing.
			mPlaying = onAnimationCompleted(mCurrentFrame);
		}
	}

}
