/*
 * Bitmap helpers that decode, resize, rotate, compress, save and blur images for views. Decoders
 * such as loadScaledBitmap get their sample size from computeDecodeOptions, which reads the file's
 * bounds before the real decode. loadBitmapAutoRotate pairs readExifRotation with rotateBitmap.
 * compressToMaxSize, downsampleToSize and loadBitmapAutoRotate recycle their input once they have
 * made a replacement, so callers must switch to the returned bitmap. applyBlur takes its inputs in
 * a BlurParams holder and falls back to blurWithScaling when the Blurry path is unavailable or
 * yields no usable bitmap.
 */
package com.pelvolio.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.pelvolio.util.ScalingUtilities.ScalingLogic;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.wasabeef.blurry.Blurry;

/**
 * 位图工具类
 * 提供常用位图操作的方法，如加载，压缩等
 */
public class BitmapUtil {

	/**
	 * bitmap模糊化
	 */
	public static void applyBlur(final BlurParams b) {
		// Both the view to fill and the fallback source bitmap must be present; otherwise nothing
		// is changed.
		if (b.targetView == null || b.bitmap==null) {
			return;
		}
		// From API 18 the Blurry library captures b.view, blurs it with radius 10 and sampling 8,
		// and tints it with the themed overlay colour; older versions go straight to
		// blurWithScaling.
		if (ActivityUtil.isSdkAtLeast18()) {
			try {
				final Context context = b.targetView.getContext();
				Bitmap blurred = Blurry
				.with(context)
				.radius(10)
				.sampling(8)
				.color(ActivityUtil.getThemeColorWithTheme(context, R.color.black_10_transparent_color, null))
				.capture(b.view)
				.get();
				// The blurred capture is first shown as targetView's image; the same bitmap is
				// then scaled to width x height with CROP logic and also set as its background.
				BitmapDrawable d = new BitmapDrawable(b.targetView.getResources(), blurred);
				b.targetView.setImageDrawable(d);
				// The result may be missing or already recycled; in that case the fallback works
				// from b.bitmap instead.
				Bitmap blurBitmap = d.getBitmap();
				if(blurBitmap == null || blurBitmap.isRecycled()) {
					blurWithScaling(b.bitmap, b.targetView, b.width, b.height);
					return;
				}

				// b.view is dereferenced here as well; any exception on this path is caught and
				// ignored, leaving targetView as it was at that point.
				Context ctx = b.view.getContext();
				blurBitmap = ScalingUtilities.createScaledBitmap(blurBitmap, b.width, b.height, ScalingLogic.CROP);
				Drawable bg = new BitmapDrawable(ctx.getResources(), blurBitmap);
				ActivityUtil.setViewBackground(b.targetView, bg);
			} catch (Exception e) {
			}
		} else {
			blurWithScaling(b.bitmap, b.targetView, b.width, b.height);
		}
	}

	/**
	 * Fallback blur: shrinks the source into 100x100 with FIT logic, blurs that copy with radius
	 * 20 through BlurKit, scales the result back to width x hight and sets it as the view's
	 * background. Blurring the fixed 100x100 copy means blur cost does not grow with the source
	 * size.
	 */
	private static void blurWithScaling(Bitmap srcBitmap, ImageView mMainPlayerView, int width, int hight) {
		if (srcBitmap != null) {
			Bitmap blurBitmap = null;
			try {
				Bitmap sampleBitmap = ScalingUtilities.createScaledBitmap(srcBitmap, 100, 100,
						ScalingLogic.FIT);
				if (sampleBitmap != null) {
					try {
						blurBitmap = net.qiujuer.genius.app.BlurKit.blur(sampleBitmap, 20,
								true);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				// After an OutOfMemoryError a collection is requested and blurBitmap stays null,
				// so no background is set.
				System.gc();
			}catch(Exception e){
				e.printStackTrace();	
			}

			if (blurBitmap != null)
				blurBitmap = ScalingUtilities
				.createScaledBitmap(blurBitmap, width, hight,
						ScalingLogic.FIT);

			if(blurBitmap != null){
				Drawable bg = new BitmapDrawable(
						mMainPlayerView.getContext()
						.getResources(), blurBitmap);
				ActivityUtil.setViewBackground(mMainPlayerView,bg);	
			}
		}
	}

	/**
	 * 从资源加载RGB_565格式的位图
	 *
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap loadResourceBitmap(Context context, int resId) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel with no alpha, half the size of ARGB_8888;
			// transparent areas of the resource are lost.
			options.inPreferredConfig = Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			is = context.getResources().openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(is, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			// Close quietly
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null when decoding fails or memory runs out.
		return bitmap;
	}

	/**
	 * 加载缩放位图
	 * 按目标宽高计算采样率后从文件加载
	 *
	 * @param context
	 * @param imageUrl 图片地址
	 * @param width 目标宽度
	 * @param height 目标高度
	 * @return
	 */
	public static Bitmap loadScaledBitmap(Context context, String imageUrl, int width, int height) {
		Bitmap bitmap = null;
		FileInputStream fs = null;
		BufferedInputStream bs = null;
		try {
			// A missing file returns null without opening streams; the decode options come from a
			// separate bounds-only read of the same path.
			if (FileUtils.isFileExist(imageUrl)) {
				fs = new FileInputStream(imageUrl);
				bs = new BufferedInputStream(fs);
				BitmapFactory.Options options = computeDecodeOptions(context, imageUrl, width, height);
				bitmap = BitmapFactory.decodeStream(bs, null, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			try {
				if (bs != null)
					bs.close();
				if (fs != null)
					fs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 计算采样率
	 * 根据图片的原始宽高和目标宽高做比较，计算采样率
	 *
	 * @param context
	 * @param fileAddress
	 * @param toWidth
	 * @param toHeight
	 * @return
	 */
	public static BitmapFactory.Options computeDecodeOptions(Context context, String fileAddress, int toWidth, int toHeight) {
		BitmapFactory.Options decodeOpt = new BitmapFactory.Options();
		decodeOpt.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
		decodeOpt.inScaled = true;
		// The first pass fills only outWidth and outHeight, without allocating pixels.
		decodeOpt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileAddress, decodeOpt);
		int srcWidth = decodeOpt.outWidth;
		int srcHeight = decodeOpt.outHeight;
		decodeOpt.inDither = false;
		decodeOpt.inPreferredConfig = Bitmap.Config.RGB_565;
		decodeOpt.inSampleSize = 1;
		// Any zero dimension, from an unreadable file or a zero target, keeps sample size 1 and
		// avoids dividing by zero.
		if ((srcWidth != 0) && (srcHeight != 0) && (toWidth != 0) && (toHeight != 0)) {
			int widthRatio = srcWidth / toWidth;
			int heightRatio = srcHeight / toHeight;
			// Sample size is the mean of the two integer ratios: a 2000x1000 source for 500x500
			// gives (4 + 2) / 2 = 3. A source smaller than the target gives 0, which the decoder
			// treats as 1.
			decodeOpt.inSampleSize = ((widthRatio + heightRatio) / 2);
		}
		// Reset so the returned options perform a full decode.
		decodeOpt.inJustDecodeBounds = false;
		return decodeOpt;
	}

	/**
	 * Returns the input itself when it is null or the angle is 0; otherwise returns a new filtered
	 * bitmap sized to the rotated bounds and leaves the input for the caller to recycle.
	 */
	private static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
		Bitmap bmpRet = bitmap;
		if (bitmap != null && angle != 0) {

			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Matrix mtx = new Matrix();
			mtx.postRotate(angle);
			bmpRet = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
		}

		return bmpRet;
	}

	public static void recycleBitmap(Bitmap bitmap) {
		ActivityUtil.recycleBitmap(bitmap);
	}

	/**
	 * 保存位图文件到指定路径
	 *
	 * @param bitmap 待保存的图像文件
	 * @param path 文件保存路径
	 * @return 保存成功与否
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path, CompressFormat p) {
		// The file is created up front; if the bitmap is null or recycled, the file stays as it is
		// and false is returned.
		File f = new File(path);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		boolean bSave = false;
		if (bitmap != null && !bitmap.isRecycled()) {
			try {
				// Quality 80, and the stream overwrites rather than appends.
				bSave = bitmap.compress(p, 80, new FileOutputStream(f, false));
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed compress deletes the file so no partial image remains at the path.
			if (!bSave) {
				f.delete();
			}
		}
		return bSave;
	}

	//按最大字节数压缩图片
	public static Bitmap compressToMaxSize(Bitmap image,long maxsize) {
		if (image == null)
			return image;

		Bitmap bitmap=image;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ByteArrayInputStream is = null;
		// Starting quality is 85. Each loop pass recompresses at the current quality and then
		// lowers it by 5, so an output over maxsize is retried at 85, then 80, 75 and so on until
		// it fits. A maxsize of 0 or less skips the loop.
		int quality = 85;
		try {
			image.compress(CompressFormat.JPEG, quality, os);
			while (maxsize>0&&os.toByteArray().length > maxsize) {
				os.reset();
				image.compress(CompressFormat.JPEG, quality, os);
				quality -= 5;
			}
			byte[] buffer = os.toByteArray();
			 bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			// On success the input is recycled and the decoded JPEG copy is returned; if decoding
			// yields null or anything throws, the input comes back unchanged.
			if(bitmap!=null){
				recycleBitmap(image);
			} else {
				bitmap = image;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			bitmap = image;
		}finally{
			FileUtils.closeQuietly(is);
			FileUtils.closeQuietly(os);
		}
		return bitmap;
	}

	//按目标字节数降采样
	public static Bitmap downsampleToSize(Bitmap bitmap,long size){
		
		Bitmap result=bitmap;
		Options options = new Options();
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// The input must not be null; it is encoded at quality 100 only to measure its byte size.
		bitmap.compress(CompressFormat.JPEG,100,outputStream);
		// Sample size is 2^(round(sqrt(bytes / size)) - 1), with integer division of the byte
		// count. A 400000-byte JPEG with size 100000 gives sqrt(4) = 2, so 2^1 = 2, which halves
		// each side.
		options.inSampleSize=(int)Math.pow(2.0, Math.round(Math.sqrt(outputStream.toByteArray().length/size))-1);
		
		result=BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.toByteArray().length, options);
		// As in compressToMaxSize, a decoded result replaces and recycles the input, and a null
		// decode returns the input.
		if(result!=null)
			recycleBitmap(bitmap);
		else
			result=bitmap;
		return result;
	}
	

	public static Bitmap extractThumbnailFit(Bitmap source, float width,
			float height) {
		int w, h;
		float ww, hh;
		w = source.getWidth();
		h = source.getHeight();
		// A non-positive limit leaves that side unconstrained, because its ratio against the
		// source becomes 1.
		ww = width > 0 ? width : w;
		hh = height > 0 ? height : h;
		float bew, beh;
		bew = w / ww;
		beh = h / hh;
		// The larger ratio wins so that both sides fit: 1000x500 into 200x200 gives ratios 5 and
		// 2.5, so both sides are divided by 5, giving 200x100.
		if (!(bew > beh)) {
			bew = beh;
		}
		if (bew > 1) {
			w = (int) (w / bew);
			h = (int) (h / bew);
			return ThumbnailUtils.extractThumbnail(source, w, h);
		}
		// Sources already within the limits are returned as they are and are never enlarged.
		return source;
	}

	/**
	 * 加载图片,并自动旋转
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap loadBitmapAutoRotate(String path) {
		// The EXIF rotation is read before the full-size decode; a non-zero angle produces a
		// rotated copy and recycles the decoded original.
		int r = readExifRotation(path);
		Bitmap lastBitmap = null;
		Bitmap orignalBitmap = BitmapFactory.decodeFile(path);
		if (r != 0) {
			lastBitmap = rotateBitmap(orignalBitmap, r);
			recycleBitmap(orignalBitmap);
		} else {
			lastBitmap = orignalBitmap;
		}
		return lastBitmap;
	}

	/**
	 * 读取图片旋转值
	 * 
	 * @param path
	 * @return
	 */
	public static int readExifRotation(String path) {
		int r = 0;
		try {
			ExifInterface exf = new ExifInterface(path);
			int ori = exf.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees; normal, flipped, transposed or missing
			// orientations, and an unreadable file, all yield 0.
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				r = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				r = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				r = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return r;
	}
	
	/*
     * 设置图片圆角
     */
	
	public static Bitmap toRoundedCorners(Bitmap bitmap, float roundPx) {
		try {
			Bitmap output = Bitmap.createBitmap(
					bitmap.getWidth(),
					bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			// Any opaque colour works here, because under SRC_IN only the alpha of the mask
			// matters.
			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			// The opaque rounded rectangle acts as a mask: with SRC_IN, the bitmap drawn next
			// keeps only the pixels inside it, leaving the corners transparent in the ARGB_8888
			// output.
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);

			return output;
		} catch (OutOfMemoryError e) {
			
		} catch (Exception e) {
			
		}
		// On failure the original bitmap is returned with square corners.
		return bitmap;
	}
	
    /**
     * 将dp转为Pixel
     *
     * @param context    上下文
     * @param dpValue dp值
     * @return 对应的Pixel
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dpValue * scale + 0.5f);
    }
	
    /**
	 * 保存相册
	 * @param context
	 * @param bmp
	 * @param path
	 */
	public static boolean saveBitmapToGallery(Context context, Bitmap bmp, String path) {
		if (path == null)
			return false;
		// A trailing separator is ensured because the existence check below joins path and file
		// name directly.
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		File appDir = new File(path);
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// The name comes from the bitmap's hash code, so saving the same Bitmap object again maps
		// to the same file and returns true without rewriting it.
		String fileName = bmp.hashCode() + ".jpg";
		if (FileUtils.isFileExist(path + fileName))
			return true;
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(CompressFormat.JPEG, 85, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 其次把文件插入到系统图库
		try {
			// The file is registered in MediaStore and then announced with a media-scanner
			// broadcast. Failure to register returns false, while a failed write above is only
			// logged.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		// 最后通知图库更新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(file)));
		return true;
	}
	
	/**
	 * Inputs for applyBlur: view is what Blurry captures, targetView receives the blurred image
	 * and background, bitmap is the source for the fallback blur, and width and height size the
	 * result.
	 */
	public static class BlurParams {
		public Bitmap bitmap;
		public ImageView view;
		public ImageView targetView;
		public int width;
		public int height;
	}

    /**
     * Centre-crops the image to a 72x72 thumbnail; on any error the input is returned.
     */
    public static Bitmap createSmallThumbnail(Bitmap image){
        Bitmap tempBitmap = image;
    	float smallwidth = 72;
        try{
        	tempBitmap = ThumbnailUtils.extractThumbnail(image, (int)smallwidth, (int)smallwidth);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return tempBitmap;
    }

	/** The background shown behind a blurred picture. */
	public static int getBlurBackgroundRes() {
		// Delegates to getOverlayColorResId, so both return the same colour resource.
		return getOverlayColorResId();
	}

	public static int getOverlayColorResId() {
		return R.color.black_60_transparent_color;
	}

	public static Drawable tintDrawable(Drawable drawable, int color)
	{
		// The colour's alpha a is lowered by 15% of its complement to give a'. The share of
		// original RGB kept is (1 - a') * 1.15. Each channel becomes that share times itself plus
		// a' times the colour's channel, and alpha is untouched. An opaque colour gives a' = 1 and
		// share 0, so the drawable turns the solid colour.
		float matrixA = (float) Color.alpha(color) / 255;
		matrixA -= (1 - matrixA) * 0.15f;
		float matrixB = (1 - matrixA) * 1.15f;
		float[] matrix = new float[] { matrixB, 0, 0, 0, matrixA * Color.red(color), 0, matrixB, 0, 0,
				matrixA * Color.green(color) , 0, 0, matrixB, 0, matrixA * Color.blue(color), 0, 0, 0, 1,
				0 };
		ColorMatrixColorFilter matrixColorFilter = new ColorMatrixColorFilter(new ColorMatrix(matrix));

		// mutate lets the filter apply to this drawable without changing other drawables that
		// share its state.
		drawable.mutate();
		drawable.setColorFilter(matrixColorFilter);
		drawable.invalidateSelf();
		return drawable;
	}
}
