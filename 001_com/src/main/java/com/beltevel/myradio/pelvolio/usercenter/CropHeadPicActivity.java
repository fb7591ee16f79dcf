/*
 * Lets the user pan and zoom a picture under a crop window and saves the framed region. onCreate
 * registers the activity as ImageFileManager's load listener, binds the views and, depending on
 * the "action" extra, calls takePhoto or loads the intent's URI. The manager reports back through
 * onImageLoaded, which shows the bitmap scaled to cover the crop window. On complete,
 * getCroppedBitmap renders the PhotoView into a bitmap, maps the Edge crop window into that bitmap
 * and cuts it out. saveCroppedImage then stores the result and returns result code 4.
 */
package com.beltevel.myradio.pelvolio.usercenter;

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
import com.beltevel.myradio.pelvolio.image.ImageFileManager;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.pelvolio.widget.cropoverlay.CropOverlayView;
import com.beltevel.myradio.pelvolio.widget.cropoverlay.edge.Edge;
import com.beltevel.myradio.pelvolio.widget.cropoverlay.util.ImageRectUtils;
import com.beltevel.myradio.pelvolio.widget.photoview.PhotoView;
import com.beltevel.myradio.pelvolio.widget.photoview.crop.CropBoundsProvider;

public class CropHeadPicActivity extends Activity implements View.OnClickListener, ImageFileManager.ImageLoadListener {

	private PhotoView photoView;
	private CropOverlayView cropOverlay;
	private TextView completeButton, cancelButton;
	private ImageFileManager imageManager;
	/**
	 * Zoom at which the bitmap's shorter side just exceeds the crop window; it is also the minimum
	 * zoom, with medium and maximum zoom at 2x and 3x.
	 */
	private float baseScale = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageManager = ImageFileManager.getInstance();
		imageManager.setImageLoadListener(this);
		setContentView(R.layout.activity_crop_head_pic_layout);
		bindViews();
		handleIntentAction(getIntent().getIntExtra("action", -1));
	}

	private void bindViews() {
		photoView = (PhotoView) findViewById(R.id.cropImageView);
		cropOverlay = (CropOverlayView) findViewById(R.id.cropOverlay);
		completeButton = (TextView) findViewById(R.id.btnComplete);
		cancelButton = (TextView) findViewById(R.id.btnCancel);
		completeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// The rectangle is rebuilt from the current Edge values on every call, so it follows the
		// overlay's crop window.
		photoView.setCropBoundsProvider(new CropBoundsProvider() {

			@Override
			public Rect getImageBounds() {
				return new Rect((int) Edge.LEFT.getValue(), (int) Edge.TOP.getValue(), (int) Edge.RIGHT.getValue(),
						(int) Edge.BOTTOM.getValue());
			}
		});

	}

	@Override
	public void onClick(View view) {
		if (view == completeButton) {
			saveCroppedImage();

		} else if (view == cancelButton) {
			onBackPressed();
		}

	}

	private void handleIntentAction(int action) {

		// Action 3 calls takePhoto and action 2 loads the intent's data URI; any other value,
		// including the -1 default, loads nothing. Both paths report through onImageLoaded.
		if (action == 3) {

			imageManager.takePhoto(getContentResolver());

		} else if (action == 2) {

			try {
				Uri imgUri = getIntent().getData();
				imageManager.loadImage(getContentResolver(), imgUri);
			} catch (Exception error) {
				// Any error while opening the image is ignored.
			}
		}
	}

	private void saveCroppedImage() {
		Bitmap croppedBitmap = getCroppedBitmap();
		// If saving fails, a toast is shown and the activity stays open so the user can try again.
		boolean saved = imageManager.saveImage(croppedBitmap, getContentResolver());

		if (saved) {

			Intent intent = new Intent();
			// Result code 4 with an empty intent; the caller gets no image data in the result
			// itself.
			setResult(4, intent);
			finish();

		} else {
			Toast.makeText(this, "Unable to save Image into your device.", Toast.LENGTH_LONG).show();
		}
	}

	private void showBitmap(Bitmap bmp) {
		Drawable bitmap = new BitmapDrawable(getResources(), bmp);
		int bitmapHeight = bitmap.getIntrinsicHeight();
		int bitmapWidth = bitmap.getIntrinsicWidth();
		float cropWindowWidth = Edge.getCropWindowWidth();
		float cropWindowHeight = Edge.getCropWindowHeight();
		// Landscape or square bitmaps scale by height and portrait ones by width. For example, an
		// 800x600 bitmap and a 500-px window height give (500+1)/600 ≈ 0.835, so the 600-px side
		// covers the window by about a pixel and the longer side overflows it.
		if (bitmapHeight <= bitmapWidth) {
			baseScale = (cropWindowHeight + 1) / bitmapHeight;
		} else if (bitmapWidth < bitmapHeight) {
			baseScale = (cropWindowWidth + 1) / bitmapWidth;
		}
		photoView.setMaximumScale(baseScale * 3);
		photoView.setMediumScale(baseScale * 2);
		photoView.setMinimumScale(baseScale);
		photoView.setImageDrawable(bitmap);
		// The zoom range is set before the drawable, so the initial setScale falls within
		// baseScale to 3 × baseScale.
		photoView.setScale(baseScale);
	}

	/**
	 * 获取当前显示的bitmap。
	 */
	private Bitmap captureDisplayedBitmap() {
		// Renders the view at its own size as it currently appears, with zoom and pan applied, so
		// the result is in view coordinates.
		Bitmap result = Bitmap.createBitmap(photoView.getWidth(), photoView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		photoView.draw(canvas);
		return result;
	}

	public Bitmap getCroppedBitmap() {

		// Capture the currently displayed bitmap
		Bitmap mCurrentDisplayedBitmap = captureDisplayedBitmap();

		// Get the coordinates of the displayed image
		// inside the ImageView.
		Rect displayedImageRect = ImageRectUtils.getDisplayedRect(mCurrentDisplayedBitmap, photoView);

		// Get the ratio of the original image size to displayed image size.
		float actualImageWidth = mCurrentDisplayedBitmap.getWidth();
		float displayedImageWidth = displayedImageRect.width();
		// For example, a 1080-px-wide capture with a 540-px-wide displayed rect gives a factor of
		// 2, so a crop offset of 100 becomes 200.
		float scaleFactorWidth = actualImageWidth / displayedImageWidth;

		float actualImageHeight = mCurrentDisplayedBitmap.getHeight();
		float displayedImageHeight = displayedImageRect.height();
		float scaleFactorHeight = actualImageHeight / displayedImageHeight;

		// Get the cropped rectangle that the user has set.
		float cropWindowX = Edge.LEFT.getValue() - displayedImageRect.left;
		// Offsets are measured from the displayed rect's top-left corner, because Edge values
		// share the view's coordinate space.
		float cropWindowY = Edge.TOP.getValue() - displayedImageRect.top;
		float cropWindowWidth = Edge.getCropWindowWidth();
		float cropWindowHeight = Edge.getCropWindowHeight();

		// Crop actual bitmap that user see on screen.
		// NOTE: Here we have used displayed image rectangle to get the actual
		// Bitmap shown to the user.
		// Cropped Result
		float actualCropX = cropWindowX * scaleFactorWidth;
		float actualCropY = cropWindowY * scaleFactorHeight;
		float actualCropWidth = cropWindowWidth * scaleFactorWidth;
		float actualCropHeight = cropWindowHeight * scaleFactorHeight;

		// The casts truncate toward zero; Bitmap.createBitmap throws IllegalArgumentException if
		// the rectangle reaches past the captured bitmap or has zero width or height.
		Bitmap resultBitmap = Bitmap.createBitmap(mCurrentDisplayedBitmap, (int) actualCropX, (int) actualCropY,
				(int) actualCropWidth, (int) actualCropHeight);

		return resultBitmap;

	}

	@Override
	public void onImageLoaded(boolean isSuccess, Bitmap bmp , String msgExtra) {
		// On failure the activity shows a toast and closes, because it has nothing to crop.
		if(isSuccess) {
			showBitmap(bmp);
		} else {
			ToastUtil.showToast(this, "获取图片失败，请重试");
			finish();
		}
	}
}
