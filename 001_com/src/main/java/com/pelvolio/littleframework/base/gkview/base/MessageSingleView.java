/*
 * Single-button message panel with title and content text, set up the same way by all three
 * constructors through setupView.
 */
package com.pelvolio.littleframework.base.gkview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.util.DisplayUtils;

public class MessageSingleView extends LinearLayout{


    Button doneButton;
    TextView contentView;
    TextView titleView;

    public MessageSingleView(Context context) {
        super(context);
        setupView(context);
    }

    public MessageSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public MessageSingleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }


    private void setupView(Context context){
        // Inflating into this attaches the view_message_signle layout and returns this panel, so
        // the params below apply to the panel itself.
        View mContentView = inflate(context,R.layout.view_message_signle,this);

        // The panel is fixed at 200 by 100 dp in pixels and centered with Gravity.CENTER inside a
        // FrameLayout parent.
        FrameLayout.LayoutParams lytp =new FrameLayout.LayoutParams(DisplayUtils.dipToPx(
                getContext(), 200), DisplayUtils.dipToPx(getContext(), 100));
        lytp.gravity = Gravity.CENTER;
        mContentView.setLayoutParams(lytp);

        // These lookups run against the inflated children, so the ids must exist in
        // view_message_signle.
        doneButton = (Button)mContentView.findViewById(R.id.bt_message_done);
        contentView = (TextView)mContentView.findViewById(R.id.tv_message_content);
        titleView = (TextView)mContentView.findViewById(R.id.tv_message_title);


    }





}
