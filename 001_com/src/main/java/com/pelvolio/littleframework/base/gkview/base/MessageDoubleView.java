/*
 * Two-button message panel with title and content text; every constructor inflates the same layout
 * into the view and looks up its buttons and text views.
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

public class MessageDoubleView extends LinearLayout{

    Button cancelButton;
    Button doneButton;
    TextView contentView;
    TextView titleView;

    public MessageDoubleView(Context context) {
        super(context);
        setupView(context);
    }

    public MessageDoubleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public MessageDoubleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }


    private void setupView(Context context){
        // With this as root the inflated layout is attached and inflate returns this view itself,
        // so the layout params below size and center the whole panel.
        View mContentView = inflate(context,R.layout.view_message_double,this);

        // Fixed at 200 by 100 dp converted to pixels and centered; FrameLayout params fit only a
        // FrameLayout parent.
        FrameLayout.LayoutParams lytp =new FrameLayout.LayoutParams(DisplayUtils.dipToPx(
                getContext(), 200), DisplayUtils.dipToPx(getContext(), 100));
        lytp.gravity = Gravity.CENTER;
        mContentView.setLayoutParams(lytp);

        doneButton = (Button)mContentView.findViewById(R.id.bt_message_done);
        cancelButton = (Button)mContentView.findViewById(R.id.bt_message_cancel);

        contentView = (TextView)mContentView.findViewById(R.id.tv_message_content);
        titleView = (TextView)mContentView.findViewById(R.id.tv_message_title);



    }



}
