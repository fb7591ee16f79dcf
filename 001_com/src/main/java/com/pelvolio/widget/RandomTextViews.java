/*
 * A vertical LinearLayout that lays a list of strings out as wrapped rows of tappable TextViews
 * and reports taps by the string's index. setDataSource only stores the list; nothing is drawn
 * until refresh rebuilds every row. Each word carries its list index as a tag, and the shared
 * throttled click handler reads it back to pass the index and text to the registered
 * OnItemClickListener.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ThrottledClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RandomTextViews extends LinearLayout {
    private OnItemClickListener itemClickListener;
    /**
     * Kept by reference, so the click handler looks up text in the current list. If the list
     * shrinks after a refresh, get throws and the handler's catch logs it.
     */
    private List<String> dataSource;
    private TextView measureTextView;

    /**
     * 设置数据源
     *
     * @param dataStrings listData string
     */
    public void setDataSource(List<String> dataStrings) {
        //保存备用
        this.dataSource = dataStrings;
    }

    /**
     * Lays the data source out again as rows of clickable words, each row as full as the width
     * allows; shuffled puts the words in a random order.
     */
    public void refresh(boolean shuffled) {
        removeAllViews();
        if (dataSource == null || dataSource.isEmpty()) {
            return;
        }
        // Indices are shuffled rather than the strings, so each word's tag still holds its
        // position in the data source.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < dataSource.size(); i++) {
            order.add(i);
        }
        if (shuffled) {
            Collections.shuffle(order);
        }
        // Before the first layout getWidth is 0, so the full screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // 8dp converted to pixels; at density 2.0 that gives 16px on the sides and 8px at top and
        // bottom.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        int used = 0;
        for (int index : order) {
            TextView word = new TextView(getContext());
            word.setText(dataSource.get(index));
            word.setPadding(padding, padding / 2, padding, padding / 2);
            word.setTag(R.id.key_position, index);
            word.setOnClickListener(itemClickHandler);
            // Both measure specs of 0 mean UNSPECIFIED, so the measured width is the word's
            // natural one-line width including padding.
            word.measure(0, 0);
            int wordWidth = word.getMeasuredWidth();
            // For example, with a width of 1080, used at 1000 and a word of 120, 1120 > 1080
            // starts a new row. A word wider than the whole width ends up alone in its own row.
            if (row == null || used + wordWidth > width) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row);
                used = 0;
            }
            row.addView(word);
            used += wordWidth;
        }
    }

    public void setOnRandomTextViewItemClickListener(OnItemClickListener onItemClick){
        this.itemClickListener = onItemClick;
    }

    ThrottledClickListener itemClickHandler = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            try {
                // The index comes back from the tag set in refresh; a missing tag or bad number is
                // caught and logged.
                String tag = v.getTag(R.id.key_position).toString();
                int position = Integer.parseInt(tag);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, dataSource.get(position));
                }
            } catch (Exception e) {
                LogConfig.warn(RandomTextViews.class, e.getMessage());
            }
        }
    };

    /**
     * 文字点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String text);
    }

    public RandomTextViews(Context context) {
        super(context);
    }

    public RandomTextViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Rows stack top to bottom. This is set only here, so a view built in code keeps
        // LinearLayout's default orientation.
        setOrientation(VERTICAL);

        measureTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_measure_size_text, null).findViewById(R.id.item_textView);
    }
}
