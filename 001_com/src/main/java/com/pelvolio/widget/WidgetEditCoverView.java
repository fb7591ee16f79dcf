/*
 * A compound view that inflates a cover-editing layout into itself, shows a title from a string
 * resource, loads a cover image by URI through the shared ImageLoader, and forwards taps on the
 * take-photo image to a caller's listener. Both constructors build the image options and look up
 * the child views before returning, so the setters can rely on those fields being set.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;

/**
 * 修改封面信息的组合控件
 */
public class WidgetEditCoverView extends RelativeLayout {
    private Context context;
    private Resources resources;

    private RelativeLayout coverLayout;
    private TextView titleText;
    private UniversalView coverImage;
    private ImageView takePhotoView;
    
    private ImageView picImage;

    private ImageOptions imageOptions;

    public WidgetEditCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resources = context.getResources();

        imageOptions = new ImageOptions();
        // getDimensionPixelOffset returns the dimension in whole pixels, truncated to an int, and
        // these shared options are reused for every image load.
        imageOptions.setRotation(context.getResources()
                .getDimensionPixelOffset(R.dimen.all_image_radius_size));

        initViews();
    }

    public WidgetEditCoverView(Context context) {
        super(context);
        this.context = context;
        resources = context.getResources();

        imageOptions = new ImageOptions();
        imageOptions.setRotation(context.getResources()
                .getDimensionPixelOffset(R.dimen.all_image_radius_size));

        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children to this view, which is why the
        // findViewById lookups below can find them; it must run before those lookups.
        LayoutInflater.from(context).inflate(R.layout.widget_edit_cover, this);
        coverLayout = (RelativeLayout) findViewById(R.id.edit_cover_all_rl);
        titleText = (TextView) findViewById(R.id.edit_cover_title_tv);
        coverImage = (UniversalView) findViewById(R.id.edit_cover_img_iv);
        takePhotoView = (ImageView) findViewById(R.id.edit_cover_takephoto_iv);
        picImage = (ImageView) findViewById(R.id.edit_cover_pic_img);
    }

    public void setTitle(int txtResId) {
        // An id that is not a string resource throws Resources.NotFoundException.
        titleText.setText(resources.getString(txtResId));
    }

    public void setImagUri(String uri) {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        // display receives only the view, so the URI and options are set on it first.
        coverImage.setUri(uri);
        coverImage.setOptions(imageOptions);
        mImageLoader.display(coverImage);
    }

    public void setEditCoverTakePhotoListener(View.OnClickListener listener) {
        // Replaces any listener set earlier.
        takePhotoView.setOnClickListener(listener);
    }

}
