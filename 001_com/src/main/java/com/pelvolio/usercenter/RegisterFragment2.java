/*
 * Collects a nickname, password and optional avatar to finish registering the mobile number passed
 * in the "mobile" argument. Taps go through onClick. The submit path checks input locally, asks
 * the presenter whether the nickname is taken, then asks UserManager to register, and the outcome
 * comes back later through accountListener. The avatar path runs the camera or gallery and then a
 * crop activity, and onActivityResult stores the cropped file path in headPicPath for the register
 * call. Input filters and a text watcher keep the password alphanumeric and at most 16 characters,
 * and the nickname within 20 UTF-8 bytes.
 */
package com.pelvolio.usercenter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.ad.sdk.core.util.StringUtil;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.download.DownloadUtils;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.presenter.ImagePicker;
import com.pelvolio.presenter.UserCenterPresenter2;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AccountUtils;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.DeviceUtil2;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.SdCardManager;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.UrlConstants;
import com.pelvolio.widget.CircleImageView;
import com.pelvolio.widget.wheelwidget.InputValidator;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class RegisterFragment2 extends KaolaBaseFragment implements View.OnClickListener {

    private EditText nickNameEdit;
    private EditText passwordEdit;
    private TextView titleView;
    private Button submitButton;
    private CheckBox showPasswordCheckBox;
    private CircleImageView headPicView;
    private TextView protocolText;
    private RelativeLayout headPicLayout;
    private ImageView cameraIcon;

    private ImagePicker picHelper;

    private String mobileNum;
    /**
     * Path of the cropped avatar file; stays null if the user never picks one, and is passed to
     * registration as it is.
     */
    private String headPicPath;
    private static int defaultRequestCode = 0;
    private final int requestCodeBase = 0;
    private UserCenterPresenter2 userRegister;

    private Uri imageUri = null;
    /**添加的imagepath*/
    public static String tempImagePath = "";

    /**
     * Only action type 21 is handled; results for any other action type are ignored.
     * onUserInfoChanged just shows the loading indicator.
     */
    private UserManager.OnUserInfoChangedListener accountListener =
        new UserManager.OnUserInfoChangedListener() {

            @Override
            public void onUserInfoChanged() {
                showLoading();
            }

            @Override
            public void onActionResult(int actionType, String loginMethod, boolean isSuccess,
                                       String msgExtra) {
                // 21: register action
                if (actionType == 21) {
                    hideLoading();
                    if (isSuccess) {
                        // On success the back press leaves this screen first, then LoginFragment
                        // is also taken off the fragment stack.
                        getActivity().onBackPressed();
                        getFragmentStack().removeFragment(LoginFragment.class);
                    } else {
                        if (!StringUtil.isEmpty(msgExtra)) {
                            showToastMessage(msgExtra);
                        }
                    }
                }

            }
        };

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Slides the player controller out while registering; onPause slides it back in.
        PlayControllerManager.getInstance().slideOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_register_se,
                container, false);

        if(getArguments()!=null) {
            // Without arguments mobileNum stays null and is still forwarded to registerAccount
            // unchanged.
            mobileNum = getArguments().getString("mobile");
        }

        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleView = titleStyleUtil.getMiddleTextView(view);
        titleView.setText(R.string.register_);

        titleStyleUtil.getLeftImageView(view).setOnClickListener(this);

        picHelper = ImagePicker.getInstance();
        userRegister = new UserCenterPresenter2(getActivity());

        // Registration results arrive only through this listener. It is removed on pause and when
        // hidden, and re-added on resume and when the fragment is shown again.
        UserManager.getInstance().addListener(accountListener);

        onViewReady(view);
        bindListeners();

        styleProtocolText();

        tempImagePath = DownloadUtils.getDownloadDir(4);

        return view;
    }

    private void styleProtocolText() {
        String protocol = getResources().getString(
                R.string.register_protocol_text);
        // The colored span runs from the first space to the end of the text, so for "abc def" it
        // covers indexes 3 to 7, the space included.
        int start = protocol.length();
        // 点击协议
        int end = protocol.indexOf(" ");
        SpannableString spannableString = new SpannableString(
                getResources().getString(
                        R.string.register_protocol_text));
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.blue_54_color)), end, start,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(spannableString);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
        headPicLayout.setOnClickListener(this);
        protocolText.setOnClickListener(this);

        nickNameEdit.addTextChangedListener(nickNameWatcher);

        showPasswordCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                            boolean checked) {
                        if (checked) {
                            // Checked shows plain text; unchecked restores the password variation
                            // that masks characters.
                            passwordEdit
                                    .setInputType(InputType.TYPE_CLASS_TEXT);
                        } else {
                            passwordEdit
                                    .setInputType(InputType.TYPE_CLASS_TEXT
                                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        // Changing the input type can move the caret, so it is put back at the end
                        // and typing continues after the existing text.
                        Editable etable = passwordEdit.getText();
                        Selection.setSelection(etable, etable.length());
                    }
                });
    }

    @Override
    protected void onViewReady(View v) {
        nickNameEdit  = (EditText) v.findViewById(R.id.nickNameEdit);
        passwordEdit = (EditText) v.findViewById(R.id.passwordEdit);
        submitButton = (Button) v.findViewById(R.id.register_submit);
        headPicView = (CircleImageView) v
                .findViewById(R.id.headPicImgView);
        showPasswordCheckBox = (CheckBox) v
                .findViewById(R.id.checkbox_register_psw);
        protocolText = (TextView) v.findViewById(R.id.protocol_text);
        headPicLayout = (RelativeLayout) v.findViewById(R.id.headPicLayout);
        cameraIcon = (ImageView) v.findViewById(R.id.register_camera);

        // Filters run in order, so disallowed characters are stripped before the 16-character cap
        // is applied.
        passwordEdit.setFilters(new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Any non-alphanumeric character in inserted text shows the notice and is
                        // removed, so pasting "ab#1" inserts "ab1". An empty source, as on
                        // deletion, is returned as "".
                        if (source.length() > 0) {
                            boolean inputFlag = InputValidator.isAlphanumeric(source);
                            if (!inputFlag) {
                                showToast(R.string.psw_notice);
                                source = source.toString().replaceAll("[^a-zA-Z0-9]",
                                        "");
                            }
                        } else {
                            source = "";
                        }
                        return source;
                    }
                },
                new InputFilter.LengthFilter(16)

        });

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.protocol_text:
                Bundle bundle = SpecialFragment.newArguments(
                        UrlConstants.protocolUrl, false, null, null);
                getFragmentStack().startFragment(SpecialFragment.class, bundle);
                break;

            case R.id.headPicLayout:
                showPicPickerDialog();
                break;
            case R.id.register_submit:
                // Both fields are trimmed, so surrounding spaces never count toward the length
                // rules below.
                String nickName = nickNameEdit.getText().toString().trim();
                final String password = passwordEdit.getText().toString().trim();
                DeviceInfo.hideKeyboardForView(getActivity(), passwordEdit);
                if (nickName == null || nickName.length() == 0) {
                    // 提示输入昵称
                    showToast(R.string.edit_nick);
                } else {
                    // Checks run in order: empty nickname, nickname format, empty password, then
                    // password length, and only the first failure is shown.
                    if (AccountUtils.isValidNickName(nickName)) {
                        // An empty password prompts for one; 1 to 5 characters is rejected; 6 or
                        // more (at most 16 because of the input filter) goes on to the server
                        // check.
                        if (password == null || password.length() <= 0) {
                            // 提示输入密码
                            showToast(R.string.login_edit_psw);
                        } else if (password.length() >= 6) {
                            showLoading();
                            // The loading indicator stays up until the callback answers, on either
                            // result or error.
                            userRegister.verifyNickNameExist(nickName,
                                    new JsonResultCallback() {
                                        @Override
                                        public void onResult(Object bean) {
                                            hideLoading();
                                            StatusResultData result = (StatusResultData) bean;
                                            boolean isEmpty = result
                                                    .isSuccess();

                                            // A successful status here is read as "nickname
                                            // already exists", so only an unsuccessful status
                                            // leads to registration.
                                            if (isEmpty) {
                                                showToast(R.string.nick_is_exist);
                                            } else {
                                                // Registration does not return a result here; its
                                                // outcome arrives through accountListener with
                                                // action type 21.
                                                register(
                                                        "1",
                                                        mobileNum, password,
                                                        nickName,
                                                        headPicPath);

                                            }
                                        }

                                        @Override
                                        public void onError(int status,
                                                String error) {
                                            showToastMessage(error);
                                            hideLoading();
                                        }

                                    });

                        } else {
                            showToast(R.string.psw_is_illegal);
                        }
                    } else {
                        showToast(R.string.toast_nick_format_invalid);
                    }
                }
                break;

            case R.id.title_left_imageView:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    private void showPickedImage(String mImagePath) {
        if (mImagePath != null) {
            // Hides the camera placeholder and shows the decoded file as a round avatar; a null
            // path leaves the view unchanged.
            Bitmap myBitmap = BitmapFactory.decodeFile(mImagePath);
            cameraIcon.setVisibility(View.GONE);
            Bitmap bitmap = ImagePicker.getInstance().createAvatarBitmap(myBitmap);
            headPicView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Result code 4 is checked before the request code because startCrop reuses 2 or 3 as its
        // request code; without this order a finished crop would re-enter the camera or gallery
        // branch and start another crop. The early return skips the super call.
        if (resultCode == 4) {
            headPicPath = picHelper.getCroppedImagePath();
            showPickedImage(headPicPath);
            return;
        } else if (requestCode == 3) {
            if (resultCode == getActivity().RESULT_OK) {
                // The camera wrote into the picker's capture file, so the crop starts with action
                // 3 and no URI.
                startCrop(3, null);
            }

        } else if (requestCode == 2) {
            if (resultCode == getActivity().RESULT_CANCELED) {
                return;
            } else if (resultCode == getActivity().RESULT_OK) {
                try {
                    // The gallery returns the chosen image's URI in the result data, which is
                    // handed to the crop as action 2.
                    Uri imgUri = result.getData();

                    startCrop(2, imgUri);
                } catch (Exception e) {
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, result);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingTouchable(false);
    }

    /**
     * Show a picture-picker dialog.
     */
    private void showPicPickerDialog() {
        // Builds a bottom sheet with three choices; each choice dismisses the dialog after acting.
        final Dialog dialog = new Dialog(getActivity(),
                R.style.play_fragment_dialog_style);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_user_register_head_pic_picker, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.mystyle); // 添加动画

        // 设置窗口为对话框在底部显示
        window.setGravity(Gravity.BOTTOM);

        // 设置对话框宽度
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Stretches the dialog to the full screen width; the bottom gravity above anchors it to
        // the screen edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        dialog.show();

        LinearLayout pickPicLayout = (LinearLayout) view.findViewById(R.id.pickPicLayout);
        LinearLayout cancelLayout = (LinearLayout) view.findViewById(R.id.cancelLayout);
        LinearLayout takePicLayout = (LinearLayout) view.findViewById(R.id.takePicLayout);
        // 拍照
        takePicLayout.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {
                takePhoto();
                dialog.dismiss();
            }
        }));
        // 系统相册
        pickPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
                dialog.dismiss();
            }
        });

        // 取消
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The listener follows visibility: it is registered while shown and removed while
            // hidden, matching onResume and onPause.
            UserManager.getInstance().addListener(accountListener);
        } else {
            UserManager.getInstance().removeListener(accountListener);
        }
    }

    private void pickImageFromGallery() {
        // Without an available SD card, the picker is not prepared and nothing is launched.
        if (!SdCardManager.isSdCardAvailable()) {
            showToastMessage(getString(R.string.offline_error_no_sdcard));
        } else {
            // The picker is prepared before launching so its state is ready when the crop result
            // comes back.
            picHelper.prepare(getActivity());
            Intent intent = new Intent(
                    Intent.ACTION_GET_CONTENT).setType("image/*");
            try {
                // Request code 2 selects the gallery branch in onActivityResult; a device with no
                // image source shows a toast.
                startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(),
                        R.string.no_image_source_available,
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void startCrop(int action, Uri picImgUri) {
        // The action doubles as the request code, which is why onActivityResult must test result
        // code 4 first.
        Intent i = new Intent(getActivity(), CropHeadPicActivity.class);
        i.putExtra("action", action);
        i.setData(picImgUri);
        startActivityForResult(i, action);
    }

    private void register(final String userType, String mobile,
                          String password, String nickName, String imageUrl) {
        // The account type sent is the literal "1", and imageUrl may be null when no avatar was
        // chosen.
        UserManager.getInstance().registerAccount("1", mobile, password,
                                                  nickName, imageUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserManager.getInstance().addListener(accountListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener here means a registration result arriving while paused is not
        // handled by this fragment.
        UserManager.getInstance().removeListener(accountListener);
        DeviceInfo.hideKeyboardForView(getActivity(), passwordEdit);
        PlayControllerManager.getInstance().slideIn();
    }

    /**
     * 判断是否为中文字符
     */
    private static boolean isChineseChar(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Counts CJK ideograph blocks plus CJK punctuation, half/fullwidth forms and general
        // punctuation, so an em dash or curly quote also returns true.
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * 截取字符串到指定字节位置
     *
     * @param str
     *          字符串
     * @param length
     *          截取字节长度
     */
    private static String truncateToBytes(String str, int length) {
        String returnStr = null;
        // Reads the last character first, so the string must be non-empty; the watcher only calls
        // this when the text exceeds 20 bytes.
        char lastChar = str.charAt(str.length() - 1);
        // 如果最后一个字符为中文，则删除
        if (isChineseChar(lastChar)) {
            // Only one trailing character is dropped: 7 CJK characters (21 UTF-8 bytes) become 6
            // (18 bytes).
            returnStr = str.substring(0, str.length() - 1);
        } else if (str != null) {
            // Encodes with the platform default charset, which is UTF-8 on Android, matching the
            // watcher's count.
            byte[] b = str.getBytes();
            if (b.length <= length) {
                returnStr = str;
            } else {
                if (length > 0) {
                    // Decoding the first length bytes can split a multi-byte character. For 19
                    // ASCII letters plus "é" (21 bytes), 20 bytes decode to 19 letters plus a
                    // replacement character; it differs from "é", so it is dropped and 19
                    // characters remain.
                    returnStr = new String(b, 0, length);
                    int returnStrLength = returnStr.length();
                    try {
                        if (str.charAt(returnStrLength - 1) != returnStr
                                .charAt(returnStrLength - 1)) {
                            if (returnStrLength < 2) {
                                // A one-character result that was itself split leaves nothing
                                // usable, so null is returned.
                                returnStr = null;
                            } else {
                                returnStr = returnStr.substring(0,
                                        returnStrLength - 1);
                            }
                        }
                    } catch (StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return returnStr;
    }

    TextWatcher nickNameWatcher  = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            Editable editable = nickNameEdit.getText();
            int len = 0;
            try {
                // Counts UTF-8 bytes, so each CJK character counts 3 and each ASCII character 1
                // toward the 20-byte limit.
                len = s.toString().getBytes("utf-8").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (len > 20) {
                showToastMessage(getActivity().getString(R.string.toast_nick_format_invalid));
                // The selection end is saved before setText resets the content, so the cursor can
                // be restored.
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = truncateToBytes(editable.toString(),
                        20);
                // setText calls this watcher again, but the shortened text is at most 20 bytes, so
                // it stops after one more pass.
                nickNameEdit.setText(str);
                editable = nickNameEdit.getText();

                int newLen = editable.length();
                // The saved cursor may lie past the shortened text, so it is clamped to the new
                // length.
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();

                }

                Selection.setSelection(editable, selEndIndex);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void takePhoto() {
        // Without camera permission the user is offered the app settings screen instead of the
        // camera.
        boolean result = DeviceUtil2.hasCameraPermission();
        if (result) {
            picHelper.prepare(getContext());
            // Request code 3 selects the camera branch in onActivityResult, which then crops the
            // capture file.
            captureImage(picHelper.getCaptureFile(), 3,
                    getString(R.string.chat_no_camera_limits));
        } else {
            showCameraPermissionDialog();
        }
    }

    private void showCameraPermissionDialog() {
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                // Confirming opens this app's system settings page; cancelling does nothing.
                openAppSettings();
            }

            @Override
            public void onCancel() {

            }
        });
        commonDialogUtil.showContentDialogWithTip(getActivity(), R.string.get_rich_camera_error,
                R.string.get_rich_camera_error_setting,
                R.string.add_tag_dialog_back, false);
    }

    private void openAppSettings() {
        Uri packageURI = Uri.parse("package:" + getSafeContext()
                .getApplicationInfo().packageName);
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        // The new-task flag lets the settings screen start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * use system activity capture picture
     *
     * @param imageFile        image save file
     * @param requestCode      action which will do after process capture image
     * @param permissionDenied error tip
     */
    public void captureImage(File imageFile, int requestCode, String permissionDenied) {

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below Android N a file URI is passed directly; from N onward a file URI shared with
            // another app throws, so a FileProvider content URI is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            } else {
                Context context = getContext();
                // The authority is the package name plus ".fileprovider"; FileProvider resolves it
                // against the provider registered under that authority.
                Uri imgUriOri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider",
                        imageFile);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
            }
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // Only a SecurityException shows the permission-denied text passed in by the caller.
            if (e instanceof SecurityException) {
                ToastUtil.showToast(getContext(), permissionDenied, Toast.LENGTH_SHORT);
            }
        }
    }
}
