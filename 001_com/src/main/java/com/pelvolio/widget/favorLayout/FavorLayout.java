/*
 * Each addHeart call adds a star image at the bottom centre. The image animates upward by the
 * layout's height, drifting sideways by a random amount and fading out over two seconds. When the
 * animation ends the image is removed, so finished hearts do not pile up as children.
 */
package com.pelvolio.widget.favorLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Layout over the live room where every like floats a heart up from the bottom and fades it out.
 */
public class FavorLayout extends RelativeLayout {

    private static final long DURATION_MS = 2000L;

    private final Random random = new Random();

    public FavorLayout(Context context) {
        super(context);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(android.R.drawable.btn_star_big_on);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);
        // Before the first layout the height is 0, so a fixed rise of 400 px is used instead.
        float rise = getHeight() > 0 ? getHeight() : 400f;
        // The drift is (r - 0.5) * rise / 2 for r in [0, 1); at a height of 800 the heart moves up
        // 800 px and sideways by between -200 and +200 px.
        heart.animate()
                .translationY(-rise)
                .translationX((random.nextFloat() - 0.5f) * rise / 2)
                .alpha(0f)
                .setDuration(DURATION_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeHeart(heart);
                    }
                })
                .start();
    }

    private void removeHeart(final View heart) {
        // Removal is posted so it runs after the animation callback returns, rather than changing
        // the children from inside that callback.
        post(new Runnable() {
            @Override
            public void run() {
                removeView(heart);
            }
        });
    }
}
