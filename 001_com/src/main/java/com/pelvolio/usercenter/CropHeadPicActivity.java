/*
 * Lets the user crop a picture for a profile head image. onCreate sets this activity as the
 * listener on the shared ImagePicker and builds the views. After layout it starts a load chosen by
 * the intent's action extra, and onImageLoaded shows the result scaled to cover the crop overlay.
 * Complete snapshots the PhotoView, cuts out the region under the crop window and has the picker
 * save it. The crop window's position and size come from the static Edge coordinates, which the
 * bounds provider, showImage and the crop math all read.
 */
package com.pelvolio.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.presenter.ImagePicker;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.widget.cropoverlay.CropOverlayView;
import com.pelvolio.widget.cropoverlay.edge.Edge;
import com.pelvolio.widget.photoview.PhotoView;
import com.pelvolio.widget.photoview.provider.ImageBoundsProvider;
import com.umeng.analytics.MobclickAgent;

/**
 * 裁剪头像界面
 */
public class CropHeadPicActivity extends Activity implements View.OnClickListener, ImagePicker.ImageLoadListener {

    private PhotoView photoView;
    private CropOverlayView cropOverlay;
    private TextView completeButton;
    private TextView cancelButton;
    /**
     * Minimum zoom worked out in showImage so the picture covers the crop window; it stays 1.0
     * until an image is shown.
     */
    private float scale = 1.0f;
    private ImagePicker imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is a shared instance, and setting its listener here routes load results to
        // onImageLoaded; onDestroy releases it and drops the reference.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoadListener(this);
        setContentView(R.layout.activity_crop_head_pic_layout);
        initViews();
        // The load begins once the crop window is laid out, because onImageLoaded calls showImage,
        // which sizes the picture to cover it (an unsized window would shrink it to a dot).
        cropOverlay.post(() -> handleIntentAction(getIntent().getIntExtra("action", -1)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imagePicker.release();
        imagePicker = null;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        photoView = (PhotoView)findViewById(R.id.cropImageView);
        cropOverlay = (CropOverlayView)findViewById(R.id.cropOverlay);
        completeButton = (TextView)findViewById(R.id.btnComplete);
        cancelButton = (TextView)findViewById(R.id.btnCancel);
        completeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Gives PhotoView the crop window as its image bounds; a new Rect is built from the Edge
        // coordinates on every call, so it follows the window as it moves.
        photoView.setImageBoundsProvider(new ImageBoundsProvider() {

            @Override
            public Rect getImageBounds() {
                return new Rect((int) Edge.LEFT.getCoordinate(), (int) Edge.TOP.getCoordinate(),
                                (int) Edge.RIGHT.getCoordinate(), (int) Edge.BOTTOM.getCoordinate());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == completeButton) { // 完成
            saveCroppedImage();
        } else if (v == cancelButton) { // 取消
            onBackPressed();
        }
    }

    /**
     * 处理打开本类界面的action
     *
     * @param action action，3为拍照，2为系统相册中的图片
     */
    private void handleIntentAction(int action) {
        // Any other action, including the -1 default when the extra is missing, loads nothing.
        if (action == 3) { // 拍照选择图片
            imagePicker.loadImage(getContentResolver());
        } else if (action == 2) { // 直接点击系统相册中的图片
            try {
                // If reading the Uri or starting the load throws, the exception is swallowed and
                // no image is shown.
                Uri imgUri = getIntent().getData();
                imagePicker.loadImageFromUri(getContentResolver(), imgUri);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 保存裁剪后的图片
     */
    private void saveCroppedImage() {
        // On success the activity returns result code 4 with an empty intent and closes; on
        // failure it stays open with a toast so the user can try again.
        Bitmap croppedBitmap = getCroppedBitmap();
        boolean saved = imagePicker.saveImage(croppedBitmap, getContentResolver());
        if (saved) {
            Intent intent = new Intent();
            setResult(4, intent);
            finish();
        } else {
            Toast.makeText(this, "Unable to save Image into your device.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 将加载好的图片显示出来
     */
    private void showImage(Bitmap bmp) {
        Drawable bitmap = new BitmapDrawable(getResources(), bmp);

        int h = bitmap.getIntrinsicHeight();
        int w = bitmap.getIntrinsicWidth();
        float cropWindowWidth = Edge.getCropWidth();
        float cropWindowHeight = Edge.getCropHeight();
        // Example: an 800x600 image with a 300x300 window takes the first branch, so scale =
        // 301/600 ≈ 0.50, giving about 401x301 on screen, one pixel taller than the window; a
        // 600x800 image scales by width, also 301/600.
        if (h <= w) {
            // 保证图片高度可以覆盖整个裁剪框
            scale = (cropWindowHeight + 1) / h;
        } else if (w < h) {
            // 保证图片宽度可以覆盖整个裁剪框
            scale = (cropWindowWidth + 1) / w;
        }

        // The zoom limits are multiples of the covering scale, so the user can zoom in up to three
        // times and the minimum is the covering scale.
        photoView.setMaximumScale(scale * 3);
        photoView.setMediumScale(scale * 2);
        photoView.setMinimumScale(scale);

        photoView.setImageDrawable(bitmap);
        photoView.setScale(scale);
    }

    /**
     * 获取屏幕上显示的图片
     *
     * @return 屏幕上显示的图片
     */
    private Bitmap captureDisplayedBitmap() {
        // Renders the PhotoView at its own pixel size, so the result holds the picture as
        // currently zoomed and panned, not the source bitmap.
        Bitmap result = Bitmap.createBitmap(photoView.getWidth(), photoView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        photoView.draw(c);

        return result;
    }

    /**
     * 获取裁剪好的图片
     *
     * @return 裁剪好的图片
     */
    public Bitmap getCroppedBitmap() {
        Bitmap mCurrentDisplayedBitmap = captureDisplayedBitmap();
        Rect displayedImageRect = com.pelvolio.widget.cropoverlay.util.ImageRectCalculator.calculateDisplayedRect(
            mCurrentDisplayedBitmap, photoView);

        // Get the scale factor between the actual Bitmap dimensions and the
        // displayed dimensions for width.
        float actualImageWidth = mCurrentDisplayedBitmap.getWidth();
        float displayedImageWidth = displayedImageRect.width();
        // These factors map view pixels to bitmap pixels; because the bitmap is a capture of the
        // view, both are 1 when the displayed rect spans the whole view.
        float scaleFactorWidth = actualImageWidth / displayedImageWidth;

        // Get the scale factor between the actual Bitmap dimensions and the
        // displayed dimensions for height.
        float actualImageHeight = mCurrentDisplayedBitmap.getHeight();
        float displayedImageHeight = displayedImageRect.height();
        float scaleFactorHeight = actualImageHeight / displayedImageHeight;

        // Get crop window position relative to the displayed image.
        float cropWindowX = Edge.LEFT.getCoordinate() - displayedImageRect.left;
        float cropWindowY = Edge.TOP.getCoordinate() - displayedImageRect.top;

        // Get crop window dimensions.
        float cropWindowWidth = Edge.getCropWidth();
        float cropWindowHeight = Edge.getCropHeight();

        // Scale the crop window position to the actual size of the Bitmap.
        float actualCropX = cropWindowX * scaleFactorWidth;
        float actualCropY = cropWindowY * scaleFactorHeight;
        float actualCropWidth = cropWindowWidth * scaleFactorWidth;
        float actualCropHeight = cropWindowHeight * scaleFactorHeight;

        // 裁剪区域未超出图片范围时才裁剪
        if ((actualCropX + actualCropWidth) <= mCurrentDisplayedBitmap.getWidth()
            && (actualCropY + actualCropHeight) <= mCurrentDisplayedBitmap.getHeight()) {
            // 截屏索取得的图片自适应裁剪框（即给用户看见的）
            mCurrentDisplayedBitmap = Bitmap.createBitmap(mCurrentDisplayedBitmap, (int)actualCropX, (int)actualCropY,
                                                          (int)actualCropWidth,
                                                          (int)actualCropHeight);
        }

        // If the scaled window ran past the capture's right or bottom edge, the check above
        // skipped the cut and the full capture is returned; in the example, cutting needs a
        // capture at least 890 wide and 1100 high.
        return mCurrentDisplayedBitmap;
    }

    @Override
    public void onImageLoaded(boolean isSuccess, Bitmap bmp, String msgExtra) {
        // On failure the user is told and the screen closes, since there is nothing to crop.
        if (isSuccess) {
            showImage(bmp);
        } else {
            ToastUtil2.showShortToast(this, "获取图片失败，请重试");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
