/*
 * Builds a full-screen PopupWindow around the inflated playing-view layout during construction,
 * and records the cover image's natural size.
 */
package com.pelvolio.widget;

import android.app.ActionBar;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.beltevel.myradio.R;

public class PlayingViewPopup  {

    private PopupWindow popupWindow;
    private View contentView;
    private ImageView coverImage;
    private int coverWidth;
    private int coverHeight;
    private Context context;
    Handler handler = new Handler();


    public PlayingViewPopup(Context context){
        this.context = context;
        initView();
    }

    public void initView(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_playing_view,null);
        coverImage = (ImageView) contentView.findViewById(R.id.img_playing_view);

        // measure(0,0) passes UNSPECIFIED specs, so the measured width and height are the image's
        // own preferred size, read before it is attached to any window.
        coverImage.measure(0,0);
        coverWidth = coverImage.getMeasuredWidth();
        coverHeight = coverImage.getMeasuredHeight();


        popupWindow = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        // An animation style of 0 shows and hides the popup without a window animation.
        popupWindow.setAnimationStyle(0);
    }
}
