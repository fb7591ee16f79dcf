/*
 * Scrolls a single line of text sideways, marquee style, whenever it is wider than the view. A
 * FrameLayout holding one TextView is the scroll view's only child. setText and onMeasure both run
 * updateTextLayout, which measures the text. Overflowing text gets a TextView widened to the text
 * width plus two view widths, and the view then posts itself as a Runnable that scrolls 4 px every
 * 50 ms and wraps to the start. Touch input is ignored, so the text cannot be dragged.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.util.DisplayUtils;
import com.pelvolio.util.ColorUtil;

public class MarqueeView extends HorizontalScrollView implements Runnable {
    private TextView textView;
    /**
     * Current horizontal scroll position in pixels, advanced by run.
     */
    int scrollOffset = 0;
    /**
     * Starts as an empty string, and setText rejects empty or null text, so the equals check in
     * setText never sees null.
     */
    private String text = "";
    /**
     * 是否第一次
     */
    private boolean needsReset = true;
    private int textWidth;
    private float textSize = 14.0F;
    /**
     * Width inside the padding, set in onMeasure; it is 0 until the first measure, so any
     * non-empty text set earlier counts as overflowing until then.
     */
    private int viewWidth;
    /**
     * Text width plus two view widths, which leaves a blank view-width on each side of the centred
     * text.
     */
    private int totalWidth;
    private boolean scrolling = true;
    /**文字是否左对齐*/
    private boolean alignLeft = false;
    private int textColor;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MarqueeView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView, 0, 0);
        // getDimension returns pixels, and the 14 dp
        // default is converted to pixels to match.
        textColor = typedArray.getColor(R.styleable.MarqueeView_mvTextColor, ColorUtil.getColorById(R.color.black_40_color));
        textSize = typedArray.getDimension(R.styleable.MarqueeView_mvTextSize, DisplayUtils.dipToPx(context, 14));
        alignLeft = typedArray.getBoolean(R.styleable.MarqueeView_mvAlignLeft, false);
        typedArray.recycle();
        createViews(context);

    }

    /**
     * The text size is already in pixels, so COMPLEX_UNIT_PX avoids scaling it twice.
     */
    void createViews(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(lp);

        textView = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        frameLayout.addView(textView);
        addView(frameLayout);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * 设置需要显示的文字
     *
     * @param text
     */
    public void setText(String text) {
        if(TextUtils.isEmpty(text)){
            return;
        }
        // Setting the same text again returns early, so a running scroll is not restarted.
        if(this.text.equals(text)){
            return;
        }
        this.text = text;
        textView.setText(text);
        needsReset = true;
        updateTextLayout();
    }

    /**
     * Example: viewWidth 300 and textWidth 500 give totalWidth 1100, and centring puts the text at
     * x 300 to 800. The first tick starts near 300, the text then scrolls out to the left until
     * offset 800, and after the wrap to 0 it enters again from the right.
     */
    private void updateTextLayout() {
        if (!TextUtils.isEmpty(text)) {
            textWidth = (int) textView.getPaint().measureText(text);
            if (textWidth > viewWidth) {
                totalWidth = textWidth + viewWidth + viewWidth;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.width = totalWidth;
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(layoutParams);
                startScroll();
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.width = viewWidth;
                if(alignLeft){
                    textView.setGravity(Gravity.LEFT);
                }
                textView.setLayoutParams(layoutParams);
                scrolling = false;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingRight() - getPaddingLeft();
        // Re-runs layout on every measure; startScroll removes any pending callback first, so
        // repeated measures do not start extra loops.
        updateTextLayout();
    }
    public void startScroll() {
        //TODO GONE状态不要运行
        if (textWidth > viewWidth) {
            // Removing before posting keeps one scroll loop running at a time.
            removeCallbacks(this);
            post(this);
            scrolling = true;
        }
    }

    public void stopScroll() {
        // The loop ends at its next tick, when run sees the flag cleared and removes its callback.
        scrolling = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false consumes no touches and skips the scroll view's own drag handling.
        return false;
    }

    @Override
    public void run() {
        if (scrolling) {
            if (viewWidth < textWidth) {
                if (needsReset) {
                    needsReset = false;
                    scrollOffset = viewWidth;
                }
                // 4 px every 50 ms is 80 px per second.
                scrollOffset += 4;
                scrollTo(scrollOffset, 0);
                // At totalWidth - viewWidth the visible window is past the end of the text, so
                // scrolling restarts from 0.
                if (scrollOffset >= totalWidth - viewWidth) {
                    scrollTo(0, 0);
                    scrollOffset = 0;
                }
                postDelayed(this, 50);
            } else {
                scrollTo(0, 0);
                removeCallbacks(this);
            }
        } else {
            removeCallbacks(this);
        }
    }

    public void setTextSize(int spSize) {
        // Unlike the constructor's pixel size, this size is in sp; updateTextLayout re-measures
        // with the new paint.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
        updateTextLayout();
    }

    public void setTextColor(int resId) {
        // resId is a colour resource id, not a colour value.
        textColor = getContext().getResources().getColor(resId);
        textView.setTextColor(textColor);
    }
}
