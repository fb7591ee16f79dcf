package com.pelvolio.widget.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Tab indicator whose tabs can share the width evenly (weight mode) and keep a gap between them.
 */
public class CategoryTabPageIndicator extends TabPageIndicator {

    private int weightMode;
    private int betweenPadding;

    public CategoryTabPageIndicator(Context context) {
        super(context);
    }

    public CategoryTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With a mode above 0, up to that many tabs fill the width in equal parts.
     */
    public void setWeightMode(int weightMode) {
        this.weightMode = weightMode;
        setFillViewport(weightMode > 0);
    }

    public void setBetweenPadding(int betweenPadding) {
        this.betweenPadding = betweenPadding;
    }

    @Override
    protected LinearLayout.LayoutParams createTabLayoutParams() {
        LinearLayout.LayoutParams params;
        if (weightMode > 0) {
            params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            tabLayout.setWeightSum(weightMode);
            tabLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            params = super.createTabLayoutParams();
        }
        params.leftMargin = betweenPadding / 2;
        params.rightMargin = betweenPadding / 2;
        return params;
    }
}
