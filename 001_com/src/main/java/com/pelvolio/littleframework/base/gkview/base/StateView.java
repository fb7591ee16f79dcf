package com.pelvolio.littleframework.base.gkview.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.beltevel.myradio.R;

/**
 * Error view of a state controller: a tap asks the page to load again.
 */
public class StateView extends TextView {

    public StateView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.state_view_retry);
    }

    public void setOnClick(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
