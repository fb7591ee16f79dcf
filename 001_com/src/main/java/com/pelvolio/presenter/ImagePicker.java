package com.pelvolio.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The avatar picture on its way from the camera or the gallery: the capture file the camera
 * writes, the load of the picture for cropping, the cropped picture saved for upload, and the
 * round bitmap shown as the head picture.
 */
public class ImagePicker {

    /**
     * Told on the main thread when a load for cropping ends.
     */
    public interface ImageLoadListener {
        void onImageLoaded(boolean isSuccess, Bitmap bmp, String msgExtra);
    }

    private static ImagePicker instance;

    private File externalCaptureFile;
    private File internalCaptureFile;
    private File croppedFile;
    private ImageLoadListener imageLoadListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    /**
     * Sets up the files of one pick: external storage when mounted, else the app's own files.
     */
    public void prepare(Context context) {
        File internalDir = context.getFilesDir();
        File externalDir = context.getExternalFilesDir(null);
        internalCaptureFile = new File(internalDir, "head_capture.jpg");
        externalCaptureFile = new File(externalDir != null ? externalDir : internalDir, "head_capture.jpg");
        File croppedDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && externalDir != null
                ? externalDir : internalDir;
        croppedFile = new File(croppedDir, "head_cropped.jpg");
    }

    /**
     * The file the camera writes to.
     */
    public File getCaptureFile() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? externalCaptureFile : internalCaptureFile;
    }

    public Uri getExternalCaptureUri() {
        return Uri.fromFile(externalCaptureFile);
    }

    public Uri getInternalCaptureUri() {
        return Uri.fromFile(internalCaptureFile);
    }

    public String getCroppedImagePath() {
        return croppedFile == null ? null : croppedFile.getAbsolutePath();
    }

    public void setImageLoadListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    /**
     * Loads the camera's capture file.
     */
    public void loadImage(ContentResolver resolver) {
        loadImageFromUri(resolver, Uri.fromFile(getCaptureFile()));
    }

    /**
     * Loads the picture at uri off the main thread, scaled down to at most 1024 px a side.
     */
    public void loadImageFromUri(final ContentResolver resolver, final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    InputStream in = resolver.openInputStream(uri);
                    BitmapFactory.decodeStream(in, null, bounds);
                    in.close();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 1024) {
                        options.inSampleSize *= 2;
                    }
                    in = resolver.openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageLoadListener != null) {
                            imageLoadListener.onImageLoaded(result != null, result, result != null ? null : uri.toString());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Writes the cropped picture as JPEG to the cropped image path.
     */
    public boolean saveImage(Bitmap bitmap, ContentResolver resolver) {
        if (bitmap == null || croppedFile == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(croppedFile);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The round head picture cut from the middle of bitmap; null stays null.
     */
    public Bitmap createAvatarBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    public void release() {
        imageLoadListener = null;
    }
}
