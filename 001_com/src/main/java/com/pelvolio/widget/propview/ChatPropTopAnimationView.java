package com.pelvolio.widget.propview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolio.dao.bean.GiftBean;

import org.simple.eventbus.EventBus;

/**
 * One gift slot of the live room: shows "sender: gift xN" while a gift plays, counts up repeated
 * gifts of the same sender, then hides and posts "chat_send_gift_effect_end_flag" so the room
 * plays the next queued gift.
 */
public class ChatPropTopAnimationView extends LinearLayout {

    private static final long SHOW_MS = 3000L;

    private final TextView giftText;
    private GiftBean giftBean;
    private int giftCount;

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            giftBean = null;
            EventBus.getDefault().post(true, "chat_send_gift_effect_end_flag");
        }
    };

    public ChatPropTopAnimationView(Context context) {
        this(context, null);
    }

    public ChatPropTopAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        giftText = new TextView(context);
        addView(giftText);
        setVisibility(GONE);
    }

    public void playGift(GiftBean bean) {
        giftBean = bean;
        giftCount = parseCount(bean.getGitCount());
        showText();
        setVisibility(VISIBLE);
        removeCallbacks(endRunnable);
        postDelayed(endRunnable, SHOW_MS);
    }

    public GiftBean getGiftBean() {
        return giftBean;
    }

    public void addGiftCount(String count) {
        giftCount += parseCount(count);
        showText();
        // Each added gift keeps the slot on screen for a full period again.
        removeCallbacks(endRunnable);
        postDelayed(endRunnable, SHOW_MS);
    }

    private void showText() {
        if (giftBean != null) {
            giftText.setText(giftBean.getUserName() + ": " + giftBean.getGiftName() + " x" + giftCount);
        }
    }

    private static int parseCount(String count) {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
