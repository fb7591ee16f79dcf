/*
 * A SpannableStringBuilder whose appendWithSpans attaches any number of spans to exactly the text
 * just appended; append returns this type so calls chain.
 */
package com.pelvolio.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * 追加文本时可同时给该段文本设置多个span
 */
public class SpanBuilder extends SpannableStringBuilder {

    public SpanBuilder() {
        super("");
    }

    public SpanBuilder(CharSequence source) {
        super(source);
    }

    private int spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    private void applySpan(Object span, int start, int end) {
        setSpan(span, start, end, spanFlags);
    }

    public SpanBuilder appendWithSpans(CharSequence text, Object... spans) {
        append(text);

        for(Object span : spans) {
            // Start is taken after the append: with length 5 and text "abc", each span covers 5 to
            // 8. EXCLUSIVE_EXCLUSIVE keeps later appends out of the span.
            applySpan(span, length() - text.length(), length());
        }

        return this;
    }

    @Override
    public SpanBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }
}
