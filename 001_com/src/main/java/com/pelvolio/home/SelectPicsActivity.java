/*
 * Shows a bottom-anchored dialog offering to take a photo with the camera or pick an image, then
 * returns the resulting file path to the caller in the "PHOTO_PATH" extra. Both routes first
 * create an empty timestamped JPEG in photoDir and keep its Uri in photoUri, which is shared by
 * every step and saved in the instance bundle so it survives the activity being recreated while
 * another app is in front. The camera route chains a crop request that writes back into the same
 * file before finishing. The pick route loads the chosen image through BitmapUtil.loadScaledBitmap
 * with cropSize bounds and saves it as JPEG over the temp file. Any other result, such as a cancel
 * or the back key, finishes with an empty path.
 */
package com.pelvolio.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.beltevel.myradio.R;
import com.pelvolio.download.DownloadUtils;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.util.AppLogger;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UriPathUtil;

import java.io.File;
import java.io.IOException;

/**
 * @description 选取图片，拍照
 */
public class SelectPicsActivity extends KaolaBaseFragmentActivity implements
		OnClickListener {
	/**
	 * Side length in pixels asked of the crop activity (outputX/outputY), and both bounds used
	 * when loading a picked image.
	 */
	private final int cropSize = 275;
	/**
	 * Request codes telling the three startActivityForResult calls apart in onActivityResult.
	 */
	private final int REQUEST_PICK = 0;
	private final int REQUEST_CAMERA = 1;
	private final int REQUEST_CROP = 2;
	private final String imageMimeType = "image/*";

	private String picPath = "";
	/**
	 * Uri of the latest temp file from createPhotoUri. It is the output target for the camera, the
	 * crop and the saved picked image.
	 */
	private Uri photoUri = null;
	private int defaultCount = 10;
	/**
	 * Static, and set only by showPickerDialog, so createPhotoUri relies on the dialog having been
	 * shown first.
	 */
	public static String photoDir = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the temp file Uri if the activity was recreated while the camera or picker was
		// in front; without it the camera branch would see null and show the failure toast.
		if (savedInstanceState != null)
			photoUri = savedInstanceState.getParcelable("photoUri");
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.activity_take_photo_dialog);
		// Runs on every create, including a recreation after returning from another app.
		showPickerDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_PICK == requestCode && RESULT_OK == resultCode) {
			if (data == null)
				data = new Intent();
			Uri uri = data.getData();
			// A result with no data Uri counts as success and returns the temp file that was given
			// to the picker as EXTRA_OUTPUT. If a Uri is returned but decoding yields null,
			// isSaved stays false and the result becomes RESULT_CANCELED with an empty path.
			boolean isSaved = uri == null;
			if (uri != null) {
				Bitmap bm = BitmapUtil.loadScaledBitmap(SelectPicsActivity.this, UriPathUtil.getPath(SelectPicsActivity.this, uri), cropSize, cropSize);
				if(bm != null) {
					try {
						// Overwrites the empty temp file that pickPhoto created.
						boolean isSuccess = BitmapUtil.saveBitmap(bm, photoUri.getPath(), Bitmap.CompressFormat.JPEG);
						isSaved = isSuccess;
						if (isSuccess) {
							AppLogger.info(SelectPicsActivity.class, "保存到本地文件成功，路径是：" + photoUri.getPath());
						} else {
							AppLogger.info(SelectPicsActivity.class, "保存到本地文件失败");
							ToastUtil2.showShortToast(SelectPicsActivity.this, "处理图片失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil2.showShortToast(SelectPicsActivity.this, "处理图片失败");
					}
				}
			}
			data.putExtra("PHOTO_PATH", isSaved ? photoUri.getPath() : "");
			setResult(isSaved ? resultCode : RESULT_CANCELED, data);
			finish();

		} else if (REQUEST_CAMERA == requestCode && RESULT_OK == resultCode) {
			// The camera has written the full image into photoUri's file, and the crop then writes
			// its output back into that same file.
			if (photoUri != null) {
				cropPhoto(photoUri);
			} else {
				ToastUtil2.showShortToast(this,
						getString(R.string.select_pic_failure));
			}
		} else if (REQUEST_CROP == requestCode && RESULT_OK == resultCode) {
			if (photoUri != null) {
				if (data == null)
					data = new Intent();
				data.putExtra("PHOTO_PATH", photoUri.getPath());
				setResult(resultCode, data);
				finish();
			} else {
				showSdCardError();
			}
		} else {
			// 返回时处理，如点击“返回”按钮，或者点击取消按钮
			AppLogger.info(SelectPicsActivity.class, "取消图片");
			// Reached for every other request/result pair, including RESULT_CANCELED from any
			// request; the result code is passed through with an empty path.
			if (data == null)
				data = new Intent();
			data.putExtra("PHOTO_PATH", "");
			setResult(resultCode, data);
			finish();
		}

	}

	/** 拍照 */
	@SuppressLint("DefaultLocale")
	private void takePhoto() {
		// Each attempt gets a new temp file; null means creating the directory or file threw an
		// IOException.
		Uri uri = createPhotoUri();
		if (uri != null) {
			try {
				   Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				   intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				   // If no app handles the intent, the exception is only logged.
				   startActivityForResult(intent, REQUEST_CAMERA);
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.info(SelectPicsActivity.class, "没有匹配到对应相机程序");

			}
		} else {
			showSdCardError();
		}
	}

	private void showSdCardError() {
		ToastUtil2.showShortToast(this, getString(R.string.check_sd_exist));
	}

	/** 创建临时照片文件并返回其Uri */
	private Uri createPhotoUri() {
		try {
			File f = new File(photoDir);
			// The result of mkdirs is ignored. If the directory is missing, createNewFile throws,
			// and the method returns null.
			f.mkdirs();

			// The millisecond timestamp keeps names distinct between attempts, and any existing
			// file of that name is replaced by an empty one.
			File photo = new File(photoDir, "photo_temp_" + System.currentTimeMillis() + ".jpeg");
			if (photo.exists()) {
				photo.delete();
			}
			photo.createNewFile();
			// Assigns the shared field as a side effect, so the latest attempt replaces the Uri of
			// any earlier one.
			photoUri = Uri.fromFile(photo);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return photoUri;
	}

	/** 从相册挑选照片 */
	private void pickPhoto() {
		Uri uri = createPhotoUri();
		if (uri != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType(imageMimeType);
				// These crop and output extras are not part of the ACTION_GET_CONTENT contract, so
				// onActivityResult handles a returned data Uri as well as none.
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("return-data", false);
				intent.putExtra("noFaceDetection", false);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				setCropExtras(intent);
				startActivityForResult(intent, REQUEST_PICK);

			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.info(SelectPicsActivity.class, "没有匹配到对应相机程序");

			}
		} else {
			showSdCardError();
		}
	}

	/**
	 * 裁剪照片，结果保存到photoUri
	 * 
	 * @param uri
	 */
	private void cropPhoto(Uri uri) {
		try {
			// Crop input and output are the same file, because EXTRA_OUTPUT below is photoUri and
			// the caller passes photoUri as uri.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, imageMimeType);
			intent.putExtra("return-data", true);
			intent.putExtra("noFaceDetection", true);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			setCropExtras(intent);
			startActivityForResult(intent, REQUEST_CROP);

		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.info(SelectPicsActivity.class, "没有匹配到对应相机程序");
		}

	}

	/**
	 * Requests a square 1:1 crop scaled to cropSize on each side, for example 275x275.
	 */
	private void setCropExtras(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputX", cropSize);
		intent.putExtra("outputY", cropSize);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("PIC_PATH", picPath);
		// Back reports result code 1 with picPath under the "PIC_PATH" key.
		setResult(1, intent);
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_photo:
			takePhoto();
			break;
		case R.id.tv_select_phopo:
			pickPhoto();
			break;
		case R.id.btn_cancel:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}
	
	/**
	 * 弹出拍照对话框
	 */
    private void showPickerDialog(){
    	// Must run before either button can call createPhotoUri, which builds files inside
    	// photoDir.
    	photoDir = DownloadUtils.getDownloadDir(2);
    	final Dialog dialog = new Dialog(this, R.style.play_fragment_dialog_style);
		View view = getLayoutInflater().inflate(
				R.layout.dialog_user_register_head_pic_picker, null);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.mystyle);
		// Bottom gravity plus MATCH_PARENT width makes the dialog a full-width sheet along the
		// bottom edge.
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		LinearLayout pickPicLayout = (LinearLayout) view
				.findViewById(R.id.pickPicLayout);
		LinearLayout cancelLayout = (LinearLayout) view
				.findViewById(R.id.cancelLayout);
		LinearLayout takePicLayout = (LinearLayout) view
				.findViewById(R.id.takePicLayout);

		takePicLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();
				dialog.dismiss();
			}
		});

		pickPicLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pickPhoto();
				dialog.dismiss();
			}
		});

		cancelLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses before onBackPressed finishes the activity, so the dialog is gone
				// before its window goes away.
				dialog.dismiss();
				onBackPressed();
			}
		});

		// Cancelling the dialog, for example with the back key, finishes without calling
		// setResult, so the caller gets Android's default RESULT_CANCELED.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}
		});    	
    }
}
