/*
 * Runs a panel over a player card with a loop-mode (cycle) control and a playback-ratio control.
 * The constructor inflates the panel into the parent, binds its views with ButterKnife, sizes it,
 * and shows the order cycle state and the current ratio. Clicks go through a throttled handler
 * that holds this object weakly. A cycle click notifies the CycleClickListener and restarts a
 * 5-second RxJava timer that hides the panel on the main thread. A ratio click opens
 * RatioSettingDialog and suspends the timer until the dialog calls it back. hideTimer holds the
 * single pending timer; each start cancels the previous one.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.PlaybackRatioManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class PlayerCardRatioView {

    private ButtonClickHandler clickHandler;
    private PlayerCardView playerCard;
    private Context context;
    private int viewWidth;
    private int viewHeight;
    private CycleClickListener ratioClickListener;
    /**
     * Null when no timer is pending; set in onSubscribe and cleared by cancelAutoHideTimer.
     */
    private Disposable hideTimer;

    public interface CycleClickListener {
        void onCycleClick();
    }

    public PlayerCardRatioView(PlayerCardView playerCard, ViewGroup parent,
                               CycleClickListener ratioClickListener, int viewHeight, int viewWidth) {
        this.playerCard = playerCard;
        context = playerCard.getContext();
        // Inflating with a parent attaches the layout and returns the parent, so ButterKnife
        // searches the whole parent for the ids.
        View view = LayoutInflater.from(playerCard.getContext())
                .inflate(R.layout.player_card_ratio_layout, parent);
        ButterKnife.bind(this, view);
        this.ratioClickListener = ratioClickListener;
        this.clickHandler = new ButtonClickHandler(this);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // initViews uses the bound fields and the stored sizes, so it runs last.
        initViews();
    }

    public void showCycleOrder() {
        setCycleState(R.string.player_cycle_value_order_str, R.drawable.btn_loop_all, true);
    }

    /**
     * Returns early if the views are not bound. A disabled state dims the text to half-transparent
     * white and disables the image.
     */
    public void setCycleState(int strId, int resId, boolean isAble) {
        if (cycleTextView == null || cycleImageView == null) {
            return;
        }
        if (isAble) {
            cycleTextView.setTextColor(CompatUtils.getThemeColor(context, R.color.white));
        } else {
            cycleTextView.setTextColor(CompatUtils.getThemeColor(context, R.color.white_50_transparent_color));
        }
        cycleTextView.setText(context.getString(strId));
        cycleImageView.setEnabled(isAble);
        cycleImageView.setImageResource(resId);
    }

    public void updateRatioText() {
        // Shows the manager's current ratio followed by X.
        ratioValueTextView.setText(StringUtils.format(PlaybackRatioManager.getInstance().getCurrentRatio(), "X"));
    }

    @BindView(R.id.player_card_ratio_main_layout)
    ConstraintLayout mainLayout;

    @BindView(R.id.player_card_cycle_iv)
    ImageView cycleImageView;

    @BindView(R.id.player_card_cycle_tv)
    TextView cycleTextView;

    @BindView(R.id.player_card_ratio_value_tv)
    TextView ratioValueTextView;

    @BindView(R.id.player_card_ratio_title_tv)
    TextView ratioTitleTextView;

    @BindView(R.id.player_card_cycle_layout)
    LinearLayout cycleLayout;

    @BindView(R.id.player_card_ratio_layout)
    LinearLayout ratioLayout;

    private void initViews() {
        // Width and height from the constructor replace the layout's own values.
        mainLayout.getLayoutParams().height = viewHeight;
        mainLayout.getLayoutParams().width = viewWidth;
        showCycleOrder();
        updateRatioText();
        cycleLayout.setOnClickListener(clickHandler);
        ratioLayout.setOnClickListener(clickHandler);
    }

    public void showRatioSettings() {
        // The dialog gets startAutoHideTimer as a callback and the timer is cancelled while it is
        // open, so the panel stays until the dialog calls back.
        RatioSettingDialog dlg = new RatioSettingDialog(context, this::startAutoHideTimer);
        dlg.show();
        //屏蔽自动隐藏
        cancelAutoHideTimer();
    }

    /**
     * Unlike hideRatioPanel, which the timer uses, toggling does not call
     * playerCard.updateRatioState.
     */
    public void toggleRatioPanel() {
        if (isRatioPanelShown()) {
            ViewUtils.setVisibility(mainLayout, View.GONE);
            cancelAutoHideTimer();
        } else {
            ViewUtils.setVisibility(mainLayout, View.VISIBLE);
            startAutoHideTimer();
        }
    }

    public void hideRatioPanel() {
        playerCard.updateRatioState(false);
        ViewUtils.setVisibility(mainLayout, View.GONE);
        cancelAutoHideTimer();
    }

    public boolean isRatioPanelShown() {
        return mainLayout.getVisibility() == View.VISIBLE;
    }

    private static class ButtonClickHandler extends ThrottledClickListener {
        WeakReference<PlayerCardRatioView> ratioViewRef;
        /**
         * Passed to the superclass through setClickInterval on every valid click.
         */
        private long intervalMs = 500;

        public ButtonClickHandler(PlayerCardRatioView ratioView) {
            super(ratioView);
            this.ratioViewRef = new WeakReference<>(ratioView);
        }

        @Override
        public void onValidClick(View v) {
            super.setClickInterval(intervalMs);
            switch (v.getId()) {
                case R.id.player_card_cycle_layout:
                    PlayerCardRatioView ratioView = ratioViewRef.get();
                    // Both branches re-read the weak reference and do nothing if the panel object
                    // is gone; a cycle click also restarts the 5-second countdown.
                    if (ratioView != null && ratioView.ratioClickListener != null) {
                        ratioView.ratioClickListener.onCycleClick();
                        ratioView.startAutoHideTimer();
                    }
                    break;
                case R.id.player_card_ratio_layout:
                    ratioView = ratioViewRef.get();
                    if (ratioView != null) {
                        ratioView.showRatioSettings();
                    }
                    break;
            }
        }
    }

    // 5秒后自动隐藏面板
    private void startAutoHideTimer() {
        // Cancelling first keeps one timer, so each click pushes the hide back to 5 seconds after
        // that click. Emission is observed on the main thread because hideRatioPanel changes
        // views.
        cancelAutoHideTimer();
        Observable.timer(5L, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        hideTimer = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        hideRatioPanel();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Nulling after dispose leaves no stale handle; a timer that has already fired stays as it is.
     */
    public void cancelAutoHideTimer() {
        if (hideTimer != null && !hideTimer.isDisposed()) {
            hideTimer.dispose();
            hideTimer = null;
        }
    }
}
