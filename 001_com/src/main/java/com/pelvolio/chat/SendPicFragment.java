/*
 * Lets the user supply a picture for a chat message, either picked through the system content
 * chooser or taken with the camera app, and hands on a scaled copy saved to disk together with its
 * bitmap. A click launches an external activity. Its result comes back to onActivityResult, which
 * switches on the request code and runs a background KaolaTask. That task decodes the image, fits
 * it within 720 by 720, writes it to a timestamped file under picDir and returns a PicData. On the
 * UI thread the path and bitmap go to every registered OnPicSelectedListener; otherwise a failure
 * toast is shown. The camera branch depends on cameraUri, which is set before the camera starts
 * and kept across recreation in the saved instance state.
 */
package com.pelvolio.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.download.DownloadUtils;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.util.DeviceUtil2;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.FileUtils;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UriPathUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SendPicFragment extends KaolaBaseFragment {


    private TextView selectPicView,takePhotoView;
    /**
     * Static, so every instance shares it. It stays empty until onViewCreated fills it, and both
     * temp-file helpers create their files inside it.
     */
    public static String picDir = "";
    private Bitmap selectedBitmap;
    private String mimeType;
    /**
     * Bounds passed to BitmapUtil.extractThumbnailFit on both the gallery and the camera path.
     */
    private final int maxWidth = 720;
    private final int maxHeight = 720;
    /**
     * The two request codes only need to differ; onActivityResult switches on them to tell a
     * gallery result from a camera one.
     */
    private final int pickRequestCode=0;
    private final int cameraRequestCode=1;
    /**
     * File Uri of the camera's output file. It is set in takePhoto before the camera starts and
     * read back when the camera result arrives.
     */
    private Uri cameraUri=null;
    private final String jpgFormat = "jpg";
    private final String pngFormat = "png";

    /**
     * A set, so adding the same listener twice still notifies it only once; HashSet gives no order
     * between listeners.
     */
    private Set<OnPicSelectedListener> listeners=new HashSet<>();

    public void addOnPicSelectedListener(OnPicSelectedListener listener){
        listeners.add(listener);
    }

    public interface OnPicSelectedListener{
        void onPicSelected(String path, Bitmap bitmap);
    }

    /**
     * One listener serves both buttons and dispatches on view id; the throttling itself is done by
     * ThrottledClickListener.
     */
    private ThrottledClickListener clickListener =new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()){
                case R.id.select_pic:
                    pickFromGallery();
                    break;
                case R.id.take_photo:
                    takePhoto();
                    break;
            }
        }
    };


    public SendPicFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_send_pic, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectPicView = (TextView) view.findViewById(R.id.select_pic);
        takePhotoView=(TextView)view.findViewById(R.id.take_photo);
        selectPicView.setOnClickListener(clickListener);
        takePhotoView.setOnClickListener(clickListener);
        // Set on each view creation, so the static directory is ready before any click can create
        // a file in it.
        picDir = DownloadUtils.getDownloadDir(4);
        // Restores the camera target after the fragment is recreated while the camera app is in
        // front, so the camera result can still find its file.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("camera_uri");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated fragment would get the camera result with cameraUri null and
        // show select_pic_failure.
        outState.putParcelable("camera_uri", cameraUri);
    }

    /**
     * CATEGORY_OPENABLE limits the chooser to content that can be opened as a stream. The result
     * returns under pickRequestCode.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, pickRequestCode);
    }

    //create uri for temp photo
    private Uri createTempPicUri() {
        Uri uri = null;
        try {
            File dir = new File(picDir);
            dir.mkdirs();

            // The millisecond timestamp gives each call its own name in practice. Any file already
            // holding the name is deleted and an empty one is created. On IOException uri stays
            // null, and callers treat that as failure. Uri.fromFile yields a file Uri, so getPath
            // later returns a plain filesystem path.
            File file = new File(picDir, "photo_temp_" + System.currentTimeMillis() + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            uri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return uri;
    }

    private Bitmap decodeUri(Uri uri) {
        Bitmap bm = null;
        // Resolves the content Uri to a filesystem path. An empty path or a missing file returns
        // null without decoding anything.
        String path = UriPathUtil.getPath(getSafeContext(), uri);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            BitmapFactory.Options bmo = new BitmapFactory.Options();
            bm = BitmapFactory.decodeFile(path, bmo);
            // Decodes at full size; scaling happens later. This side effect matters because
            // resizeBitmapAndSave reads mimeType to choose PNG or JPEG, so decodeUri must run
            // first on the same instance.
            mimeType = bmo.outMimeType;
        }
        return bm;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results fall through with no toast and no listener call.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case pickRequestCode:
                    if (data == null || data.getData() == null) {
                        showToast(R.string.get_photo_fail);
                    } else {
                        new KaolaTask() {
                            @Override
                            protected Object doInBackground(Object[] params) {
                                try {
                                    // Cleared first, so an OutOfMemoryError during decoding leaves
                                    // it null instead of holding the previous pick. Until the
                                    // local declared below, data still means the result Intent.
                                    selectedBitmap = null;
                                    selectedBitmap = decodeUri(data.getData());
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                                Uri uri = createTempPicUri();
                                // From here on, data is a local PicData that shadows the Intent
                                // parameter. It stays null unless both the decode and the temp
                                // file succeeded.
                                PicData data = null;
                                if (selectedBitmap != null && uri != null) {
                                    String targetFilePath = uri.getPath();
                                    Bitmap bm = resizeBitmapAndSave(selectedBitmap, targetFilePath, false);

                                    data = new PicData();
                                    data.bitmap = bm;
                                    data.path = targetFilePath;
                                }
                                return data;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                // A null result fails instanceof, so a failure in either the
                                // decode or the temp file ends in the toast.
                                if (o instanceof PicData) {
                                    PicData data = (PicData) o;
                                    for (OnPicSelectedListener listener:listeners){
                                        if(listener!=null){
                                            listener.onPicSelected(data.path, data.bitmap);
                                        }
                                    }
                                } else {

                                    showToast(R.string.get_photo_fail);
                                }
                            }
                        }.execute();
                    }
                    break;
                case cameraRequestCode:
                    // cameraUri comes from takePhoto or from the restored state; without it there
                    // is no capture file to read.
                    if (cameraUri != null && !cameraUri.getPath().isEmpty()){
                        new KaolaTask(){
                            @Override
                            protected Object doInBackground(Object[] params) {
                                Uri tempUri = createTempPicUri();
                                if (tempUri == null) {
                                    return null;
                                }
                                String targetFilePath = tempUri.getPath();
                                // true makes resizeAndSave delete the camera's full-size capture
                                // once scaling succeeds, leaving only the copy at targetFilePath.
                                Bitmap bm=resizeAndSave(cameraUri.getPath(),targetFilePath,true);
                                PicData data = new PicData();
                                data.bitmap = bm;
                                data.path = targetFilePath;
                                return data;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                // No bitmap check: if loading or scaling failed, listeners still get
                                // the path, but with a null bitmap.
                                PicData data=(PicData) o;
                                if (data == null) {
                                    showToast(R.string.get_photo_fail);
                                    return;
                                }
                                for (OnPicSelectedListener listener:listeners){
                                    if(listener!=null){
                                        listener.onPicSelected(data.path,data.bitmap);
                                    }
                                }
                            }
                        }.execute();
                    }else {
                        ToastUtil2.showShortToast(getContext(), getString(R.string.select_pic_failure));
                    }
                    break;
            }
        }

    }

    /**
     * Loads imagePath with orientation applied and fits it within maxWidth by maxHeight. It then
     * writes the result to targetImagePath in a format chosen from the source file's extension. It
     * returns the scaled bitmap, or null if loading, scaling or memory fails. The early null
     * returns leave the source file in place.
     */
    private Bitmap resizeAndSave(String imagePath,String targetImagePath,boolean isTmpReplace){
        BufferedOutputStream bos = null;
        Bitmap bm1 = null;
        try {
            Bitmap bm = BitmapUtil.loadBitmapAutoRotate(imagePath);
            if (bm == null)
                return null;

            bm1 = BitmapUtil.extractThumbnailFit(bm, maxWidth, maxHeight);
            if (bm1 == null)
                return null;
            File myCaptureFile = new File(targetImagePath);
            if (myCaptureFile.exists()) {
                myCaptureFile.delete();
            }
            try {
                bos = new BufferedOutputStream(new FileOutputStream(
                        myCaptureFile));
                // Example: a source ending in .JPEG gives jpg, so the output is JPEG at quality
                // 80. PNG is lossless, so the quality argument has no effect there.
                String imgType=getImageFormat(imagePath);
                if (imgType.equals("jpg")){
                    bm1.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                }else if (imgType.equals("png")){
                    bm1.compress(Bitmap.CompressFormat.PNG, 80, bos);
                }
                bos.flush();
            } catch (OutOfMemoryError o) {
                System.gc();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeQuietly(bos);
            }
            if (isTmpReplace){
                File tmpFile=new File(imagePath);
                if (tmpFile.exists())
                {
                    tmpFile.delete();
                }
            }

        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while loading or scaling lands here and turns the result into
            // null.
            bm1 = null;
        }
        return bm1;
    }

    /**
     * Does the same scaling and writing as resizeAndSave, but starts from an already decoded
     * bitmap. No rotation is applied here, and the output format comes from the mimeType that
     * decodeUri set. Only a null input, a null thumbnail or an OutOfMemoryError during scaling
     * returns null; a write error still returns the scaled bitmap.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Bitmap resizeBitmapAndSave(Bitmap bitmap,String targetImagePath,boolean isTmpReplace) {
        BufferedOutputStream bos = null;
        Bitmap bm1 = null;
        try {
            if (bitmap == null)
                return bm1;

            bm1 = BitmapUtil.extractThumbnailFit(bitmap, maxWidth, maxHeight);

            if (bm1 == null)
                return bm1;

            File myCaptureFile = new File(targetImagePath);
            if (myCaptureFile.exists()) {
                myCaptureFile.delete();
            }
            try {
                bos = new BufferedOutputStream(new FileOutputStream(
                        myCaptureFile));
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                // Only an exact image/png keeps PNG. A null mimeType or any other type is written
                // as JPEG.
                if ("image/png".equals(mimeType)) {
                    compressFormat = Bitmap.CompressFormat.PNG;
                }
                bm1.compress(compressFormat, 80, bos);
                bos.flush();
            } catch (OutOfMemoryError o) {
                System.gc();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FileUtils.closeQuietly(bos);
            }
        } catch (OutOfMemoryError e) {
            bm1 = null;
        }
        return bm1;
    }

    /**
     * Decides by suffix only, with no dot required. For example, Photo.PNG becomes photo.png and
     * gives png. A null path, a .gif or a name with no extension falls back to jpg.
     */
    private String getImageFormat(String imgPath){
        if(imgPath!=null){
            imgPath=imgPath.toLowerCase(Locale.US);
            if (imgPath.endsWith("jpg")||imgPath.endsWith("jpeg")){
                return "jpg";
            }else if (imgPath.endsWith("png")){
                return "png";
            }
        }
        return "jpg";
    }

    /**
     * Without the camera permission it only shows a dialog that can open the app's settings page.
     */
    private void takePhoto() {
        boolean canUseCamera = DeviceUtil2.hasCameraPermission();
        if (canUseCamera) {
            File imageFile = createCaptureFile(picDir);
            if (imageFile == null) {
                showToast(R.string.get_photo_fail);
                return;
            }
            // Set before the camera starts, so onActivityResult and onSaveInstanceState can find
            // the output file.
            cameraUri = Uri.fromFile(imageFile);
            startCameraIntent(imageFile, cameraRequestCode,
                    getString(R.string.chat_no_camera_limits));
        } else {
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        CommonDialogUtil dialogHelper2 = new CommonDialogUtil();
        dialogHelper2.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                openAppSettings();
            }

            @Override
            public void onCancel() {

            }
        });
        dialogHelper2.showContentDialogWithTip(getContext(),R.string.get_rich_camera_error,R.string.get_rich_camera_error_setting,R.string.add_tag_dialog_back,false);
    }

    private void openAppSettings() {
        // The package: scheme with the app's own package name opens the settings screen on this
        // app's details page.
        Uri packageURI = Uri.parse("package:" + getSafeContext().getApplicationInfo().packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        // NEW_TASK starts the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Uses the same naming scheme as createTempPicUri but returns the File itself. It returns null
     * on IOException, and takePhoto then shows the failure toast.
     */
    public File createCaptureFile(String picturePath) {

        File myCaptureFile = null;
        try {
            File dir = new File(picturePath);
            dir.mkdirs();

            myCaptureFile = new File(picturePath, "photo_temp_" + System.currentTimeMillis() + ".jpg");
            if (myCaptureFile.exists()) {
                myCaptureFile.delete();
            }
            myCaptureFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            myCaptureFile = null;
        }

        return myCaptureFile;
    }

    public void startCameraIntent(File imageFile, int requestCode, String noCameraHint) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Before Android N the camera app receives a file Uri directly. From N on, handing a
            // file Uri to another app throws FileUriExposedException, so a FileProvider content
            // Uri is used instead.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(imageFile));
            } else {
                // The authority must match a FileProvider declared for the app, here the package
                // name plus .fileprovider.
                Uri imgUriOri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
            }
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // All exceptions are caught. Only a SecurityException shows noCameraHint; any other
            // failure starts nothing and shows nothing.
            if (e instanceof SecurityException) {
                ToastUtil2.showToast(getActivity(), noCameraHint, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Carries the saved path and the scaled bitmap from doInBackground to onPostExecute as one
     * return value. On the camera path the bitmap may be null.
     */
    private static class PicData {
        private String path;
        private Bitmap bitmap;
    }


}
