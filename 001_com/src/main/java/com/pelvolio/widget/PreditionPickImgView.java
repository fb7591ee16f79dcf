/*
 * A UniversalView with two additions: clicks are forwarded to a GetPicClickListener, and loadImage
 * sets a uri on the view and then passes the view to the shared ImageLoader instance.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.UniversalView;

/**
 * Cover picker of a live show: shows the picked picture, and a tap asks for another one.
 */
public class PreditionPickImgView extends UniversalView {

    public interface GetPicClickListener {
        void onGetPicClick();
    }

    public PreditionPickImgView(Context context) {
        super(context);
    }

    public PreditionPickImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the previous click listener. With a null listener the view still takes
     * clicks, but nothing is forwarded.
     */
    public void setOnGetPicImgClickListener(final GetPicClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGetPicClick();
                }
            }
        });
    }

    public void loadImage(String uri) {
        setUri(uri);
        ImageLoader.getInstance().display(this);
    }
}
