/*
 * Image view built on Fresco that loads the image named by uri according to the stored
 * ImageOptions and reports the decoded bitmap to an optional OnImageChangeListener. loadImage
 * picks circle, plain or corner-rounded display. Each of these paths first calls getBitmap, which
 * runs a separate decoded-image fetch for the listener, and then setImageURI starts the view's own
 * load. loadImageWithSize makes the same choice for a target size and hands the postprocessor and
 * controllerListener to loadFrescoImage in the circle and plain cases. Success always reaches the
 * listener on the main thread, while failures are reported on the thread that reports them.
 */
package com.pelvolio.loadimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.Postprocessor;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pelvolio.dao.bean.ImageRadius;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.Size;
import com.pelvolio.util.StringUtils;

import java.io.File;

public class UniversalView extends SimpleImageView implements ImageLoaderAdapter {
    private String uri = "";
    private ImageOptions options;
    private OnImageChangeListener changeListener;
    /**
     * The view passed to onComplete. It is set only when a UniversalView is given as the loader,
     * otherwise it keeps its last value, which starts as null.
     */
    private View loaderView;

    public void setImageChangeListener(OnImageChangeListener onImageChangeListener) {
        this.changeListener = onImageChangeListener;
    }

    public UniversalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public UniversalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UniversalView(Context context) {
        super(context);
        init();
    }

    public UniversalView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    private void init() {
        options = new ImageOptions();
        // Applies the defaults through setAllOption before any load reads options.
        setAllOption(options);
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setOptions(ImageOptions imageOptions) {
        this.options = imageOptions;
        setAllOption(this.options);
    }

    /**
     * 加载图片
     *
     * @param imageLoaderAdapter 视图
     */
    @Override
    public void loadImage(ImageLoaderAdapter imageLoaderAdapter) {
        try {
            //uri为空 用默认延迟图
            if (StringUtils.isEmpty(uri)) {
                // Joins the scheme, an empty part, the path separator and the loading resource id,
                // so the placeholder resource itself is loaded.
                uri = StringUtils.join("res://", "", File.separator, options.getLoadingRes());
            }
            if (imageLoaderAdapter instanceof UniversalView) {
                loaderView = (View) imageLoaderAdapter;
            }
            // Circle takes precedence. After that, a rotation of 0 means no rounding, and any
            // other value is used as the corner radius in showRounded(1).
            if (options.getCircle()) {
                setScaleType(ImageView.ScaleType.CENTER_CROP);
                showRounded(0);

            } else if (options.getRotation() == 0) {
                showPlain();
            } else {
                showRounded(1);
            }
        } catch (OutOfMemoryError error) {
            // An out-of-memory error during setup is swallowed after a collection is requested, so
            // this load is abandoned without a report.
            System.gc();
        }
    }

    private void showPlain() {
        ScalingUtils.ScaleType scaleType = toFrescoScaleType(getScaleType());
        // getBitmap starts a separate fetch of the same URI only to hand the bitmap to the
        // listener. setImageURI below does the display.
        getBitmap();
        Uri url = Uri.parse(uri);
        getHierarchy().setPlaceholderImage(getResDrawable(options.getLoadingRes()), scaleType);
        setImageURI(url);
    }

    private void showRounded(int i) {
        ScalingUtils.ScaleType scaleType = toFrescoScaleType(getScaleType());
        getBitmap();
        RoundingParams roundingParams = null;
        // 0 selects a circle and 1 selects per-corner or uniform radii. Any other value leaves
        // roundingParams null.
        switch (i) {
            case 0:
                roundingParams = RoundingParams.asCircle();
                break;
            case 1:
                ImageRadius imageRadius = options.getRadius();
                if (imageRadius != null) {
                    float leftTopR = imageRadius.getTopLeftRadius();
                    float rightTopR = imageRadius.getTopRightRadius();
                    float rightBottomR = imageRadius.getBottomRightRadius();
                    float leftBottomR = imageRadius.getBottomLeftRadius();
                    roundingParams = RoundingParams.fromCornersRadii(leftTopR,rightTopR,rightBottomR,leftBottomR);
                } else {
                    // Without a per-corner ImageRadius, the value of getRotation is used as one
                    // radius for all four corners.
                    roundingParams = RoundingParams.fromCornersRadius(options.getRotation());
                }
                break;

        }
        Uri url = Uri.parse(uri);
        // A failure here is logged, and setImageURI still runs without the rounding or
        // placeholders.
        try {
            GenericDraweeHierarchy genericDraweeHierarchy = getHierarchy();

            genericDraweeHierarchy.setRoundingParams(roundingParams);
            genericDraweeHierarchy.setPlaceholderImage(getResDrawable(options.getLoadingRes()), scaleType);
            // The loading resource is also set as the failure image, which showPlain does not do.
            genericDraweeHierarchy.setFailureImage(getResDrawable(options.getLoadingRes()), scaleType);
        } catch (Exception e) {
            LogConfig.error(UniversalView.class, " getHierarchy()获取为空:{}", e.toString());
        }
        setImageURI(url);
    }

    /**
     * Passed to loadFrescoImage. Only a failure is acted on, by telling the listener.
     */
    ControllerListener controllerListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {

            super.onFailure(id, throwable);
            if (changeListener != null) {
                changeListener.onFailed();
            }
        }
    };

    /**
     * 实现对图片的修改处理
     */
    Postprocessor postprocessor = new BasePostprocessor() {
        @Override
        public String getName() {
            return "redMeshPostprocessor";
        }

        @Override
        public void process(Bitmap bitmap) {
            // A null bitmap is reported to the listener as a failure.
            if (bitmap == null) {
                if (changeListener != null) {
                    changeListener.onFailed();
                }
                return;
            }
            // A recycled bitmap is evicted from the pipeline cache for the current uri and is not
            // reported, so the listener hears neither success nor failure.
            if (bitmap.isRecycled()) {
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                Uri imageUri = Uri.parse(uri);
                imagePipeline.evictFromCache(imageUri);

            } else if (changeListener != null) {
                // process may run off the main thread. On the main thread onComplete is called
                // directly, and otherwise it is posted there.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    changeListener.onComplete(loaderView, bitmap, uri);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            changeListener.onComplete(loaderView, bitmap, uri);
                        }
                    });
                }
            }
        }
    };

    public void getBitmap() {
        //uri为空 用默认延迟图
        if (StringUtils.isEmpty(uri)) {
            uri = StringUtils.join("res://", "", File.separator, options.getLoadingRes());
        }
        //设置Uri
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setProgressiveRenderingEnabled(true)
                .build();
        ImagePipeline imagePipeline;
        try {
            // If the pipeline cannot be obtained, the method returns with no fetch and no
            // callback.
            imagePipeline = Fresco.getImagePipeline();

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The view is passed as the caller context. With progressive rendering on, onNewResultImpl
        // can run for intermediate scans as well as the final image, and each scan is reported.
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(
                imageRequest, this);

        DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
                new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        if (dataSource == null) {
                            return;
                        }
                        if (!dataSource.isFinished()) {
                            LogConfig.info(UniversalView.class, "Not yet finished - this is just another progressive scan.");
                        }
                        // getResult returns a new reference that this callback owns, so the
                        // finally block below closes it on every path.
                        CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                        if (imageReference != null) {
                            try {
                                CloseableImage image = imageReference.get();
                                // The decoded image is assumed to be a CloseableBitmap, and the
                                // cast throws for any other kind of image.
                                final Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                                if (bitmap == null) {
                                    if (changeListener != null) {
                                        changeListener.onFailed();
                                    }
                                    return;
                                }
                                if (bitmap.isRecycled()) {
                                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                                    Uri imageUri = Uri.parse(uri);
                                    imagePipeline.evictFromCache(imageUri);

                                } else {
                                    if (changeListener == null) {
                                        return;
                                    }
                                    if (Looper.myLooper() == Looper.getMainLooper()) {
                                        changeListener.onComplete(loaderView, bitmap, uri);
                                    } else {
                                        // The clone keeps the bitmap alive after the finally block
                                        // closes imageReference. The posted task closes the clone
                                        // once onComplete has run.
                                        final CloseableReference<CloseableImage> postedReference = imageReference.clone();
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (changeListener != null) {
                                                        changeListener.onComplete(loaderView, bitmap, uri);
                                                    }
                                                } finally {
                                                    CloseableReference.closeSafely(postedReference);
                                                }
                                            }
                                        });
                                    }
                                }
                            } finally {
                                imageReference.close();
                            }
                        }
                    }

                    @Override
                    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        if (changeListener != null) {
                            changeListener.onFailed();
                        }
                    }
                };
        // CallerThreadExecutor runs the callbacks on the thread that delivers the result, which is
        // why onComplete checks for the main thread.
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
    }

    /**
     * Loads uri at a given size. Unlike loadImage, it replaces an empty uri only through getBitmap
     * in the rounded branch, and it swallows any exception.
     */
    public void loadImageWithSize(ImageLoaderAdapter imageLoaderAdapter, Size mSize) {
        if (imageLoaderAdapter instanceof UniversalView) {
            loaderView = (View) imageLoaderAdapter;
        }
        try {
            if (options.getCircle()) {
                // The circle and plain cases pass the postprocessor and controllerListener, so the
                // listener hears results through them.
                loadFrescoImage(uri, mSize,
                        postprocessor, controllerListener,
                        FrescoMode.CenterCrop,
                        FrescoRound.CIRCLE, FrescoImage.CIRCLE);

            } else if (options.getRotation() == 0) {
                loadFrescoImage(uri, mSize,
                        postprocessor, controllerListener,
                        FrescoMode.CenterCrop,
                        FrescoRound.NONE, FrescoImage.NORMAL);

            } else {
                ScalingUtils.ScaleType scaleType = toFrescoScaleType(getScaleType());
                // The rounded branch attaches neither the postprocessor nor controllerListener.
                // getBitmap is the listener's only source here, and it runs only when a listener
                // is set.
                if (changeListener != null) {
                    getBitmap();
                }
                RoundingParams roundingParams = null;
                ImageRadius imageRadius = options.getRadius();
                if (imageRadius != null) {
                    float leftTopR = imageRadius.getTopLeftRadius();
                    float rightTopR = imageRadius.getTopRightRadius();
                    float rightBottomR = imageRadius.getBottomRightRadius();
                    float leftBottomR = imageRadius.getBottomLeftRadius();
                    roundingParams = RoundingParams.fromCornersRadii(leftTopR,rightTopR,rightBottomR,leftBottomR);
                } else {
                    roundingParams = RoundingParams.fromCornersRadius(options.getRotation());
                }
                Uri url = Uri.parse(uri);
                GenericDraweeHierarchy genericDraweeHierarchy = getHierarchy();
                genericDraweeHierarchy.setRoundingParams(roundingParams);
                genericDraweeHierarchy.setPlaceholderImage(getResDrawable(options.getLoadingRes()), scaleType);
                // ResizeOptions asks the pipeline to decode at about mSize's width and height.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(url)
                        .setResizeOptions(
                                new ResizeOptions(
                                        mSize.getWidth(),
                                        mSize.getHeight()))
                        .build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(getController())
                        .setImageRequest(request)
                        .build();
                setController(controller);
            }
        } catch (Exception e) {
        }
    }

    public void setImageByBitmap(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
        // Sets the drawable as the final image at full progress, immediately and with no request.
        getHierarchy().setImage(drawable, 1.0f, true);
    }

    public void setImageByImageResource(int imageRes) {
        Bitmap bitmap = BitmapUtil.loadResourceBitmap(getContext(), imageRes);
        // A null bitmap from the resource leaves the current image unchanged.
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
            getHierarchy().setImage(drawable, 1.0f, true);
        }
    }

    /**
     * onComplete is always delivered on the main thread. onFailed is called directly on whichever
     * thread reports the failure.
     */
    public interface OnImageChangeListener {
        /**
         * 图片加载成功的回调 进行下一步处理
         *
         * @param bitmap       (默认加载出来的图片)
         * @param resourceUrl  url
         * @param imageLoadder 加载Uniaview 的控件
         */
        void onComplete(View imageLoadder, Bitmap bitmap, String resourceUrl);

        void onFailed();
    }
}
