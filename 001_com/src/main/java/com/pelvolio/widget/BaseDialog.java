/*
 * A Dialog subclass whose helpers load a layout into the dialog and then position and size its
 * window: bottom and full width, centered with side margins, or centered at content size. Two of
 * the helpers also set a window animation. None of the helpers calls show(), so the dialog appears
 * only when the caller shows it afterwards. Each time the dialog leaves its window, it is handed
 * to the ReferenceWatcher singleton.
 */
package com.pelvolio.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.beltevel.myradio.R;
import com.beltevel.myradio.leak.ReferenceWatcher;
import com.pelvolio.util.DeviceInfo;

public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Runs after the superclass detach, so the watcher receives the dialog only once its
		// window is gone.
		ReferenceWatcher.getInstance().watch(this);
	}

	/**
	 * 从底部 动画 view弹出
	 * @param context
	 * @param layuot
	 */
	public void showBottomDialog(Context context, int layuot,int layuotHeight){
		this.setContentView(layuot);
		Window dialogWindow = this.getWindow();
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		// A height of 0 means wrap content. Any other value, such as 600, is used directly as the
		// window height in pixels.
		layoutParams.height = layuotHeight != 0 ? layuotHeight : WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(layoutParams);
	}
	
	/**
	 * 居中显示
	 * @param context
	 * @param layuot
	 */
	public void showCenterDialog(Context context, int layuot){
		this.setContentView(layuot);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The width is the short side minus the standard margin on both sides. For example, a 1080
		// px short side and a 48 px margin give a dialog 984 px wide.
		int dialogWidth = DeviceInfo.getShortSide(context) - context.getResources().getDimensionPixelOffset(R.dimen.standard_margin) * 2;
		layoutParams.width = dialogWidth;
		dialogWindow.setAttributes(layoutParams);
	}

	/**
	 * 居中显示
	 * @param layuot
	 */
	public void showCenterWrapDialog(Context context, int layuot){
		this.setContentView(layuot);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		// Only gravity and height are set here, so the width keeps whatever the theme and layout
		// give it.
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(layoutParams);
	}

	public void showBottomAnimDialog(Context context, int layuot){
		this.setContentView(layuot);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(layoutParams);
		// Uses a different animation style from showBottomDialog and sets it after the attributes.
		// The height always wraps content here.
		dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画
	}
}
