/*
 * Mutable set of display options for one image load: placeholder resource or drawable, corner
 * radii, circle cropping and rotation. The no-argument constructor keeps the ic_default
 * placeholder, while the boolean constructor picks the user-photo placeholder in both branches and
 * turns on circle cropping only when passed true. setLoadingImage records the resource id and also
 * decodes it into a drawable, whereas setLoadingRes only records the id.
 */
package com.pelvolio.loadimage;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.bean.ImageRadius;

public class ImageOptions {
	private int loadingRes = R.drawable.ic_default;
	/**
	 * Null until setRadius or setCornerRadius is called.
	 */
	private ImageRadius radius;
	private boolean showDefault = true;
	private boolean scaleEnabled = true;
	private boolean failed = false;
	private boolean circle = false;
	private int rotation = 0;
	private boolean placeholderFlag = false;


	private Drawable loadingDrawable;

	public ImageOptions() {
		super();
	}
	
	private boolean circleUserDefault = false;

	public ImageOptions(boolean circleUserDefault) {
		this.circleUserDefault = circleUserDefault;
		if (circleUserDefault) {
			setCircle(true);
			setLoadingRes(R.drawable.ic_user_photo_default);
		}else{
			setLoadingRes(R.drawable.ic_user_photo_default);//圆角和圆圈都使用这个占位图
		}
	}

	public ImageRadius getRadius() {
		return radius;
	}

	public void setRadius(ImageRadius radius) {
		this.radius = radius;
	}

	/**
	 * 四个角使用同一圆角半径（px）
	 */
	public void setCornerRadius(int cornerRadius) {
		// Each call makes a fresh ImageRadius and replaces any radius set earlier, rather than
		// changing it in place.
		ImageRadius imageRadius = new ImageRadius();
		imageRadius.setTopLeftRadius(cornerRadius);
		imageRadius.setTopRightRadius(cornerRadius);
		imageRadius.setBottomLeftRadius(cornerRadius);
		imageRadius.setBottomRightRadius(cornerRadius);
		this.radius = imageRadius;
	}

	public boolean getCircle() {
		return circle;
	}

	public void setCircle(boolean circle) {
		this.circle = circle;
	}

	public int getLoadingRes() {
		return loadingRes;
	}

	public void setLoadingRes(int loadingRes) {
		this.loadingRes = loadingRes;
	}

	public void setLoadingImage(int loadingRes) {
		// Zero or negative ids are ignored, leaving both the id and the drawable unchanged.
		if (loadingRes > 0) {
			setLoadingRes(loadingRes);

			// Reads the application's static instance, so this only works once the application
			// object exists.
			Resources r = KaolaApplication.instance
					.getResources();
			try {
				// If decoding fails, the id has already been updated but loadingDrawable keeps its
				// previous value.
				loadingDrawable = new BitmapDrawable(r, BitmapFactory
						.decodeStream(r.openRawResource(loadingRes)));
			} catch (OutOfMemoryError error) {
				// Out-of-memory is caught and a collection requested, so a placeholder too large
				// to decode leaves the caller running without a new drawable.
				error.printStackTrace();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setLoadingDrawable(Drawable mImageLoadingDrawable) {

		this.loadingDrawable = mImageLoadingDrawable;

	}



}
