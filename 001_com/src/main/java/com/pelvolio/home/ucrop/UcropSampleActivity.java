/*
 * Lets the user pick a picture from a bottom dialog offering camera, gallery or cancel; the chosen
 * image is cropped square with uCrop as JPEG, and the cropped file's path goes back to the caller
 * in the PHOTO_PATH extra. prepareUris must run before either source is opened, because it creates
 * the camera output file and sets the crop destination that startCrop uses. Both URIs are saved
 * and restored across recreation, so a camera or crop result can still find its file.
 * onActivityResult routes camera and gallery results into startCrop and the crop result into
 * saveResult, and cancelling the dialog finishes the activity.
 */
package com.pelvolio.home.ucrop;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.util.AppLogger;
import com.pelvolio.util.ToastUtil2;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

public class UcropSampleActivity extends KaolaBaseFragmentActivity {

    /**
     * Request codes are 1 for the camera and 2 for the gallery. UCrop.REQUEST_CROP (69) is the crop
     * request and UCrop.RESULT_ERROR (96) the crop error code, so these must not collide with them.
     */
    private final int cameraRequestCode = 1;
    /**
     * Crop destination in the app cache directory; set by prepareUris and handed to UCrop.of.
     */
    private Uri cropUri;
    /**
     * The file the camera writes to; with EXTRA_OUTPUT the camera result carries no image, so this
     * field is how the photo is found.
     */
    private Uri captureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores both URIs if the activity was recreated while the camera or crop screen was in
        // front, so onActivityResult can still use them.
        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable("captureUri");
            cropUri = savedInstanceState.getParcelable("cropUri");
        }
        setContentView(R.layout.activity_take_photo_dialog);

        showPickerDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("captureUri", captureUri);
        outState.putParcelable("cropUri", cropUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK and UCrop.RESULT_ERROR, such as a cancelled camera or
        // gallery, do nothing and leave the activity open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {  //从相册获取
                // Gallery result: the picked content URI becomes the crop source; without one, the
                // activity finishes with a toast.
                Uri uri = data.getData();
                if (uri != null) {
                    startCrop(data.getData());
                } else {
                    finish();
                    Toast.makeText(UcropSampleActivity.this, "找不到选择的图片", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == cameraRequestCode) { //拍照
                // Camera result: the photo is in captureUri, not in data.
                startCrop(captureUri); //剪切照片
            } else if (requestCode == UCrop.REQUEST_CROP) { //从裁剪界面获取
                handleCropResult(requestCode, data);
            }
        }
        // uCrop error result
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * Returns the cropped file's path under PHOTO_PATH and closes; the result code set is the
     * requestCode argument.
     */
    private void saveResult(int requestCode, Intent data, Uri photoUri) {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("PHOTO_PATH", photoUri.getPath());
        setResult(requestCode, dataIntent);
        finish();
    }

    /**
     * Fresh URIs are made first. A null captureUri afterwards leads to the storage toast; if no
     * camera app takes the intent, the exception is logged and the activity stays open.
     */
    private void openCamera() {
        prepareUris();
        if (captureUri != null) {
            try {
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                it.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                startActivityForResult(it, cameraRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.info(UcropSampleActivity.class, "没有匹配到对应相机程序");
            }
        } else {
            ToastUtil2.showShortToast(this, getString(R.string.check_sd_exist));
        }
    }

    private void openGallery() {
        // Also sets cropUri, which startCrop later uses as the crop destination.
        prepareUris();
        // Below JELLY_BEAN (API 16) the permission is not enforced. Otherwise it must be granted,
        // else nothing happens and the activity stays open.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            /* 开启Pictures画面Type设定为image */
            intent.setType("image/*");
            /* 使用Intent.ACTION_GET_CONTENT这个Action */
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
        }
    }

    /**
     * Crops uri into cropUri with the ratio and JPEG options below; uCrop answers through
     * onActivityResult with UCrop.REQUEST_CROP.
     */
    private void startCrop(@NonNull Uri uri) {
        UCrop uCrop = UCrop.of(uri, cropUri);
        uCrop = applyAspectRatio(uCrop);
        uCrop = applyOptions(uCrop);
        uCrop.start(this);
    }

    /**
     * useSourceImageAspectRatio is followed by withAspectRatio(1, 1), and the later call sets the
     * ratio the crop screen uses, so crops come out square.
     */
    private UCrop applyAspectRatio(@NonNull UCrop uCrop) {
        uCrop = uCrop.useSourceImageAspectRatio();
        uCrop = uCrop.withAspectRatio(1.0F, 1.0F);
        return uCrop;
    }

    @NonNull
    private UCrop applyOptions(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        return uCrop.withOptions(options);
    }

    /**
     * UCrop.getOutput reads the output URI from the crop result. On success the path is returned
     * and the activity finishes; otherwise only a toast is shown and the activity stays open.
     */
    private void handleCropResult(int requestCode, @NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            saveResult(requestCode, result, resultUri);
            Toast.makeText(UcropSampleActivity.this, "剪切后的图片url" + resultUri, Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(UcropSampleActivity.this, "剪切后的图片url找不到", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Logs and toasts the Throwable that uCrop put in the intent, or shows a generic message when
     * there is none.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("SampleActivity", "handleCropError: ", cropError);
            Toast.makeText(UcropSampleActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(UcropSampleActivity.this, "未知异常", Toast.LENGTH_SHORT).show();
        }
    }


    private void prepareUris() {
        createCaptureUri();
        createCropUri();
    }

    private Uri createCropUri() {
        // The file name is fixed in the cache directory, so each crop overwrites the previous one.
        cropUri = Uri.fromFile(new File(this.getCacheDir(), "cropImage.jpeg"));
        return cropUri;
    }

    /**
     * Deletes any earlier SampleCropImage.jpeg at the external storage root, creates an empty one
     * and points captureUri at it. On IOException the activity is finished and null is returned,
     * with captureUri left as it was.
     */
    private Uri createCaptureUri() {
        try {
            File captureStorageDir = Environment.getExternalStorageDirectory();
            File mCaptureFile = new File(captureStorageDir, "SampleCropImage.jpeg");
            if (mCaptureFile.exists()) {
                mCaptureFile.delete();
            }
            mCaptureFile.createNewFile();
            captureUri = Uri.fromFile(mCaptureFile);
        } catch (IOException e) {
            e.printStackTrace();
            finishActivity();
            return null;
        }
        return captureUri;
    }

    private void finishActivity() {
        finish();
    }


    private void showPickerDialog() {

        // A dialog pinned to the bottom at full width, animated with R.style.mystyle.
        final Dialog bottomDialog = new Dialog(this, R.style.play_fragment_dialog_style);

        View contentView = getLayoutInflater().inflate(R.layout.dialog_user_register_head_pic_picker, null);

        bottomDialog.setContentView(contentView);

        Window win = bottomDialog.getWindow();
        win.setWindowAnimations(R.style.mystyle);
        win.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = bottomDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        bottomDialog.getWindow().setAttributes(lp);
        bottomDialog.show();

        LinearLayout lPickPicLayout = (LinearLayout) contentView.findViewById(R.id.pickPicLayout);
        LinearLayout lCancelLayout = (LinearLayout) contentView.findViewById(R.id.cancelLayout);
        LinearLayout takePicLayout = (LinearLayout) contentView.findViewById(R.id.takePicLayout);
        // The camera and gallery options dismiss the dialog without finishing the activity;
        // dismiss does not fire the cancel listener, so the activity stays to receive the result.
        takePicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
                bottomDialog.dismiss();
            }
        });
        // 点击本地相册
        lPickPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
                bottomDialog.dismiss();
            }
        });
        // 点击取消
        lCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel option dismisses the dialog, then acts as a Back press.
                bottomDialog.dismiss();
                onBackPressed();
            }
        });

        // Cancelling the dialog, for example with Back, finishes the activity.
        bottomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                UcropSampleActivity.this.finish();
            }
        });
    }

}
