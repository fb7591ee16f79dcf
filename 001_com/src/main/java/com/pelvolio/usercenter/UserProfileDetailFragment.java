/*
 * Shows the signed-in user's profile as two lists, one of base fields and one of account bindings,
 * and lets each row open an edit dialog or a bind page. UserInfoManager delivers the rows through
 * onUserInfoPrepared and reports each edit through onActionResult, which shows a toast and then
 * asks for the rows again. To replace the avatar, the picker opens the camera (request code 3) or
 * the gallery (request code 2). onActivityResult then starts the crop activity, and a crop result
 * code of 4 leads to decode, upload and re-render. Avatar bitmaps are built on a background task:
 * the sharp image goes to avatarView through ProfileHandler, and a blurred copy becomes the header
 * background in onPostExecute. The title bar fades to white on scroll, measured against
 * titleHeight, which is read from the header after layout.
 */
package com.pelvolio.usercenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.ItemUserInfo;
import com.pelvolio.dao.model.AreaDataList;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.BindMobileFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.presenter.UserCenterPresenter2;
import com.pelvolio.presenter.ImagePicker;
import com.pelvolio.presenter.UserInfoManager;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.ActivityUtil;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.DeviceUtil2;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.PicPickerDialog;
import com.pelvolio.util.ScalingUtilities;
import com.pelvolio.util.SdCardManager;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.CircleImageView;
import com.pelvolio.widget.CustomerScrollView;
import com.pelvolio.widget.NoScrollListView;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Shows and edits the current user's profile. Loaded rows arrive through onUserInfoPrepared, edit
 * results through onActionResult, and the avatar can be replaced from the camera or the gallery.
 */
public class UserProfileDetailFragment extends KaolaBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, UserInfoManager.UserInfoPreparedListener, UserManager.OnUserInfoChangedListener {

    /**
     * Header area: its measured height becomes titleHeight, and its background is either the
     * blurred avatar or a default image when there is no avatar URL.
     */
    private RelativeLayout topView;
    private CircleImageView avatarView;

    /**
     * onItemClick compares the clicked AdapterView against these two fields to choose the bind or
     * base handler.
     */
    private NoScrollListView bindListView;
    private NoScrollListView baseListView;
    /**
     * Both adapters stay null until the first successful onUserInfoPrepared, and that null check
     * is what separates creating them from only notifying them.
     */
    private UserInfoAdapter baseAdapter;
    private UserInfoAdapter bindAdapter;

    /**
     * Created in onFirstLoad on the main thread, so its messages are handled there; it carries the
     * sharp avatar bitmap out of the background task.
     */
    private ProfileHandler handler;
    private UserManager userManager;
    /**
     * Both managers come from getInstance in onFirstLoad and are released and set to null in
     * onDestroy.
     */
    private ImagePicker photoManager;
    private UserInfoManager userInfoManager;

    private ImageView blurImageView;
    /**
     * Owns the edit dialogs; a successful update dismisses the open one through it.
     */
    private ProfileHelper profileHelper;

    private RelativeLayout titleLayout;
    private TextView titleText;
    private ImageView backButton;
    /**
     * Stays 0 until the post in onViewReady runs after layout; the scroll listener compares the
     * scroll offset against it.
     */
    private int titleHeight;

    /**
     * Maps type codes to edits by the toast each one uses: 0 nick, 1 password, 2 gender, 3
     * birthday, 4 avatar, 5 intro, 6 address, 22 logout; other codes only trigger the reload at
     * the end. Every call, whatever its type, ends by reloading the user info while the manager is
     * still held.
     */
    @Override
    public void onActionResult(int type, String title, boolean success, String errorMessage) {
        switch (type) {
            case 0:
                handleUpdateResult(success, R.string.toast_update_nick_success, errorMessage);
                break;
            case 1:
                handleUpdateResult(success, R.string.toast_update_password_success, errorMessage);
                break;
            case 2:
                handleUpdateResult(success, R.string.toast_update_gender_success, errorMessage);
                break;
            case 3:
                handleUpdateResult(success, R.string.toast_update_birthday_success, errorMessage);
                break;
            case 4:
                // On avatar failure, loadAvatarBitmap(null) fetches the image at the stored avatar
                // URL, replacing the local preview that decodeAvatar set before the upload.
                hideLoading();
                if (success) {
                    showToast(R.string.toast_update_avatar_success);
                    profileHelper.dismissDialog();
                    // loadAvatar reads the avatar URL again, so an empty URL switches the header
                    // back to the default background.
                    loadAvatar();
                } else {
                    loadAvatarBitmap(null);
                    showError(errorMessage);
                }
                break;
            case 5:
                handleUpdateResult(success, R.string.toast_update_intro_success, errorMessage);
                break;
            case 6:
                handleUpdateResult(success, R.string.toast_update_adress_success, errorMessage);
                break;
            case 10:
                checkAvatarUpdated();
                break;
            case 22:
                // Logout removes this fragment from the stack; the reload below still runs,
                // because the switch only breaks.
                hideLoading();
                handleUpdateResult(success, R.string.toast_logout_success, errorMessage);
                getFragmentStack().removeFragment(UserProfileDetailFragment.class);
                break;
        }
        // onDestroy sets userInfoManager to null, so a result that arrives after destruction skips
        // the reload.
        if (userInfoManager != null) {
            userInfoManager.loadUserInfo(getSafeContext());
        }
    }

    @Override
    public void onUserInfoChanged() {
        // Loading is hidden again by handleUpdateResult or by the avatar and logout branches of
        // onActionResult.
        showLoading();
    }

    /**
     * Loading is hidden in both branches; only a success dismisses the dialog, so on failure the
     * dialog stays open while the error is shown.
     */
    private void handleUpdateResult(boolean success, int msgResId, String errorMessage) {
        hideLoading();
        if (success) {
            profileHelper.dismissDialog();
            showToast(msgResId);
        } else {
            showError(errorMessage);
        }
    }

    private void showError(String errorMessage) {
        // An errorMessage of "8" gets a dialog instead of a toast; any other value, null included,
        // is passed to showToastMessage unchanged, since "8".equals(null) is false.
        if (!"8".equals(errorMessage)) {
            showToastMessage(errorMessage);
        } else {
            CommonDialogUtil dialog = new CommonDialogUtil();
            dialog.setOperationListener(new CommonDialogUtil.OperationListener() {
                @Override
                public void onConfirm() {
                    // Confirm closes this page and opens LoginFragment; cancel only closes this
                    // page.
                    profileHelper.dismissDialog();
                    getFragmentStack().removeFragment(UserProfileDetailFragment.class);
                    getFragmentStack().addFragment(LoginFragment.class, null);
                }

                @Override
                public void onCancel() {
                    profileHelper.dismissDialog();
                    getFragmentStack().removeFragment(UserProfileDetailFragment.class);
                }
            });
            dialog.showCommonDialogWithResId(getActivity(), R.string.token_expired);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onFirstLoad runs here, after onCreateView, because loadAvatar uses topView and
        // blurImageView, which are only found during view creation.
        setLoadingTouchable(false);
        onFirstLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the title bar first, then onViewReady finds the header and lists, and then the
        // scroll listener is attached using colors resolved once here.
        View view = inflater.inflate(R.layout.fragment_user_profile_detail, container, false);

        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleLayout = (RelativeLayout) view.findViewById(R.id.layout_title);
        titleLayout.setBackgroundResource(R.drawable.player_title_bg);

        titleText = titleStyleUtil.getMiddleTextView(view);
        titleText.setText(R.string.title_user_profile);

        backButton = titleStyleUtil.getLeftImageView(view);
        backButton.setImageResource(R.drawable.btn_white_back);
        ViewUtils.setVisibility(backButton, View.VISIBLE);
        backButton.setOnClickListener(this);

        onViewReady(view);

        final int whiteColor = ActivityUtil.getColor(getSafeContext(), R.color.white, null);
        final int black3Color = ActivityUtil.getColor(getSafeContext(), R.color.black_40_color, null);
        titleText.setTextColor(whiteColor);

        CustomerScrollView stickLayout = (CustomerScrollView) view.findViewById(R.id.stickyLayout);
        // Only offsets from 0 to titleHeight are handled. Above half of titleHeight the bar turns
        // white with alpha 255*y/titleHeight, so with titleHeight 400 and y 300 the scale is 0.75
        // and alpha is 191.
        stickLayout.setScrollViewListener(new CustomerScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollPositionChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // While titleHeight is still 0, only y equal to 0 passes both checks, so the
                // division below never runs with a zero divisor.
                if (y <= titleHeight) {
                    if (y > titleHeight / 2) {
                        float scale = (float) y / titleHeight;
                        titleLayout.setBackgroundColor(whiteColor);
                        backButton.setImageResource(R.drawable.ic_back_black);
                        titleText.setTextColor(black3Color);
                        int alpha = (int) (255 * scale);
                        titleLayout.getBackground().setAlpha(alpha);
                    } else if (y == 0) {
                        titleText.setTextColor(whiteColor);
                        titleLayout.setBackgroundResource(R.drawable.player_title_bg);
                        backButton.setImageResource(R.drawable.btn_white_back);
                    }
                }
            }
        });

        blurImageView = (ImageView) view.findViewById(R.id.blur_imageview);
        // This layer is hidden when there is no avatar URL and shown again once a blurred bitmap
        // has been set.
        blurImageView.setBackgroundResource(BitmapUtil.getBlurBackgroundRes());

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The change listener is registered only while the fragment is visible; this pairs with
        // the add in onFirstLoad and the remove in onDestroy.
        if (hidden) {
            userInfoManager.removeUserInfoChangedListener(this);
        } else {
            userInfoManager.addUserInfoChangedListener(this);
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed before release, and both managers are then set to null, which
        // the check in onActionResult relies on.
        areaCallback = null;
        userInfoManager.removeUserInfoChangedListener(this);
        userInfoManager.release();
        userInfoManager = null;
        photoManager.release();
        photoManager = null;
        super.onDestroy();
    }

    @Override
    protected void onViewReady(View view) {
        topView = (RelativeLayout) view.findViewById(R.id.id_stickynavlayout_topview);
        // The post runs after the header is laid out, so getHeight returns its real size rather
        // than 0.
        topView.post(new Runnable() {
            @Override
            public void run() {
                titleHeight = topView.getHeight();
            }
        });
        avatarView = (CircleImageView) view.findViewById(R.id.headPicImgView);
        avatarView.setOnClickListener(this);

        baseListView = (NoScrollListView) view.findViewById(R.id.user_base_profile_listV);
        bindListView = (NoScrollListView) view.findViewById(R.id.user_bind_profile_listV);
        baseListView.setOnItemClickListener(this);
        bindListView.setOnItemClickListener(this);
    }

    @Override
    protected void onFirstLoad() {
        // The listeners are registered before loadUserInfo and requestAreaData, so results have a
        // target; profileHelper exists before any row can be clicked.
        handler = new ProfileHandler(this);
        userManager = UserManager.getInstance();
        photoManager = ImagePicker.getInstance();
        userInfoManager = UserInfoManager.getInstance();
        userInfoManager.addUserInfoChangedListener(this);
        userInfoManager.setUserInfoPreparedListener(this);
        userInfoManager.requestAreaData(areaCallback);
        profileHelper = new ProfileHelper(userInfoManager);
        userInfoManager.loadUserInfo(getSafeContext());
        loadAvatar();
    }

    private void loadAvatar() {
        String avatarUrl = userManager.getUserInfo().getAvatar();
        // A null or empty URL means no avatar: the blur layer is hidden and the default header
        // image is shown, with no fetch.
        if (avatarUrl == null || avatarUrl.length() == 0) {
            ViewUtils.setVisibility(blurImageView, View.GONE);
            topView.setBackgroundResource(R.drawable.ic_user_photo_default_bg);
        } else {
            // two levels
            // 1. load the target picture
            // 2. fill the blurry layer
            loadAvatarBitmap(null);
        }
    }

    private void checkAvatarUpdated() {
        if (userInfoManager.getUserInfo().isAvatarUpdated()) {
        }
    }

    /**
     * With null, fetches the avatar from its URL passed through UrlUtil2.getSizedUrl with
     * "/250_250"; otherwise it uses the given bitmap. In the background it crops a 100x100 copy,
     * posts the original to the handler and returns a blurred copy of the small one.
     */
    private void loadAvatarBitmap(final Bitmap newBitmap) {
        new KaolaTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                Bitmap oriBitmap;

                if (newBitmap == null) {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    try {
                        oriBitmap = imageLoader.getBitmap(UrlUtil2.getSizedUrl("/250_250", UserManager.getInstance().getUserInfo().getAvatar()));
                    } catch (Exception e) {
                        // A failed fetch is treated like a missing image, so nothing is posted and
                        // the header stays as it is.
                        e.printStackTrace();
                        oriBitmap = null;
                    }
                } else {
                    oriBitmap = newBitmap;
                }

                if (oriBitmap == null) return null;

                Bitmap targetBitmap = ScalingUtilities.createScaledBitmap(oriBitmap, 100, 100, ScalingUtilities.ScalingLogic.CROP);
                // A detached fragment has no activity, so the task stops here without posting to
                // avatarView.
                if (targetBitmap == null || getActivity() == null) return null;

                // Views cannot be touched from doInBackground, so the sharp bitmap is handed to
                // the handler, which runs on the main thread.
                Message msg = handler.obtainMessage();
                msg.obj = oriBitmap;
                handler.sendMessage(msg);

                Bitmap returnedBit = null;
                try {
                    // Blurs the small 100x100 copy with radius 20; catching Throwable also covers
                    // native linkage errors, which leave the result null.
                    returnedBit = net.qiujuer.genius.app.BlurKit.blurNatively(targetBitmap, 20, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return returnedBit;
            }

            @Override
            protected void onPostExecute(Object result) {
                // result is non-null only when the blur succeeded, so a failed blur keeps the
                // earlier header background.
                if (result != null) {
                    ViewUtils.setVisibility(blurImageView, View.VISIBLE);
                    ActivityUtil.setBackground(topView, new BitmapDrawable(getAppResources(), (Bitmap) result));
                }
            }

        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity; the avatar opens the picker and the back button
        // goes through the activity's back handling.
        if (v == avatarView) {
            showAvatarPicker();
        } else if (v == backButton) {
            getActivity().onBackPressed();
        }
    }

    private void showAvatarPicker() {
        PicPickerDialog picPickerDialog = new PicPickerDialog();
        // Camera goes through the permission check first, gallery opens directly, and cancel does
        // nothing.
        picPickerDialog.showPicPicker(getActivity(), new PicPickerDialog.PicSelectListener() {
            @Override
            public void onTakePic() {
                checkCameraPermission();
            }

            @Override
            public void onPickPic() {
                pickFromGallery();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void pickFromGallery() {
        // Both picker paths require the SD card and call photoManager.prepare before launching;
        // request code 2 is matched in onActivityResult.
        if (!SdCardManager.isSdCardAvailable()) {
            showToastMessage(getString(R.string.offline_error_no_sdcard));
        } else {
            photoManager.prepare(getActivity());
            Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            try {
                startActivityForResult(photoPickerIntent, 2);
            } catch (ActivityNotFoundException e) {
                // ActivityNotFoundException is raised when no app can handle an image GET_CONTENT
                // intent.
                Toast.makeText(getActivity(), R.string.no_image_source_available, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void takePhoto() {
        if (!SdCardManager.isSdCardAvailable()) {
            showToastMessage(getString(R.string.offline_error_no_sdcard));
        } else {
            photoManager.prepare(getActivity());

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri mImageCaptureUri;
            String state = Environment.getExternalStorageState();
            // The output URI comes from external storage when it is mounted and from internal
            // storage otherwise.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = photoManager.getExternalCaptureUri();
            } else {
                mImageCaptureUri = photoManager.getInternalCaptureUri();
            }
            cameraIntent.putExtra("return-data", true);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

            // From API 24 a file URI passed to another app throws FileUriExposedException, so the
            // output is replaced by a FileProvider content URI for the capture file. That
            // authority must match a provider declared under it, or getUriForFile throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri imgUriOri = FileProvider.getUriForFile(getSafeContext(), getSafeContext().getPackageName() + ".fileprovider", photoManager.getCaptureFile());
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
            }
            // Request code 3 is matched in onActivityResult to start cropping.
            startActivityForResult(cameraIntent, 3);
        }
    }
    private void checkCameraPermission() {
        // Without the permission, the user is sent to a dialog that can open the app's settings
        // page instead of the camera.
        if (DeviceUtil2.hasCameraPermission()) {
            takePhoto();
        } else {
            showCameraPermissionDialog();
        }
    }
    private void cropPhoto(int code, Uri imgUri) {
        // The request code equals the source code, 2 or 3, and is also passed as "action"; the
        // camera path passes a null data URI.
        Intent cropIntent = new Intent(getActivity(), CropHeadPicActivity.class);
        cropIntent.putExtra("action", code);
        cropIntent.setData(imgUri);
        startActivityForResult(cropIntent, code);
    }

    /**
     * the full path of the image
     **/
    private Bitmap decodeAvatar(String mImagePath) {
        // Decodes the full file and sets a circular preview on avatarView at once; a null path
        // leaves the view as it is and returns null.
        Bitmap myBitmap = null;
        if (mImagePath != null) {
            myBitmap = BitmapFactory.decodeFile(mImagePath);
            avatarView.setImageBitmap(ImagePicker.getInstance().createAvatarBitmap((myBitmap)));
        }
        return myBitmap;
    }

    private void uploadAvatar(String mImagePath) {
        // The fragment is passed as the result listener, so the outcome arrives in onActionResult.
        userInfoManager.uploadAvatar(getActivity(), mImagePath, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Result code 4 is checked before the request code and marks a finished crop. The cropped
        // file is shown, uploaded and blurred from the decoded bitmap, with no network fetch, and
        // super is not called.
        if (resultCode == 4) {
            String headPicPathNew = photoManager.getCroppedImagePath();
            Bitmap newBitmap = decodeAvatar(headPicPathNew);
            uploadAvatar(headPicPathNew);
            loadAvatarBitmap(newBitmap);
        } else {
            switch (requestCode) {
                case 3:
                    getActivity();
                    if (resultCode == Activity.RESULT_OK) {
                        // After a successful capture, cropping starts with no URI.
                        cropPhoto(3, null);
                    } else {
                        getActivity();
                    }
                    break;
                case 2:
                    getActivity();
                    // A cancelled gallery pick returns before super.onActivityResult.
                    if (resultCode == Activity.RESULT_CANCELED) {
                        return;
                    }
                    getActivity();
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            // A null result intent throws inside this try and is ignored, so no
                            // crop starts.
                            Uri imgUri = imageReturnedIntent.getData();
                            cropPhoto(2, imgUri);
                        } catch (Exception e) {
                        }
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }
    }

    /**
     * Acts only on failure: "7" and "8" map to fixed toasts, and any other message is shown as is;
     * the "8" case here is a toast, not the dialog used by showError.
     */
    private UserCenterPresenter2.AreaDataCallback areaCallback = new UserCenterPresenter2.AreaDataCallback() {
        @Override
        public void onAreaDataResult(boolean success,
                                     AreaDataList item,
                                     String errorMessage) {
            if (!success) {
                if ("7".equals(errorMessage)) {
                    showToast(R.string.login_failure_str);
                } else if ("8".equals(errorMessage)) {
                    showToast(R.string.token_expired);
                } else {
                    showToastMessage(errorMessage);
                }
            }
        }
    };

    @Override
    public void onUserInfoPrepared(boolean success,
                                 ArrayList<ItemUserInfo> basicUserInfo,
                                 ArrayList<ItemUserInfo> userBindInfo) {

        // On failure the lists keep whatever they showed before, and only a fixed toast appears.
        if (!success) {
            showToastMessage("加载数据失败");
            return;
        }

        // The adapters keep the lists from the first success; later calls ignore the lists passed
        // in and only notify, so updates show only if those same list objects are changed.
        if (baseAdapter == null) {
            baseAdapter = new UserInfoAdapter(getActivity(), basicUserInfo);
            bindAdapter = new UserInfoAdapter(getActivity(), userBindInfo);
            baseListView.setAdapter(baseAdapter);
            bindListView.setAdapter(bindAdapter);
        } else {
            baseAdapter.notifyDataSetChanged();
            bindAdapter.notifyDataSetChanged();
        }
    }

    private void handleBindItemClick(int position) {
        // Positions follow the row order of the bind list from onUserInfoPrepared; unknown positions
        // do nothing.
        switch (position) {
            case 0:
                Bundle bundle;

                // The mobile check comes first, so when both are bound the argument is "2"; email
                // only gives "1" and neither gives "0".
                if (userManager.getUserInfo().isMobileBound()) {
                    bundle = BindMobileFragment.createArgs("2");
                } else if (userManager.getUserInfo().isEmailBound()) {
                    bundle = BindMobileFragment.createArgs("1");
                } else {
                    bundle = BindMobileFragment.createArgs("0");
                }
                getFragmentStack().addFragment(BindMobileFragment.class, bundle);
                break;
            case 1:
                // This case reads flags from userInfoManager, while case 0 reads them from
                // userManager.
                if (userInfoManager.getUserInfo().isEmailBound()) {
                    showToast(R.string.toast_bind_email_already);
                    return;
                }

                Bundle arguments;
                if (userInfoManager.getUserInfo().isMobileBound()) {
                    arguments = EmailBindFragment.buildArguments("1");
                } else {
                    arguments = EmailBindFragment.buildArguments("0");
                }
                getFragmentStack().addFragment(EmailBindFragment.class, arguments);
                break;
            case 2:
                getFragmentStack().addFragment(BindThirdPartyFragment.class, null);
                break;
            default:
                break;
        }
    }

    private void handleBaseItemClick(int position) {
        // Positions 0 to 4 follow the row order of the base list; the area row opens only after
        // area data is loaded.
        switch (position) {
            case 0:
                profileHelper.showNickDialog(this);
                break;
            case 1:
                profileHelper.showGenderDialog(this);
                break;
            case 2:
                profileHelper.showBirthdayDialog((KaolaBaseFragment) this);
                break;
            case 3:
                if (userInfoManager.isAreaDataLoaded()) {
                    profileHelper.showAreaDialog(this);
                } else {
                    showToast(R.string.toast_wait_for_data);
                }
                break;
            case 4:
                openIntroPage();
                break;
            default:
                break;
        }
    }
    /**
     * Opens the introduction page as a new fragment on the stack.
     */
    public void openIntroPage() {
        getFragmentStack().addFragment(IntroductionFragment.class, null);
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Any other AdapterView is ignored.
        if (adapterView == baseListView) {
            handleBaseItemClick(position);
        } else if (adapterView == bindListView) {
            handleBindItemClick(position);
        }
    }

    /**
     * Holds the given list by reference, so changes made to it show after notifyDataSetChanged;
     * the row id is the position.
     */
    private class UserInfoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<ItemUserInfo> items;

        public UserInfoAdapter(Context context, ArrayList<ItemUserInfo> dataList) {
            inflater = LayoutInflater.from(context);
            items = dataList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse convertView with a ViewHolder stored as its tag, so the findViewById
            // calls run only for newly inflated rows.
            ItemUserInfo itemUserInfo = items.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_user_profile, parent, false);
                convertView.setTag(viewHolder);

                viewHolder.titleView = (EmojiconTextView) convertView.findViewById(R.id.itemUserInfoTitle);
                viewHolder.valueView = (EmojiconTextView) convertView.findViewById(R.id.itemUserInfoValue);
                viewHolder.bindLayout = (LinearLayout) convertView.findViewById(R.id.itemBindLayout);
                viewHolder.wechatIcon = (ImageView) convertView.findViewById(R.id.itemUserInfoBindWechat);
                viewHolder.qqIcon = (ImageView) convertView.findViewById(R.id.itemUserInfoBindQQ);
                viewHolder.weiboIcon = (ImageView) convertView.findViewById(R.id.itemUserInfoBindWeibo);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The value is set even when empty, so a recycled row keeps none of its earlier text.
            viewHolder.valueView.setText(itemUserInfo.titleValue);
            // An empty title leaves whatever text the title view already had.
            if (!TextUtils.isEmpty(itemUserInfo.title)) {
                viewHolder.titleView.setText(itemUserInfo.title);
            }
            String[] bindStatus = itemUserInfo.bindStatus;
            // A non-null bindStatus shows the icon strip. Each icon reflects userManager's current
            // bound flags, not the contents of the array.
            if (bindStatus != null) {
                ViewUtils.setVisibility(viewHolder.bindLayout, View.VISIBLE);
                if (userManager.getUserInfo().isWeChatBound()) {
                    viewHolder.wechatIcon.setImageResource(R.drawable.bind_thirdparty_wechat_bound);
                } else {
                    viewHolder.wechatIcon.setImageResource(R.drawable.bind_thirdparty_wechat_unbound);
                }

                if (userManager.getUserInfo().isQQBound()) {
                    viewHolder.qqIcon.setImageResource(R.drawable.bind_thirdparty_qq_bound);
                } else {
                    viewHolder.qqIcon.setImageResource(R.drawable.bind_thirdparty_qq_unbound);
                }

                if (userManager.getUserInfo().isWeiboBound()) {
                    viewHolder.weiboIcon.setImageResource(R.drawable.bind_thirdparty_weibo_bound);
                } else {
                    viewHolder.weiboIcon.setImageResource(R.drawable.bind_thirdparty_weibo_unbound);
                }
            } else {
                ViewUtils.setVisibility(viewHolder.bindLayout, View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private EmojiconTextView titleView;
        private EmojiconTextView valueView;
        private LinearLayout bindLayout;
        private ImageView wechatIcon;
        private ImageView qqIcon;
        private ImageView weiboIcon;
    }

    /**
     * Static class with a weak reference, so a pending message does not keep a destroyed fragment
     * alive; if the fragment is gone, the message is dropped.
     */
    private static class ProfileHandler extends Handler {

        WeakReference<UserProfileDetailFragment> fragmentRef;

        public ProfileHandler(UserProfileDetailFragment fragment) {
            fragmentRef = new WeakReference<UserProfileDetailFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            UserProfileDetailFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.avatarView.setImageBitmap((Bitmap) msg.obj);
            }
        }

    }

    private void showCameraPermissionDialog(){
        // Confirm opens the app's details settings page, and cancel only closes the dialog.
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                openAppSettings();
            }

            @Override
            public void onCancel() {

            }
        });
        commonDialogUtil.showContentDialogWithTip(getActivity(),R.string.get_rich_camera_error,R.string.get_rich_camera_error_setting,R.string.add_tag_dialog_back,false);
    }
    /**
     * open app settings
     */
    private void openAppSettings(){
        // Builds a package: URI for this app and opens its details screen in a new task.
        Uri packageURI = Uri.parse("package:" + getSafeContext().getApplicationInfo().packageName);
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
