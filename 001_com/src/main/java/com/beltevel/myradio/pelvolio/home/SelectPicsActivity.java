/*
 * Presents a bottom-anchored sheet where the user takes a photo or picks one from the gallery,
 * then returns the resulting file path to the caller in the "PHOTO_PATH" extra. Both actions first
 * call createPhotoUri, which makes an empty timestamped JPEG file under photoDir and stores its
 * Uri in the photoUri field. onActivityResult later reads that same field. A camera result goes
 * through a second crop request that writes back to that file, while a gallery result is decoded,
 * scaled and saved there directly. photoUri is carried through the saved instance state, so a
 * result that arrives after the activity is rebuilt still finds its target.
 */
package com.beltevel.myradio.pelvolio.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.download.DownloadDirs;
import com.beltevel.myradio.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.beltevel.myradio.pelvolio.util.BitmapUtils;
import com.beltevel.myradio.pelvolio.util.ClickAction;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.pelvolio.util.ToastUtil2;
import com.beltevel.myradio.pelvolio.util.UriPathUtils;

import java.io.File;
import java.io.IOException;

public class SelectPicsActivity extends KaolaBaseFragmentActivity implements View.OnClickListener {

    private TextView takePhotoText;
    private TextView selectPhotoText;
    private Button cancelButton;
    /**
     * Side length in pixels, used both as the square crop output size and as both decode bounds
     * for gallery pictures.
     */
    private final int outputSize = 275;
    /**
     * Request codes that onActivityResult uses to tell which launched activity is answering.
     */
    private final int REQUEST_PICK = 0, REQUEST_CAPTURE = 1, REQUEST_CROP = 2;
    /**
     * Static and reassigned in every onCreate, so it holds the directory set by the most recently
     * created instance.
     */
    public static String photoDir = "";
    private final String mimeImage = "image/*";
    private View alphaLayout;
    private String picPath = "";
    private Uri photoUri = null;
    private int alphaValue = 100;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.play_fragment_dialog_style);
        setContentView(R.layout.activity_take_photo_dialog);
        final Window window = getWindow();
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        // Setting the width to MATCH_PARENT together with bottom gravity makes the dialog-styled
        // window span the screen width like a bottom sheet.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        photoDir = DownloadDirs.getDirPath(2);
        // The camera or crop app may run while this activity is destroyed. Without this restore,
        // the capture and crop branches would see a null photoUri.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        bindViews();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    private void bindViews() {
        takePhotoText = (TextView) findViewById(R.id.tv_photo);
        selectPhotoText = (TextView) findViewById(R.id.tv_select_phopo);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        alphaLayout = findViewById(R.id.layout_alpha);
        // An alpha of 100 out of 255 dims the area around the sheet. Tapping that area closes the
        // activity without setting a result.
        alphaLayout.getBackground().setAlpha(alphaValue);
        alphaLayout.setOnClickListener(new ClickAction() {

            @Override
            public void onSingleClick(final View v) {
                SelectPicsActivity.this.finish();
            }
        });
        takePhotoText.setOnClickListener(this);
        selectPhotoText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In the gallery branch, the picked image is decoded with outputSize as both bounds and
        // written as JPEG over the temp file that pickFromGallery created.
        if (REQUEST_PICK == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                final Uri selectPic = data.getData();
                if (selectPic != null) {
                    final Bitmap bitmap = BitmapUtils.decodeScaledBitmap(SelectPicsActivity.this,
                            UriPathUtils.getPath(SelectPicsActivity.this, selectPic), outputSize,
                            outputSize);
                    if (bitmap != null) {
                        try {
                            final boolean result = BitmapUtils.saveBitmap(bitmap, photoUri.getPath(),
                                    Bitmap.CompressFormat.JPEG);
                            if (result) {
                                ToastUtil2.show(SelectPicsActivity.this, "保存到本地文件成功，路径是："
                                        + photoUri.getPath());
                            } else {
                                ToastUtil2.show(SelectPicsActivity.this, "保存到本地文件失败");
                                ToastUtil.show(SelectPicsActivity.this, "处理图片失败");
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                            ToastUtil.show(SelectPicsActivity.this, "处理图片失败");
                        }
                    }
                }
                // The path is added whenever data is non-null, including when decoding returned
                // null or saving failed, so the caller receives the temp file path in those cases
                // too.
                data.putExtra("PHOTO_PATH", photoUri.getPath());
                setResult(resultCode, data);
                finish();
            }
        } else if (REQUEST_CAPTURE == requestCode && Activity.RESULT_OK == resultCode) {
            if (photoUri != null) {
                cropPhoto(photoUri);
            } else {
                ToastUtil.show(SelectPicsActivity.this, getString(R.string.select_pic_failure));
            }
        } else if (REQUEST_CROP == requestCode && Activity.RESULT_OK == resultCode) {
            if (photoUri != null) {
                // The crop activity may return no Intent, so an empty one is created to carry the
                // path.
                Intent temp = data;
                if (temp == null) {
                    temp = new Intent();
                }
                temp.putExtra("PHOTO_PATH", photoUri.getPath());
                setResult(resultCode, temp);
                finish();
            } else {
                showSdCardError();
            }
        } else {
            ToastUtil2.show(SelectPicsActivity.this, "取消图片");
            Intent temp = data;
            if (temp == null) {
                temp = new Intent();
            }
            temp.putExtra("PHOTO_PATH", "");
            setResult(resultCode, temp);
            finish();
        }
    }

    /**
     * @descrpiton:拍照
     */

    private void startCamera() {
        // The file Uri is passed as EXTRA_OUTPUT so the camera writes the full-size image there
        // instead of returning a thumbnail. The catch handles the case where no app can take the
        // intent.
        final Uri cameraUri = createPhotoUri();
        if (cameraUri != null) {
            try {
                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, REQUEST_CAPTURE);
            } catch (final Exception e) {
                e.printStackTrace();
                ToastUtil2.show(SelectPicsActivity.this, "没有匹配到对应相机程序");
            }

        } else {
            showSdCardError();
        }
    }

    private void showSdCardError() {
        ToastUtil.show(this, getString(R.string.check_sd_exist));
    }

    /**
     * @description：创建拍照图片的uri
     */
    private Uri createPhotoUri() {

        // The millisecond timestamp gives each call its own file, and any existing file of that
        // name is deleted and recreated empty. The result of mkdirs is not checked, so a missing
        // directory shows up as an IOException from createNewFile, which returns null and leaves
        // photoUri unchanged.
        try {
            final File file = new File(photoDir);
            file.mkdirs();
            final File pic = new File(photoDir, "photo_temp_" + System.currentTimeMillis()
                    + ".jpeg");
            if (pic.exists()) {
                pic.delete();
            }
            pic.createNewFile();
            // This is a side effect: photoUri becomes the shared target that onActivityResult and
            // cropPhoto read later.
            photoUri = Uri.fromFile(pic);
        } catch (final IOException e) {
            e.printStackTrace();
            return null;
        }
        return photoUri;

    }

    private void pickFromGallery() {
        // No photo is taken here, but a temp file is still created because the REQUEST_PICK branch
        // saves the scaled picture to photoUri.
        final Uri contentUri = createPhotoUri();
        if (contentUri != null) {
            try {
                final String intentAction = Intent.ACTION_GET_CONTENT;
                final Intent intent = new Intent(intentAction);
                intent.setType("image/*");
                // These output and crop extras only go to whichever picker handles
                // ACTION_GET_CONTENT. The result handling decodes the returned Uri itself.
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("return-data", false);
                intent.putExtra("noFaceDetection", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                applyCropExtras(intent);
                startActivityForResult(intent, REQUEST_PICK);
            } catch (final Exception e) {
                e.printStackTrace();
                ToastUtil2.show(SelectPicsActivity.this, "没有匹配到对应相机程序");
            }
        } else {
            showSdCardError();
        }
    }

    /**
     * @description：剪切图片
     * @param photoUriRemote
     */
    private void cropPhoto(final Uri photoUriRemote) {
        try {
            // The cropper reads from the given Uri and writes to photoUri. Since the caller passes
            // photoUri, the crop overwrites the captured photo in place.
            final Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(photoUriRemote, "image/*");
            intent.putExtra("return-data", true);
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            applyCropExtras(intent);
            startActivityForResult(intent, REQUEST_CROP);
        } catch (final Exception e) {
            e.printStackTrace();
            ToastUtil2.show(SelectPicsActivity.this, "没有匹配到对应相机程序");
        }

    }

    private void applyCropExtras(final Intent intent) {
        // A 1:1 aspect with outputSize on both axes asks for a 275 by 275 square crop.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
    }

    @Override
    public void onBackPressed() {
        // The Cancel button also routes here. The result is code 1 with "PIC_PATH", which holds
        // its empty initial value because nothing in this class assigns picPath.
        super.onBackPressed();
        final Intent intent = new Intent();
        intent.putExtra("PIC_PATH", picPath);
        setResult(1, intent);
        finish();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.tv_photo:
            startCamera();
            break;
        case R.id.tv_select_phopo:
            pickFromGallery();
            break;
        case R.id.btn_cancel:
            onBackPressed();
            break;
        default:
            break;
        }

    }

}
