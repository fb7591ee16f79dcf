/*
 * Shows and edits the signed-in user's profile: a header with a circular avatar over a blurred
 * copy of it, and two lists of profile rows whose taps open dialogs or other fragments. Setup runs
 * from onViewCreated through onFirstLoad, which registers this fragment with the user-info
 * presenter and asks it for area data and user info. Results come back through onUserInfoLoaded
 * and onActionResult, and each finished action reloads the user info. Avatar changes go from the
 * camera or gallery, through the crop screen, to onActivityResult, which previews the crop,
 * uploads it and rebuilds the blurred header. Avatar bitmaps are built in a background task and
 * handed to the main thread through ProfileHandler.
 */
package com.pelvolio.usercenter;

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
import android.provider.Settings;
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
import com.pelvolio.home.BoundMobileFragment;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.presenter.ImagePicker;
import com.pelvolio.presenter.UserCenterPresenter2;
import com.pelvolio.presenter.UserInfoPresenter;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.ActivityUtil;
import com.pelvolio.util.DeviceUtil2;
import com.pelvolio.util.CommonDialogUtil;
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
 * Registers itself with the presenter for loaded profile lists, action results and user-info
 * changes, and handles its own clicks and list-item taps.
 */
public class UserProfileFragment extends KaolaBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, UserInfoPresenter.UserInfoPreparedListener, UserManager.OnUserInfoChangedListener {

    private ProfileInfoAdapter baseInfoAdapter;
    private ProfileInfoAdapter bindInfoAdapter;

    private NoScrollListView baseInfoList;
    private NoScrollListView bindInfoList;

    /**
     * Request codes for the gallery pick and the camera shot. startCrop reuses them as the crop
     * screen's request code and its "action" extra.
     */
    private static final int PICK_FROM_HEAD = 2;
    private static final int TAKE_PHOTO_FROM_HEAD = 3;

    /**
     * 用户信息获取接口
     */
    private UserManager userManager;
    private UserInfoPresenter userInfoManager;
    private CircleImageView avatarView;
    /**
     * Made in onFirstLoad on the main thread, so avatar bitmaps posted from the background task
     * are applied there.
     */
    private ProfileHandler handler;
    private UserInfoEditor profileManager;
    /**
     * Height of the top header view, measured after layout. It stays 0 until the posted
     * measurement runs, and it bounds the title-bar fade while scrolling.
     */
    private int titleBarHeight;
    private RelativeLayout topView;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private ImageView backButton;
    private ImagePicker photoFileHelper;
    private ImageView blurImageView;

    /**
     * Only failures are reported: "7" shows the login-failure toast, "8" the token-expired toast,
     * and any other text is shown as it is. A successful area-data result is not handled here.
     */
    private UserCenterPresenter2.AreaDataCallback resultCallback = new UserCenterPresenter2.AreaDataCallback() {
        @Override
        public void onAreaDataResult(boolean result, AreaDataList areaDataList, String extraStr) {
            if (!result) {
                if ("7".equals(extraStr)) {
                    showToast(R.string.login_failure_str);
                } else if ("8".equals(extraStr)){
                    //Token过期
                    showToast(R.string.token_expired);
                } else {
                    showToastMessage(extraStr);
                }
            }
        }
    };

    /**
     * Each action id picks its own success toast or avatar handling. Whatever the id or outcome,
     * the user info is reloaded at the end, so the lists are refreshed after every action,
     * including after logout has removed this fragment.
     */
    @Override
    public void onActionResult(int actionId, String actionTag, boolean result, String extraMsg) {
        switch (actionId) {
            case 0:
                handleResult(result, R.string.toast_update_nick_success, extraMsg);
                break;
            case 1:
                handleResult(result, R.string.toast_update_password_success, extraMsg);
                break;
            // Avatar upload. On success the header is rebuilt from the stored avatar URL. On
            // failure loadAvatar(null) downloads the server avatar again, which replaces the
            // locally cropped preview, and then the error is shown.
            case 4:
                hideLoading();
                if (result) {
                    showToast(R.string.toast_update_avatar_success);
                    profileManager.dismissDialog();
                    refreshAvatar();
                } else {
                    loadAvatar(null);
                    showError(extraMsg);
                }
                break;
            case 5:
                handleResult(result, R.string.toast_update_intro_success, extraMsg);
                break;
            case 6:
                handleResult(result, R.string.toast_update_adress_success, extraMsg);
                break;
            case 10:
                checkAvatarUpdate();
                break;
            // After the logout result this fragment is taken off the fragment stack.
            case 22:
                hideLoading();
                handleResult(result, R.string.toast_logout_success, extraMsg);
                getFragmentStack().removeFragment(UserProfileFragment.class);
                break;
        }
        userInfoManager.loadUserInfo(getSafeContext());
    }

    @Override
    public void onUserInfoChanged() {
        showLoading();
    }

    /**
     * Shared ending for the simple actions: on success it closes the edit dialog and shows the
     * given toast, and on failure it passes the message to showError.
     */
    private void handleResult(boolean result, int toastrRes, String extraMsg) {
        hideLoading();
        if (result) {
            profileManager.dismissDialog();
            showToast(toastrRes);
        } else {
            showError(extraMsg);
        }
    }


    /**
     * "8" marks an expired token and gets a dialog instead of a toast. Both buttons close the edit
     * dialog and remove this fragment, and only confirm goes on to open the login screen.
     */
    private void showError(String extraMsg) {
        if ("8".equals(extraMsg)) {
            //Token过期
            CommonDialogUtil dialog = new CommonDialogUtil();
            dialog.setOperationListener(new CommonDialogUtil.OperationListener() {
                @Override
                public void onConfirm() {
                    profileManager.dismissDialog();
                    getFragmentStack().removeFragment(UserProfileFragment.class);
                    getFragmentStack().showFragment(LoginFragment.class, null);
                }

                @Override
                public void onCancel() {
                    profileManager.dismissDialog();
                    getFragmentStack().removeFragment(UserProfileFragment.class);
                }
            });
            dialog.showCommonDialogWithResId(getActivity(), R.string.token_expired);
        } else {
            showToastMessage(extraMsg);
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingTouchable(false);
        onFirstLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_profile_detail, container, false);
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

        final int whiteColor = ActivityUtil.getThemeColorWithTheme(getSafeContext(), R.color.white, null);
        final int black3Color = ActivityUtil.getThemeColorWithTheme(getSafeContext(), R.color.black_40_color, null);

        titleText.setTextColor(whiteColor);

        CustomerScrollView customerScrollView = (CustomerScrollView) view.findViewById(R.id.stickyLayout);
        // Fades the title bar in while the header scrolls away. Example: titleBarHeight 200 and y
        // 150 is past half, so f = 0.75 and alpha = (int)(255 * 0.75) = 191 on a white background
        // with dark text and a dark back icon. For y from 1 to 100 or above 200 nothing changes,
        // and y == 0 restores the transparent style.
        customerScrollView.setScrollViewListener(new CustomerScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollPositionChanged(ScrollView scrollView, int x, int y,
                                        int oldx, int oldy) {
                if (y <= titleBarHeight) {
                    if(y > titleBarHeight / 2) {
                        float f = (float) y / titleBarHeight;
                        titleLayout.setBackgroundColor(whiteColor);
                        backButton.setImageResource(R.drawable.ic_back_black);
                        titleText.setTextColor(black3Color);
                        int alpha =  (int) (255 * f);
                        // The alpha is applied to the ColorDrawable that setBackgroundColor has
                        // just installed, so each call starts again from the plain white color.
                        titleLayout.getBackground().setAlpha(alpha);
                    } else if (y == 0){
                        titleText.setTextColor(whiteColor);
                        titleLayout.setBackgroundResource(R.drawable.player_title_bg);
                        backButton.setImageResource(R.drawable.btn_white_back);
                    }
                }
            }
        });

        blurImageView = (ImageView) view.findViewById(R.id.blur_imageview);
        blurImageView.setBackgroundResource(BitmapUtil.getOverlayColorResId());

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if(hidden){
            userInfoManager.removeUserInfoChangedListener(this);
        }else{
            userInfoManager.addUserInfoChangedListener(this);
        }
    }

    @Override
    public void onDestroy() {
        resultCallback = null;
        userInfoManager.removeUserInfoChangedListener(this);
        userInfoManager.release();
        userInfoManager = null;
        photoFileHelper.release();
        photoFileHelper = null;
        super.onDestroy();
    }

    /**
     * view初始化
     *
     * @param view 根view
     */
    @Override
    protected void onViewReady(View view) {
        topView = (RelativeLayout) view.findViewById(R.id.id_stickynavlayout_topview);
        // The height is read in a posted runnable because it is still 0 before the first layout
        // pass.
        topView.post(new Runnable() {
            @Override
            public void run() {
                titleBarHeight = topView.getHeight();
            }
        });

        avatarView = (CircleImageView) view.findViewById(R.id.headPicImgView);
        avatarView.setOnClickListener(this);
        baseInfoList = (NoScrollListView) view.findViewById(R.id.user_base_profile_listV);
        bindInfoList = (NoScrollListView) view.findViewById(R.id.user_bind_profile_listV);

        // Both lists share one handler. onItemClick tells the two apart by comparing the
        // AdapterView.
        baseInfoList.setOnItemClickListener(this);
        bindInfoList.setOnItemClickListener(this);
    }

    /**
     * 数据的加载
     */
    @Override
    protected void onFirstLoad() {
        handler = new ProfileHandler(this);
        userManager = UserManager.getInstance();
        photoFileHelper = ImagePicker.getInstance();
        //用户信息管理类

        userInfoManager = UserInfoPresenter.getInstance();
        userInfoManager.addUserInfoChangedListener(this);

        userInfoManager.setUserInfoPreparedListener(this);

        userInfoManager.loadAreaData(resultCallback);
        profileManager = new UserInfoEditor(userInfoManager);
        userInfoManager.loadUserInfo(getSafeContext());

        refreshAvatar();
    }

    /**
     * A null or empty avatar URL hides the blur overlay and shows the default header background.
     * Any other URL starts a background download through loadAvatar(null).
     */
    private void refreshAvatar() {
        //加载头像
        String avatarLink = userManager.getUserInfo().getAvatar();
        if (avatarLink == null || avatarLink.length() == 0) {
            ViewUtils.setVisibility(blurImageView, View.GONE);
            topView.setBackgroundResource(R.drawable.ic_user_photo_default_bg);
        } else {
            loadAvatar(null);
        }
    }

    private void checkAvatarUpdate() {
        if (userInfoManager.getUserCenterInfo().isAvatarUpdated()) {
        }
    }

    /**
     * Builds both avatar images off the main thread. If newBitmap is null, the stored avatar URL
     * is resized to "/250_250" and downloaded, and any download error leaves the bitmap null. A
     * null bitmap or a detached fragment ends with no change.
     */
    private void loadAvatar(final Bitmap newBitmap) {

        KaolaTask task = new KaolaTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                Bitmap bitmap = null;
                if (newBitmap == null) {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    try {
                        bitmap = imageLoader.getBitmap(UrlUtil2.resizeImageUrl("/250_250", UserManager.getInstance().getUserInfo().getAvatar()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                bitmap = newBitmap == null ? bitmap : newBitmap;

                if (bitmap == null) {
                    return null;
                }
                // Only the 100x100 center-cropped copy is blurred. The full-size bitmap goes to
                // the handler for the circular avatar.
                Bitmap scaledBitmap = ScalingUtilities.scaleBitmap(bitmap, 100, 100, ScalingUtilities.ScalingLogic.CROP);
                if (scaledBitmap == null || getActivity() == null) {
                    return null;
                }
                Message msg = handler.obtainMessage();
                msg.obj = bitmap;
                handler.sendMessage(msg);
                // The blurred bitmap becomes the task result. onPostExecute uses it as the header
                // background and shows the overlay, and a null result leaves the header unchanged.
                return blur(scaledBitmap);
            }

            @Override
            protected void onPostExecute(Object bitmap) {
                if (bitmap != null) {
                    ViewUtils.setVisibility(blurImageView, View.VISIBLE);
                    ActivityUtil.setViewBackground(topView, new BitmapDrawable(getAppResources(), (Bitmap) bitmap));
                }
            }
        };
        task.execute();
    }

    //模糊处理
    private Bitmap blur(Bitmap scaledBitmap){
        try {
            return net.qiujuer.genius.app.BlurKit.blurNatively(scaledBitmap, 20, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 视图切换点击事件的接口
     */
    @Override
    public void onClick(View view) {
        if (view == avatarView) {
            showAvatarPicker();
        }else if (view == backButton){
            getActivity().onBackPressed();
        }
    }

    /**
     * Camera goes through the permission check first, and the gallery opens directly. Cancel does
     * nothing.
     */
    private void showAvatarPicker() {
        new PicPickerDialog().showPicPicker(getActivity(), new PicPickerDialog.PicSelectListener() {
            @Override
            public void onTakePic() {
                takePhotoWithPermission();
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

    /**
     * 头像选择
     */
    private void pickFromGallery() {
        // Requires external storage, and the picker's files are prepared before any intent is
        // sent. If no app handles ACTION_GET_CONTENT for images, a toast is shown instead of
        // crashing.
        if (!SdCardManager.isSdCardAvailable()) {
            showToastMessage(getString(R.string.offline_error_no_sdcard));
            return;
        }
        photoFileHelper.prepare(getActivity());
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            startActivityForResult(intent, PICK_FROM_HEAD);
        } catch (ActivityNotFoundException e1) {
            Toast.makeText(getActivity(), R.string.no_image_source_available, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拍照设置头像
     */
    private void takePhoto() {
        if (!SdCardManager.isSdCardAvailable()) {
            showToastMessage(getString(R.string.offline_error_no_sdcard));
            return;
        }
        photoFileHelper.prepare(getActivity());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri mImageCaptureUri;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mImageCaptureUri = photoFileHelper.getExternalCaptureUri();
        } else {
            mImageCaptureUri = photoFileHelper.getInternalCaptureUri();
        }
        intent.putExtra("return-data", true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        } else {
            // From Android N on, a file URI given to another app is rejected, so the capture file
            // is wrapped in a content URI from this package's ".fileprovider" authority.
            Uri imgUriOri = FileProvider.getUriForFile(getSafeContext(), getSafeContext().getPackageName() + ".fileprovider", photoFileHelper.getCaptureFile());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
        }
        startActivityForResult(intent, TAKE_PHOTO_FROM_HEAD);
    }

    /**
     * 开启cropActivity,进行图片裁剪
     */
    private void startCrop(final int actionMode, final Uri picImgUri) {
        Intent intent = new Intent(getActivity(), CropHeadPicActivity.class);// 用Intent把照片传给裁剪界面。
        intent.putExtra("action",
                actionMode);
        intent.setData(picImgUri);
        startActivityForResult(intent, actionMode);
    }

    /**
     * Decodes the whole file at full size, shows it as the avatar through the picker's avatar
     * bitmap, and returns the decoded bitmap. The result is null for a null path or a failed
     * decode.
     */
    private Bitmap showPickedImage(String mImagePath) {
        Bitmap myBitmap = null;
        if (mImagePath != null) {
            myBitmap = BitmapFactory.decodeFile(mImagePath);
            avatarView.setImageBitmap(ImagePicker.getInstance().createAvatarBitmap(myBitmap));
        }
        return myBitmap;
    }

    private void uploadAvatar(String mImagePath) {
        userInfoManager.uploadAvatar(getActivity(), mImagePath, this);
    }

    /**
     * 剪裁之后的照片传回加载
     *
     * @param requestCode 请求码
     * @param resultCode  执行结果
     * @param result      data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // This branch does not pass the result to super.onActivityResult.
        if (resultCode == 4) {
            String headPicPathNew = photoFileHelper.getCroppedImagePath();
            Bitmap newBitmap = showPickedImage(headPicPathNew);
            uploadAvatar(headPicPathNew);
            loadAvatar(newBitmap);
        } else {
            if (requestCode == TAKE_PHOTO_FROM_HEAD) {
                // 拍照成功后，将拍照获取的照片送去裁剪。
                if (resultCode == getActivity().RESULT_OK) {
                    startCrop(TAKE_PHOTO_FROM_HEAD, null);
                }
            } else if (requestCode == PICK_FROM_HEAD) {
                // 如果取消选择，则返回。否则，将选中的照片的URL取出来。
                if (resultCode == getActivity().RESULT_CANCELED) {
                    return;
                } else if (resultCode == getActivity().RESULT_OK) {
                    // A missing result intent or URI throws here. The exception is swallowed, and
                    // no crop screen opens.
                    try {
                        Uri imgUri = result.getData();
                        startCrop(PICK_FROM_HEAD, imgUri);
                    } catch (Exception e) {
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, result);
        }
    }

    /**
     * 更新用户信息（异步返回）
     * 注意：只更新view的值
     */
    @Override
    public void onUserInfoLoaded(boolean result, ArrayList<ItemUserInfo> userBaseList, ArrayList<ItemUserInfo> userBindList) {
        if (!result) {
            showToastMessage("加载数据失败");
        } else if (baseInfoAdapter == null) {
            baseInfoAdapter = new ProfileInfoAdapter(getActivity(), userBaseList);
            bindInfoAdapter = new ProfileInfoAdapter(getActivity(), userBindList);
            baseInfoList.setAdapter(baseInfoAdapter);
            bindInfoList.setAdapter(bindInfoAdapter);
        } else {
            baseInfoAdapter.notifyDataSetChanged();
            bindInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles taps on bindInfoList. Row 0 opens the mobile-binding screen with "2" if a mobile
     * number is bound, "1" if only email is bound, and "0" if neither is bound. Row 1 reads the
     * binding flags from the presenter's user-center info, not from UserManager.
     */
    private void onBaseInfoClick(int position) {
        Bundle bundle;
        switch (position) {
            case 0: //绑定手机，判断e邮是否绑定，判断手机是否绑定
                if(userManager.getUserInfo().isMobileBound()){
                    //手机已经绑定
                    bundle = BoundMobileFragment.buildArguments("2");
                }else if(userManager.getUserInfo().isEmailBound()){
                    //邮箱已经绑定，手机没绑定
                    bundle = BoundMobileFragment.buildArguments("1");
                }else {
                    //都没绑定
                    bundle = BoundMobileFragment.buildArguments("0");
                }
                getFragmentStack().showFragment(BoundMobileFragment.class, bundle);
                break;
            case 1: //绑定邮箱
                // An already-bound email only gets a toast. Otherwise the unbind screen receives
                // "1" or "0" depending on whether a mobile number is bound.
                if(userInfoManager.getUserCenterInfo().isEmailBound()) {
                    showToast(R.string.toast_bind_email_already);
                } else {
                    if(userInfoManager.getUserCenterInfo().isMobileBound()){
                        bundle = EmailUnbindFragment.buildArguments("1");
                    } else {
                        bundle = EmailUnbindFragment.buildArguments("0");
                    }
                    getFragmentStack().showFragment(EmailUnbindFragment.class, bundle);
                }
                break;
            case 2: //绑定第三方账号
                getFragmentStack().showFragment(ThirdPartyBindFragment.class, (Bundle) null);
                break;
        }
    }

    /**
     * Handles taps on baseInfoList. Row 0 and any row past 3 do nothing. Row 2 opens the area
     * dialog only after the area data has loaded, and shows a wait toast before that.
     */
    private void onBindInfoClick(int position) {
        switch (position) {
            case 1:
                //修改昵称
                profileManager.showNickDialog(this);
                break;
            case 2:
                //修改地址
                if (userInfoManager.isAreaDataLoaded()) {
                    profileManager.showAreaDialog(this);
                } else {
                    showToast(R.string.toast_wait_for_data);
                }
                break;
            case 3:
                //修改签名
                openSettings();
                break;
        }
    }

    public void openSettings() {
        getFragmentStack().showFragment(IntroEditFragment.class, null);
    }

    /**
     * 资料选项点击事件处理
     *
     * @param adapterView 被点击的view
     * @param v           view
     * @param position    被点击条目的位置
     * @param id          被点击条目的id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // Taps on baseInfoList go to onBindInfoClick, and taps on bindInfoList go to
        // onBaseInfoClick.
        if (adapterView == baseInfoList) {
            onBindInfoClick(position);
        } else if (adapterView == bindInfoList) {
            onBaseInfoClick(position);
        }
    }

    /**
     * Binds ItemUserInfo rows into the shared item layout. It holds the caller's list and makes no
     * copy, so getCount reflects the list as it is when asked.
     */
    private class ProfileInfoAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private ArrayList<ItemUserInfo> itemList;

        public ProfileInfoAdapter(Context context, ArrayList<ItemUserInfo> dataList) {
            inflater = LayoutInflater.from(context);
            this.itemList = dataList;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemViewHolder itemViewHolder;

            // A new row inflates the layout and caches its child views in an ItemViewHolder tag. A
            // recycled row reuses that tag without further lookups.
            final ItemUserInfo itemUserInfo = itemList.get(position);
            if (convertView == null) {
                itemViewHolder = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.item_company_profile, parent, false);
                convertView.setTag(itemViewHolder);
                itemViewHolder.titleView = (EmojiconTextView) convertView.findViewById(R.id.itemUserInfoTitle);
                itemViewHolder.valueView = (EmojiconTextView) convertView.findViewById(R.id.itemUserInfoValue);
                itemViewHolder.bindLayout = (LinearLayout) convertView.findViewById(R.id.itemBindLayout);
                itemViewHolder.wechatIcon = (ImageView) convertView.findViewById(R.id.itemUserInfoBindWechat);
                itemViewHolder.qqIcon = (ImageView) convertView.findViewById(R.id.itemUserInfoBindQQ);
                itemViewHolder.weiboIcon = (ImageView) convertView.findViewById(R.id.itemUserInfoBindWeibo);
                itemViewHolder.indicatorIcon = (ImageView) convertView.findViewById(R.id.clickIndicatorImg);
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }

            itemViewHolder.valueView.setText(itemUserInfo.titleValue);
            // The title is only written when it is non-empty, while the value is always written.
            if (!TextUtils.isEmpty(itemUserInfo.title)) {
                itemViewHolder.titleView.setText(itemUserInfo.title);
            }

            String[] bindStaus = itemUserInfo.bindStatus;
            // A non-null bindStatus only switches on the three third-party icons. Their bound or
            // unbound images come from UserManager's user info, not from the array's contents.
            if (bindStaus != null) {
                ViewUtils.setVisibility(itemViewHolder.bindLayout, View.VISIBLE);
                if(!userManager.getUserInfo().isWeChatBound()) {
                    itemViewHolder.wechatIcon.setImageResource(R.drawable.bind_thirdparty_wechat_unbound);
                } else {
                    itemViewHolder.wechatIcon.setImageResource(R.drawable.bind_thirdparty_wechat_bound);
                }

                if(!userManager.getUserInfo().isQQBound()) {
                    itemViewHolder.qqIcon.setImageResource(R.drawable.bind_thirdparty_qq_unbound);
                } else {
                    itemViewHolder.qqIcon.setImageResource(R.drawable.bind_thirdparty_qq_bound);
                }

                if(!userManager.getUserInfo().isWeiboBound()) {
                    itemViewHolder.weiboIcon.setImageResource(R.drawable.bind_thirdparty_weibo_unbound);
                } else {
                    itemViewHolder.weiboIcon.setImageResource(R.drawable.bind_thirdparty_weibo_bound);
                }
            } else {
                ViewUtils.setVisibility(itemViewHolder.bindLayout, View.GONE);
            }

            //公司名称条目隐藏点击指示图标
            if(position == 0 && itemUserInfo.title != null && itemUserInfo.title.equals(getString(R.string.company_info_name))) {
                ViewUtils.setVisibility(itemViewHolder.indicatorIcon, View.INVISIBLE);
            }

            return convertView;

        }
    }

    /**
     * Holds the fragment weakly so queued avatar messages do not keep it alive. A message that
     * arrives after the fragment is collected is dropped.
     */
    private static class ProfileHandler extends Handler {
        WeakReference<UserProfileFragment> activityRef;

        public ProfileHandler(UserProfileFragment fragment) {
            activityRef = new WeakReference<UserProfileFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            UserProfileFragment fragment = activityRef.get();
            if (fragment != null) {
                // msg.obj is the unscaled avatar bitmap posted from loadAvatar's background task.
                fragment.avatarView.setImageBitmap((Bitmap) msg.obj);
            }
        }
    }

    private static class ItemViewHolder {
        private EmojiconTextView titleView, valueView;
        private LinearLayout bindLayout;
        private ImageView wechatIcon, qqIcon, weiboIcon, indicatorIcon;
    }

    /**
     * Without camera permission, a dialog offers to open the app's system settings instead of
     * starting the camera.
     */
    private void takePhotoWithPermission() {
        if (DeviceUtil2.hasCameraPermission()) {
            takePhoto();
        } else {
            showCameraPermissionDialog();
        }
    }

    private void showCameraPermissionDialog() {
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
        // The last argument is false. Confirm opens the settings screen, and cancel does nothing.
        commonDialogUtil.showContentDialogWithTip(getActivity(), R.string.get_rich_camera_error, R.string.get_rich_camera_error_setting, R.string.add_tag_dialog_back, false);
    }

    /**
     * Opens this package's application-details screen through a "package:" URI.
     * FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
     */
    private void openAppSettings() {
        Uri packageURI = Uri.parse("package:" + getSafeContext().getApplicationInfo().packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
