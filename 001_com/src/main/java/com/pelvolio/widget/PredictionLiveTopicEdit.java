/*
 * An EditText whose getter returns the typed text trimmed of leading and trailing whitespace,
 * while the setter stores the given text unchanged.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input of a live show's topic.
 */
public class PredictionLiveTopicEdit extends EditText {

    public PredictionLiveTopicEdit(Context context) {
        super(context);
    }

    public PredictionLiveTopicEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getLiveTopic() {
        return getText().toString().trim();
    }

    public void setLiveTopic(String topic) {
        setText(topic);
    }
}
