/*
 * Shows the plugin's lock image full screen and keeps the static lockShowing flag in step with it.
 * An intent with action "unlock_screen" closes the activity, both at creation and when delivered
 * to a running one. Other intents show PluginBridge's bitmap; if that is missing at creation, the
 * activity finishes. A new intent swaps the image when the lock package name has changed. Each
 * resume finishes the activity once PlaybackManager no longer reports a lock, and Back presses are
 * swallowed.
 */
package com.auto.pelvolio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.auto.pelvolio.bean.PluginBridge;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;

/**
 * 插件锁屏的activity，用户接收锁屏的信息
 */
public class PluginLockActivity extends KaolaBaseFragmentActivity {

    // 表示锁屏是否正在显示
    public static boolean lockShowing = false;

    private ImageView wallpaperView;

    private String wallpaperId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ("unlock_screen".equals(getIntent().getAction())) {
            finish();
        } else {
            // 显示锁屏
            Bitmap bitmap = PluginBridge.getLockBitmap(this);
            if (bitmap != null) {
                wallpaperId = PluginBridge.getLockPackageName();
                wallpaperView = new ImageView(this);
                wallpaperView.setImageBitmap(bitmap);
                wallpaperView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                setContentView(wallpaperView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The flag turns true only after the image is set as content; the unlock and
                // missing-bitmap paths leave it false.
                lockShowing = true;
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("unlock_screen".equals(intent.getAction())) {
            finish();
        } else {
            // 显示锁屏
            if (wallpaperId != null && !wallpaperId.equals(PluginBridge.getLockPackageName())) {
                // 和前一个壁纸id不相同，需要更新壁纸
                wallpaperId = PluginBridge.getLockPackageName();
                Bitmap bitmap = PluginBridge.getLockBitmap(this);
                wallpaperView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check catches a lock that ended while the activity was in the background.
        if (!PlaybackManager.getInstance().isLocked()) {
            // 没有要显示的锁屏的内容了，退出
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Each way out goes through finish(), including the early ones in onCreate, so resetting
        // the flag here keeps it false after any exit.
        lockShowing = false;
    }

    /**
     * Back is reported as handled, so it cannot close the lock screen; other keys return false
     * without reaching the base onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 消化掉返回按钮事件
        return KeyEvent.KEYCODE_BACK == event.getKeyCode();
    }
}
