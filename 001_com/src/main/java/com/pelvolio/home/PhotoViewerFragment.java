/*
 * A full-screen viewer for one image, whose URI comes from the "uri" argument. PhotoDraweeView
 * loads the image through the Fresco pipeline. A postprocessor receives the decoded bitmap and
 * passes it to the main thread. There the save button becomes visible and stores the bitmap as its
 * tag. Saving writes that bitmap to the gallery on a background KaolaTask and reports the result
 * in a toast; tapping the photo closes the viewer.
 */
package com.pelvolio.home;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.download.DownloadUtils;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.SimpleImageView;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.widget.photodraweeview.OnPhotoTapListener;
import com.pelvolio.widget.photodraweeview.PhotoDraweeView;

public class PhotoViewerFragment extends KaolaBaseFragment {

    PhotoDraweeView photoView;
    private String imageUri;
    private static ImageOptions imageLoader = new ImageOptions();
    private ImageView saveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.picture_viewer, container, false);
        photoView = (PhotoDraweeView) v.findViewById(R.id.photo_viewer);
        saveButton = (ImageView) v.findViewById(R.id.save_photo);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The argument must be a String or the cast throws. If it is null, nothing loads, no
        // loading indicator shows, and no listeners are set.
        imageUri = (String) getArguments().get("uri");
        LogConfig.log(PhotoViewerFragment.class, "currUri");
        if (imageUri != null) {
            showLoading();
            photoView.loadImage(imageUri, null, new com.facebook.imagepipeline.request.BasePostprocessor() {
                @Override
                public void process(final Bitmap bitmap) {
                    if (bitmap != null) {
                        boolean isMain = (Looper.myLooper() == Looper.getMainLooper());
                        if (isMain) {
                            showBitmap(bitmap);
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmap != null) {
                                        showBitmap(bitmap);
                                    }
                                }
                            });
                        }
                    }
                }
            }, new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {

                @Override
                public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                    // Loading is hidden on both success and failure. On success the view is given
                    // the decoded width and height.
                    hideLoading();
                    if (imageInfo != null) {
                        photoView.setImageSize(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    hideLoading();
                }
            }, SimpleImageView.FrescoMode.FIT_CENTER, SimpleImageView.FrescoRound.NONE, SimpleImageView.FrescoImage.NONE);

            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves long presses unconsumed.
                    return false;
                }
            });

            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    closeViewer();
                }
            });
        }
    }

    /**
     * Handles both the image and the save button by view id; showBitmap attaches it to the save
     * button.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.showing_img:
                    closeViewer();
                    break;
                case R.id.save_photo:
                    // The target directory is computed on the click thread and captured for the
                    // background task.
                    final String photoPath = DownloadUtils.getDownloadDir(5);
                    new KaolaTask() {

                        @Override
                        protected Boolean doInBackground(Object... params) {
                            // The bitmap comes from the tag set in showBitmap. The listener is
                            // attached there too, so a click always finds a bitmap.
                            return BitmapUtil.saveBitmapToGallery(KaolaApplication.appContext, (Bitmap) v.getTag(), photoPath);
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            // On success, the toast includes the directory the image was saved to.
                            if ((Boolean) o) {
                                showToastMessage(getAppResources().getString(R.string.save_photo_sucess, photoPath));
                            } else {
                                showToast(R.string.save_photo_fail);
                            }
                        }

                    }.execute();
            }
        }
    };

    /**
     * The save button becomes visible and clickable only once a decoded bitmap exists, and it
     * keeps that bitmap for saving.
     */
    private void showBitmap(Bitmap bitmap) {
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(saveClickListener);
        saveButton.setTag(bitmap);
    }

    private void closeViewer() {
        // Asks the fragment stack to remove fragments of this class.
        getFragmentStack().removeFragments(PhotoViewerFragment.class);
    }
}
