/*
 * Pull-to-refresh indicator with two behaviours chosen by mode. In pull-from-start mode,
 * refreshing plays a frame animation and appends cycling dots to the label once per second through
 * a shared Handler. In pull-from-end mode, it spins the image with an endless rotation instead.
 * The base class calls refreshingImpl to start the animation and resetImpl to stop it, and
 * stopAnimation undoes whichever one the mode started.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.R;

/**
 * 自定义KaolaLoadingLayout，实现专属动画与布局
 */
public class KaolaLoadingLayout extends LoadingLayout {
	/**
	 * One Handler is shared by every instance, so clearing it in stopAnimation cancels dot
	 * runnables posted by any instance.
	 */
	private static Handler handler = new Handler();
	
	/**
	 * Both fields are built only for PULL_FROM_END and stay null otherwise.
	 */
	private Animation rotateAnimation;
	private Matrix matrix;
	
	public KaolaLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		
		if (mode == Mode.PULL_FROM_END) {
			mHeaderImage.setScaleType(ScaleType.MATRIX);
			matrix = new Matrix();
			mHeaderImage.setImageMatrix(matrix);
			
			// The rotation turns 3 * 240 = 720 degrees, which is two full turns, about the image
			// centre in each 1200 ms cycle.
			rotateAnimation = new RotateAnimation(0, 3 * 240, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
			rotateAnimation.setDuration(1200);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setRepeatMode(Animation.RESTART);
		}
	}
	@Override
	protected int getLayoutResId(Orientation scrollDirection, Mode mode) {
		int resId;
		// End mode gets the footer layout and start mode gets the label layout; any other mode
		// falls back to the base class layout.
		switch (mode) {
			case PULL_FROM_END:
				resId = R.layout.layout_refresh_footer1;
			break;
			case PULL_FROM_START:
				resId = R.layout.layout_refresh_lable1;
			break;
			default:
				resId = super.getLayoutResId(scrollDirection, mode);
			break;
		}
		return resId;
	}
	@Override
	protected int getDefaultDrawableResId() {
		// ic_refresh_01 is also the still frame that stopAnimation restores in start mode.
		return mMode == Mode.PULL_FROM_START ? R.drawable.ic_refresh_01 : R.drawable.ic_loading;
	}
    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }
	@Override
	protected void onPullImpl(float scaleOfLayout) {
	}
	@Override
	protected void pullToRefreshImpl() {
		
	}
	@Override
	protected void refreshingImpl() {
		if (mMode == Mode.PULL_FROM_START) {
			startFrameAnimation();
		} else {
			mHeaderImage.startAnimation(rotateAnimation);
		}
	}
	@Override
	protected void releaseToRefreshImpl() {
		
	}
	
	@Override
	protected void resetImpl() {
		stopAnimation();
	}
	/**
	 * The matrix null check is needed because the matrix exists only in end mode.
	 */
	private void resetMatrix() {
		if (matrix != null) {
			matrix.reset();
			mHeaderImage.setImageMatrix(matrix);
		}
	}
	/**
	 * 为ImageView设置帧动画并播放，同时开始文字动画
	 */
	public void startFrameAnimation() {
		mHeaderImage.setImageResource(R.drawable.refresh_animation);
		// The cast requires refresh_animation to inflate to an AnimationDrawable, or it throws
		// ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable)mHeaderImage.getDrawable();
		animationDrawable.start();
		startDotsAnimation(mRefreshingLabel, mHeaderText);
	}
	/**
	 * 开始循环切换文字，实现循环加载...的动画效果
	 */
	private void startDotsAnimation(final CharSequence defaultValue, final TextView textView) {
		Runnable mRunnable = new Runnable() {
		    final String dot = ".";
		    final String space = " ";
			
			int dotCount = 0;
			StringBuilder builder = new StringBuilder();
			public void run() {
				// The builder is reused across ticks, so it is cleared before each new suffix.
				builder.delete(0, builder.length());
				// The suffix cycles through ".  ", "..." wait-free steps as follows: count 0 gives
				// ".  ", 1 gives ".. ", 2 gives "...", and 3 sets the count to -1 and gives three
				// spaces. The increment then brings the count back to 0, making a four-second
				// cycle. Every suffix is three characters long.
				if(dotCount==0){
					builder.append(dot).append(space).append(space);
				}else if(dotCount==1){
					builder.append(dot).append(dot).append(space);
				}else if(dotCount==2){
					builder.append(dot).append(dot).append(dot);
				}else{
					dotCount=-1;
					builder.append(space).append(space).append(space);
				}
				textView.setText(defaultValue + "" + builder.toString());
				dotCount++;
				// The runnable reposts itself every second until stopAnimation clears the handler.
				handler.postDelayed(this, 1000);
			}
		};
		handler.post(mRunnable);
	}
	/**
	 * 停止ImageView播放帧动画
	 */
	public void stopAnimation() {
		// Start mode restores the still frame and removes all pending dot runnables. End mode only
		// has a rotation and matrix to undo.
		if (mMode == Mode.PULL_FROM_START) {
			mHeaderImage.setImageResource(R.drawable.ic_refresh_01);
			mHeaderImage.clearAnimation();
			handler.removeCallbacksAndMessages(null);
		} else {
			mHeaderImage.clearAnimation();
			resetMatrix();
		}
	}
}
