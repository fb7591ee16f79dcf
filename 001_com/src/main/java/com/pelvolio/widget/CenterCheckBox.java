/*
 * Draws a CheckBox's button drawable centred in the view instead of at its start edge.
 * setButtonDrawable hands null to the superclass so the stock button is not drawn, and keeps the
 * drawable here. drawableStateChanged copies the view's state, such as checked or pressed, onto
 * it, and onDraw places it at its intrinsic size in the middle.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * CheckBox whose check mark is drawn in the middle of the view.
 */
public class CenterCheckBox extends CheckBox {

    /**
     * Has no initializer, so a value stored by the overridden setter while the superclass
     * constructor runs is not cleared afterwards.
     */
    private Drawable buttonDrawable;

    public CenterCheckBox(Context context) {
        super(context);
    }

    public CenterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(null);
        buttonDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
        }
        refreshDrawableState();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == buttonDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (buttonDrawable != null) {
            buttonDrawable.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (buttonDrawable != null) {
            int w = buttonDrawable.getIntrinsicWidth();
            int h = buttonDrawable.getIntrinsicHeight();
            // For example, a 100x60 view with a 32x32 drawable gives left 34 and top 14.
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            buttonDrawable.setBounds(left, top, left + w, top + h);
            buttonDrawable.draw(canvas);
        }
    }
}
