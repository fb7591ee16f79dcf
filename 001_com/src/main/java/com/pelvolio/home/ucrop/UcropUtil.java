/*
 * Lets the user take a photo with the camera or choose one through the system content picker,
 * crops it to a square JPEG with the uCrop library, and passes the cropped file's Uri to a
 * registered listener. showPicker opens a bottom dialog whose buttons launch an external activity
 * with request code 1 (camera) or 2 (picker), started from the wrapped fragment or activity. The
 * host must forward its onActivityResult here. That method starts the crop on the returned image
 * and, once uCrop finishes, delivers the result. The file Uris are kept in fields that
 * prepareFiles resets before each launch, so results must come back to the same instance.
 */
package com.pelvolio.home.ucrop;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.util.AppLogger;
import com.pelvolio.util.ActivityUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.ToastUtil2;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

public class UcropUtil {


    private KaolaBaseFragment fragment;
    /**
     * Set by both constructors. It is used for the dialog and resources, and for launching
     * activities when usingFragment is false.
     */
    private Activity activity;
    /**
     * Never changed in this class, so isEnabled always returns true.
     */
    private boolean enabled = true;
    /**
     * Crop destination, pointed at a fresh timestamped cache file each time prepareFiles runs.
     */
    private Uri cropUri;

    /**
     * Chooses whether launches go through the fragment or the activity, which decides whose
     * onActivityResult receives the results.
     */
    private boolean usingFragment = true;

    private CropPicResultListener cropListener;
    /**
     * Name of the most recent crop cache file, kept so the next prepareFiles can delete it.
     */
    private String cacheFileName;
    /**
     * Output file handed to the camera. The camera result reads the picture from here because its
     * result intent is not used.
     */
    private Uri sdCardPicUri;

    public UcropUtil(Activity activity) {
        this.activity = activity;
        usingFragment = false;
    }

    public UcropUtil(KaolaBaseFragment fragment) {
        this.fragment = fragment;
        // Precondition: the fragment must already be attached, because getActivity() is read only
        // once here and reused later for the dialog.
        activity = fragment.getActivity();
        usingFragment = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void showPicker() {
        buildPickerDialog();
    }

    public void setCropListener(CropPicResultListener listener) {
        cropListener = listener;
    }

    /**
     * Only RESULT_OK results are routed by request code: 2 is the picker (image Uri in the
     * intent), 1 is the camera, and UCrop.REQUEST_CROP is a finished crop. Any other code is
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                Uri uri = data.getData();
                if (uri != null) {
                    startCrop(data.getData());
                } else {
                    Toast.makeText(KaolaApplication.appContext, "\u672a\u627e\u5230\u9009\u62e9\u7684\u56fe\u7247", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 1) {
                // The camera wrote its image to sdCardPicUri, so that Uri, not the intent, becomes
                // the crop source.
                startCrop(sdCardPicUri);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                deliverCropResult(requestCode, data);
            }
        }
        // Checked separately from the RESULT_OK branch, so a uCrop failure is reported whatever
        // the request code.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    private void takePhoto() {
        // Deletes the previous crop cache and sets fresh camera and crop Uris before launching.
        prepareFiles();
        // If no camera output file has been created on this instance, the camera is not launched
        // and a toast is shown instead.
        if (sdCardPicUri != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, sdCardPicUri);
            // startActivityForResult throws when no app handles ACTION_IMAGE_CAPTURE; the
            // exception is caught and only logged.
            try{
                if(usingFragment){
                    fragment.startActivityForResult(intent, 1);
                }else{
                    activity.startActivityForResult(intent, 1);
                }
            }catch (Exception e){
                e.printStackTrace();
                AppLogger.info(UcropUtil.class,"\u6ca1\u6709\u5339\u914d\u5230\u5bf9\u5e94\u76f8\u673a\u7a0b\u5e8f");
            }
        } else {
            ToastUtil2.showShortToast(KaolaApplication.appContext, activity.getResources().getString(R.string.
                    check_sd_exist));
        }
    }

    private void pickPhoto() {
        // Here prepareFiles mainly supplies a fresh cropUri for the crop that follows the pick.
        prepareFiles();
        // Without READ_EXTERNAL_STORAGE the picker is not opened. The user sees a toast, and the
        // permission is not requested.
        if (!ActivityUtil.hasPermission(KaolaApplication.appContext,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            String requestPermitionText = KaolaApplication.appContext.getString(R.string.read_SD_CARD_permition_needed);
            Toast.makeText(KaolaApplication.appContext, requestPermitionText, Toast.LENGTH_SHORT).show();
            LogConfig.error(UcropUtil.class, requestPermitionText);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // CATEGORY_OPENABLE limits results to content that can be opened as a stream. The
            // intent is wrapped in a chooser whose title comes from resources.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if(usingFragment){
                fragment.startActivityForResult(Intent.createChooser(intent, KaolaApplication.appContext.getResources().getString(R.string.auchor_select_pic)), 2);
            }else{
                activity.startActivityForResult(Intent.createChooser(intent, KaolaApplication.appContext.getResources().getString(R.string.auchor_select_pic)), 2);
            }
        }
    }

    private void startCrop(Uri uri) {
        // The source is the picked or camera image, and the output goes to cropUri, which
        // prepareFiles must have set first.
        UCrop uCrop = UCrop.of(uri, cropUri);
        uCrop = applyAspectRatio(uCrop);
        uCrop = applyOptions(uCrop);
        if(usingFragment){
            // The fragment overload sends uCrop's result to the fragment's onActivityResult with
            // UCrop.REQUEST_CROP.
            uCrop.start(fragment.getActivity(), fragment);
        }else{
            uCrop.start(activity);
        }
    }

    private UCrop applyAspectRatio(UCrop uCrop) {
        // The later withAspectRatio(1, 1) overrides the source-ratio setting, so the crop frame is
        // square.
        return uCrop .useSourceImageAspectRatio().withAspectRatio(1, 1);
    }

    private UCrop applyOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // JPEG at quality 90 out of 100, matching the .jpeg extension of the cache file.
        options.setCompressionQuality(90);

        return uCrop.withOptions(options);
    }

    private void deliverCropResult(int requestCode, Intent result) {
        // Reads the output Uri that uCrop placed in the result intent. The listener is optional,
        // so with none registered a successful result is dropped silently.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            if (cropListener != null) {
                // requestCode is always UCrop.REQUEST_CROP here, since the only caller is that
                // branch of onActivityResult.
                cropListener.onCropResult(requestCode, resultUri);
            }
        } else {
            Toast.makeText(KaolaApplication.appContext, "\u526a\u5207\u540e\u7684\u56fe\u7247url\u627e\u4e0d\u5230", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCropError(Intent result) {
        // Pulls the Throwable out of the result intent. When present, its stack is logged and its
        // message is shown in a long toast.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("UcropUtil", "handleCropError: ", cropError);
            Toast.makeText(KaolaApplication.appContext, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(KaolaApplication.appContext, "\u672a\u77e5\u5f02\u5e38", Toast.LENGTH_SHORT).show();
        }
    }

    private void prepareFiles() {
        // Order matters: the old cache file is found through cacheFileName before createCacheUri
        // replaces that name.
        deleteLastCache();
        createSdCardUri();
        createCacheUri();
    }

    /**
     * 删除上次裁剪临时缓存文件
     */
    private void deleteLastCache() {
        if (!TextUtils.isEmpty(cacheFileName)) {
            // Only removes the file from the app cache directory; the external camera file is
            // handled in createSdCardUri.
            File file = new File(KaolaApplication.appContext.getCacheDir(), cacheFileName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private Uri createCacheUri() {
        // The file name is the current time in milliseconds followed by "cropped.jpeg", for
        // example 12345cropped.jpeg.
        cropUri = Uri.fromFile(new File(KaolaApplication.appContext.getCacheDir(), createCacheFileName("cropped" + ".jpeg")));
        return cropUri;
    }

    private Uri createSdCardUri() {
        try {
            // A single fixed file in the external storage root is deleted and recreated empty, so
            // each camera shot replaces the previous one.
            File file = Environment.getExternalStorageDirectory();
            File sdCardFile = new File(file, "SampleCropImage.jpeg");
            if (sdCardFile.exists()) {
                sdCardFile.delete();
            }
            sdCardFile.createNewFile();
            sdCardPicUri = Uri.fromFile(sdCardFile);
        } catch (IOException e) {
            e.printStackTrace();
            LogConfig.error(UcropUtil.class, activity.getResources().getString(R.string.sdcard_unavliable_str));
            return null;
        }
        return sdCardPicUri;
    }

    private String createCacheFileName(String defaultCacheNameStr) {
        // Also stores the name in cacheFileName so that deleteLastCache can find the file on the
        // next run.
        cacheFileName = System.currentTimeMillis() + defaultCacheNameStr;
        return cacheFileName;
    }

    private void buildPickerDialog() {
        // A full-width dialog anchored to the bottom of the screen. It is built on the activity,
        // so it needs a live activity.
        final Dialog dialog = new Dialog(activity, R.style.play_fragment_dialog_style);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_user_register_head_pic_picker, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        window.setGravity(Gravity.BOTTOM);  //在底部  
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        LinearLayout pickPicLayout = (LinearLayout) view.findViewById(R.id.pickPicLayout);
        LinearLayout cancelLayout = (LinearLayout) view.findViewById(R.id.cancelLayout);
        LinearLayout takePicLayout = (LinearLayout) view
                .findViewById(R.id.takePicLayout);
        // The camera and picker buttons start their flow before dismissing the dialog; the cancel
        // button only dismisses it.
        takePicLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePhoto();
                dialog.dismiss();
            }
        });
        pickPicLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickPhoto();
                dialog.dismiss();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // Empty cancel listener, so a back press or cancel simply closes the dialog with no
        // further action.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    /**
     * Receives the request code and the file Uri of the cropped image in the app cache once a crop
     * succeeds.
     */
    public interface CropPicResultListener {
        public void onCropResult(int requestCode, Uri resultUri);
    }

}
