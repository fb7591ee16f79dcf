/*
 * Edits the title and cover picture of a live broadcast, or of a past one when a listen URL is
 * passed, and saves the changes through AnchorEditPresenter. onCreateView finds the views in
 * onViewReady before readArguments writes the passed title, picture and preview URL into them, so
 * that order must hold. The cover comes from UcropUtil when it is enabled, and otherwise from
 * SelectPicsActivity through onActivityResult; both paths set picPath and cancel the presenter's
 * requests. Saving sends type 4 for live and 3 for past, and the callback shows a toast and leaves
 * the screen on success.
 */
package com.pelvolio.fragment.anchor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.anchor.AnchorEditPresenter;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.home.SelectPicsActivity;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.ucrop.UcropUtil;
import com.pelvolio.loadimage.ImageLoaderAdapter;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.widget.PlayLiveStreamImgView;
import com.pelvolio.widget.PredictionLiveTopicEdit;
import com.pelvolio.widget.PreditionPickImgView;

public class AnchorEditFragment extends KaolaBaseFragment implements View.OnClickListener {

    protected AnchorEditPresenter editPresenter;

    private Activity hostActivity;

    private TextView titleText, saveText;

    private PredictionLiveTopicEdit topicEdit;

    private PreditionPickImgView coverPicker;

    private PlayLiveStreamImgView liveStreamView;

    private LinearLayout tryListenLayout;

    /**
     * Passed to the preview view together with the listen URL.
     */
    private LiveData liveData;

    private UcropUtil imageCropper;

    /**
     * A null listenUrl selects live-edit mode in updateViewsForMode and onClick; picPath may come
     * from the arguments, a crop result or a selected photo.
     */
    private String liveTitle, picPath, listenUrl;

    private long liveId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_anchor_mode, container, false);
        // Must run before readArguments and updateViewsForMode, which write into the views it
        // finds and use hostActivity.
        onViewReady(view);

        readArguments();
        // Relies on hostActivity having been set by onViewReady just above.
        editPresenter = new AnchorEditPresenter(hostActivity);

        updateViewsForMode();
        bindSaveListener();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingTouchable(false);
        // Created after onCreateView, so it exists before the picker click or onActivityResult can
        // use it.
        imageCropper = new UcropUtil(this);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveData = bundle.getParcelable("com.pelvolio.fragment.anchor.live.data.extra");
            liveTitle = bundle.getString("TITLE");
            picPath = bundle.getString("LOCALPATH");
            listenUrl = bundle.getString("LISTENURI");
            liveId = bundle.getLong("ID");
            // Each argument is applied only when present; a missing "ID" leaves liveId at
            // Bundle.getLong's default of 0.
            if (liveTitle != null) {
                topicEdit.setLiveTopic(liveTitle);
            }
            if (null != picPath) {
                coverPicker.loadImage(picPath);
            }
            if (null != listenUrl) {
                LogConfig.debug(AnchorEditFragment.class, "试听url:{}", listenUrl);
                LivePlayerManager player = LivePlayerManager.getInstance(getActivity());
                // A live stream that is playing is stopped before the preview view gets the listen
                // URL.
                if (player.isPlaying()) {
                    player.stopLivePlayback();
                }
                liveStreamView.setUrl(listenUrl);
                liveStreamView.setLiveData(liveData);
            }
        }
    }

    @Override
    protected void onViewReady(View mView) {
        hostActivity = getActivity();
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleText = titleBarHelper.getMiddleTextView(mView);
        // Empty listener: taps on the title do nothing.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        titleBarHelper.getLeftImageView(mView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });
        saveText = titleBarHelper.getRightTextView(mView);
        saveText.setVisibility(View.VISIBLE);
        tryListenLayout = (LinearLayout) mView.findViewById(R.id.anchor_mode_edit_try_listen_layout);

        topicEdit = (PredictionLiveTopicEdit) mView.findViewById(R.id.anchor_mode_edit_title);
        coverPicker = (PreditionPickImgView) mView.findViewById(R.id.predition_get_pic);
        liveStreamView = (PlayLiveStreamImgView) mView.findViewById(R.id.layout_anchor_past_seekbar);

        liveStreamView.setShowduration(false);
        liveStreamView.initView(1);
        coverPicker.setOnGetPicImgClickListener(new PreditionPickImgView.GetPicClickListener() {
            @Override
            public void onGetPicClick() {
                // The crop flow is used when the cropper is enabled; otherwise the selector
                // activity is started with request code 10, the code onActivityResult checks.
                if (imageCropper.isEnabled()) {
                    cropPicture();
                } else {
                    openPicSelector();
                }
            }
        });

    }

    private void updateViewsForMode() {
        // Both modes use the same save label and differ only in the title and in whether the
        // try-listen row is shown.
        if (null == listenUrl) {
            titleText.setText(getSafeContext().getString(R.string.eidt_live));
            tryListenLayout.setVisibility(View.GONE);
            saveText.setText(getSafeContext().getString(R.string.alarmsave));
        } else {
            titleText.setText(getSafeContext().getString(R.string.eidt_past));
            tryListenLayout.setVisibility(View.VISIBLE);
            saveText.setText(getSafeContext().getString(R.string.alarmsave));
        }
    }

    private void openPicSelector() {
        Intent picIntent = new Intent(hostActivity, SelectPicsActivity.class);
        startActivityForResult(picIntent, 10);
        hostActivity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    private void bindSaveListener() {
        saveText.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels outstanding requests tagged with simpleName, and the presenter's, so no response
        // arrives after the views are gone.
        VolleyManager.getInstance(hostActivity).cancelAllRequest(simpleName);
        editPresenter.cancelRequests();
        liveStreamView.stopPlayback();
        liveStreamView.pausePlayback();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_right_textView: {
            if (NetworkUtils.isNetworkAvailable(v.getContext(), true)) {
                // Copies the edited topic into liveTitle first so the request carries the current
                // text, and showLoading runs only when the network is available.
                syncLiveTitle();
                showLoading();

                if (null == listenUrl) {
                    // Live edits send type 4 and past edits send 3, the same two values
                    // editCallback switches on; both pass an empty string as the fourth argument.
                    editPresenter.editAnchor(liveId, liveTitle, picPath, "", editCallback, 4);
                } else {
                    editPresenter.editAnchor(liveId, liveTitle, picPath, "", editCallback,
                            3);
                }
            }
            break;
        }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DeviceInfo.hideKeyboard(getActivity());
    }

    private void cropPicture() {
        imageCropper.setCropListener(new UcropUtil.CropPicResultListener() {

            @Override
            public void onCropResult(int requestCode, Uri resultUri) {
                // The crop result's file path replaces picPath, and pending presenter requests are
                // cancelled before the new cover is shown through the file scheme.
                picPath = resultUri.getPath();
                editPresenter.cancelRequests();
                coverPicker.loadImage(ImageLoaderAdapter.Scheme.FILE.wrap(picPath));
            }
        });
        imageCropper.showPicker();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While the cropper is enabled, every result goes to it, including request code 10.
        if (imageCropper.isEnabled()) {
            imageCropper.onActivityResult(requestCode, resultCode, data);
        } else {
            // Only request 10 with data is handled; a missing or empty path is still stored in
            // picPath but is only logged, and no image is loaded.
            if ((10 == requestCode) && null != data) {
                picPath = data.getStringExtra("PHOTO_PATH");
                if (!TextUtils.isEmpty(picPath)) {
                    LogConfig.info(AnchorEditFragment.class, "图片地址是：picPath:{}", picPath);
                    editPresenter.cancelRequests();
                    coverPicker.loadImage(ImageLoaderAdapter.Scheme.FILE.wrap(picPath));
                } else {
                    LogConfig.error(AnchorEditFragment.class, "没有选择图片或者图片已经损坏");
                }
            }
        }
    }

    public void syncLiveTitle() {
        String tempTitle = topicEdit.getLiveTopic();
        // A null or empty topic keeps the earlier liveTitle, such as one from the "TITLE"
        // argument.
        if (null != tempTitle && tempTitle.length() != 0) {
            liveTitle = tempTitle;
        }
    }

    private AnchorEditPresenter.EditResultListener editCallback = new AnchorEditPresenter.EditResultListener() {

        @Override
        public void onEditResult(boolean success, int reason, int type) {
            // Hides the loading shown in onClick for either outcome.
            hideLoading();
            if (success) {
                switch (type) {
                    case 4: {
                        ToastUtil2.showCenterToast(hostActivity,
                                getSafeContext().getString(R.string.anchor_mode_edit_success));
                        break;
                    }
                case 3: {
                    ToastUtil2.showCenterToast(hostActivity,
                            getSafeContext().getString(R.string.anchor_mode_edit_success));
                    break;
                }
                default:
                    break;
                }

                // Any successful save closes the screen through the activity's back handling,
                // whatever the type.
                hostActivity.onBackPressed();
            } else {
                // Failures of type 4 or 3 log the reason and show the failure toast; other types
                // only hide the loading.
                switch (type) {
                case 4: {
                    LogConfig.error(AnchorEditFragment.class,
                            "AnchorModeCenterPresenter.EVENT_EDIT_LIVE edit_past_fail,reason:{}", reason);
                    ToastUtil2.showCenterToast(hostActivity,
                            getSafeContext().getString(R.string.anchor_mode_edit_fail));
                    break;
                }
                case 3: {
                    LogConfig.error(AnchorEditFragment.class,
                            "AnchorModeCenterPresenter.EVENT_EDIT_PAST edit_past_fail,reason:{}", reason);
                    ToastUtil2.showCenterToast(hostActivity,
                            getSafeContext().getString(R.string.anchor_mode_edit_fail));
                    break;
                }
                default:
                    break;
                }
            }
        }
    };
}
