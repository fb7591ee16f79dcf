/*
 * Supplies centred WheelTextView rows for a wheel picker from a fixed text array, each row of a
 * set height with its first two characters in bold.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvolio.widget.wheelwidget.InputValidator;
import com.pelvolio.widget.wheelwidget.TosGallery;
import com.pelvolio.widget.wheelwidget.WheelTextView;

public class WheelTextAdapter extends BaseAdapter{
    /**
     * The 50 is read as dp and replaced by pixels in the constructor.
     */
    int mItemHeight = 50;
    String[] mTexts = null;
    boolean mIsSmallText = false;
    Context mContext;

    @Override
    public Object getItem(int position) {
        // Builds a new view on every call, since getViewAt passes no recycled view.
        return getViewAt(position);
    }

    public WheelTextAdapter(String[] texts, boolean isSmallText, Context context) {
        mItemHeight = InputValidator.dp2px(context, mItemHeight);
        this.mTexts = texts;
        this.mIsSmallText = isSmallText;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mTexts != null ? mTexts.length : 0;
    }

    public View getViewAt(int position) {
        return getView(position, null, null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = new WheelTextView(mContext);
            convertView.setLayoutParams(new TosGallery.LayoutParams(
                    -1, mItemHeight));
            WheelTextView textView = (WheelTextView)convertView;
            // Text size is chosen once per created view from the small-text flag: 15 or 25.
            if (mIsSmallText) {
                textView.setTextSize(15);
            } else {
                textView.setTextSize(25);
            }
            textView.setGravity(Gravity.CENTER);
        }

        String text = mTexts[position];
        SpannableString msp = new SpannableString(text);
        WheelTextView textView = (WheelTextView) convertView;
        // The span covers indices 0 to 2, so every text needs at least two characters. It is
        // applied again on each bind, over the new string.
        msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(msp);

        return convertView;
    }

}
