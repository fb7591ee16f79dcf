/*
 * A dialog whose constructor inflates the dialog_live_end layout through
 * BaseDialog.showCenterDialog and then caches its child views. Callers fill the views through the
 * getters. The class's own showCenterDialog override does nothing, so only the constructor's
 * explicit super call reaches the base version. When the window detaches, any timer the dialog
 * holds is cancelled.
 */
package com.pelvolio.home;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.widget.BaseDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播间停播时的弹层
 */
public class LiveEndDialog extends BaseDialog {

    private UniversalView coverView;
    private TextView nameText;
    private ViewGroup focusLayout;
    private ImageView focusFlag;
    private TextView focusText;
    private TextView statText;
    private TextView listenNumText;
    private TextView praiseNumText;
    private TextView backPraiseNumText;
    private TextView bottomLeftText;
    private TextView bottomRightText;
    private ImageView closeButton;
    private ViewGroup backPraiseLayout;
    private Object liveInfo;

    public LiveEndDialog(Context context) {
        // Uses the alarm_alert style.
        super(context, R.style.alarm_alert);
        initViews();
    }

    private void initViews() {
        // Called with super to get past the empty override below. The layout must be set before
        // the findViewById calls, or they return null.
        super.showCenterDialog(getContext(), R.layout.dialog_live_end);
        coverView = (UniversalView) findViewById(R.id.dialog_live_img);
        nameText = (TextView) findViewById(R.id.dialog_live_name);
        focusLayout = (ViewGroup) findViewById(R.id.dialog_live_focus_layout);
        focusFlag = (ImageView) findViewById(R.id.focus_flag);
        focusText = (TextView) findViewById(R.id.focus_text);
        statText = (TextView) findViewById(R.id.dialog_live_stat);
        listenNumText = (TextView) findViewById(R.id.dialog_live_listen_num);
        praiseNumText = (TextView) findViewById(R.id.dialog_live_praise_num);
        bottomLeftText = (TextView) findViewById(R.id.dialog_live_bottom_left_txt);
        bottomRightText = (TextView) findViewById(R.id.dialog_live_bottom_right_txt);
        closeButton = (ImageView) findViewById(R.id.dialog_live_close);
        backPraiseLayout = (ViewGroup) findViewById(R.id.dialog_live_back_praise_layout);
        backPraiseNumText = (TextView) findViewById(R.id.dialog_live_back_praise_num);
    }

    @Override
    public void showCenterDialog(Context context, int layoutID) {
        // do nothing, just override
    }

    public UniversalView getCoverView() {
        return coverView;
    }

    public TextView getNameText() {
        return nameText;
    }

    public ViewGroup getFocusLayout() {
        return focusLayout;
    }

    public ImageView getFocusFlag() {
        return focusFlag;
    }

    public TextView getFocusText() {
        return focusText;
    }

    public TextView getStatText() {
        return statText;
    }

    public TextView getListenNumText() {
        return listenNumText;
    }

    public TextView getPraiseNumText() {
        return praiseNumText;
    }

    public TextView getBottomLeftText() {
        return bottomLeftText;
    }

    public TextView getBottomRightText() {
        return bottomRightText;
    }

    public Object getLiveInfo() {
        return liveInfo;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the base detach handling, so any scheduled task stops once the dialog leaves
        // the window.
        cancelTimer();
    }

    /**
     * The task and the timer are each null-checked and then nulled, so repeated calls are
     * harmless. purge drops cancelled tasks from the timer's queue.
     */
    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private Timer timer;
    private TimerTask timerTask;
}
