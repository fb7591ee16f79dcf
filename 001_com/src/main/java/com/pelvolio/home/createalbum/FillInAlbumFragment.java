/*
 * Shows the create-album form: cover image, three text fields sharing one length counter, a
 * category picker and a tag flow layout, with data work done by CreateAlbumPresenter. onCreateView
 * binds the views, sets the title and keyboard mode, wires listeners, builds the category selector
 * and loads tags. Area data and the cropper are created only after the enter animation ends, and
 * the cover click and onActivityResult use the cropper. A cover comes either from the cropper or
 * from SelectPicsActivity (request code 1). Both paths end in setCoverImage, which displays the
 * image and then scales and rounds it on a background task.
 */
package com.pelvolio.home.createalbum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.home.SelectPicsActivity;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.ucrop.UcropUtil;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageLoaderAdapter;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.usercenter.AreaPickerDialog;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ScalingUtilities;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.widget.KeyboardHelper;
import com.pelvolio.widget.flowlayout.TagFlowLayout;

public class FillInAlbumFragment extends PresenterFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, CreateAlbumContract.TagFlowView {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are set back to null on
     * unbind.
     */
    @BindView(R.id.iv_cover)
    UniversalView mIvCover;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.tv_select_category)
    TextView mTvSelectCategory;
    @BindView(R.id.et_special)
    EditText mEtSpecial;
    @BindView(R.id.et_introduce)
    EditText mEtIntroduce;
    @BindView(R.id.btn_create)
    Button mBtnCreate;
    @BindView(R.id.album_scroll)
    ScrollView mAlbumScroll;
    @BindView(R.id.layout_bottom)
    RelativeLayout mBottom;
    @BindView(R.id.layout_album_pic)
    RelativeLayout mLayoutAlbumPic;
    @BindView(R.id.layout_fill_in_category)
    RelativeLayout mLayoutFillInCategory;
    @BindView(R.id.tv_count)
    TextView mTvCount;
    @BindView(R.id.id_flowlayout)
    TagFlowLayout mFlowLayout;
    /**
     * imageOptions and categorySelector are built in onCreateView; cropper stays null until
     * onEnterAnimationEnd.
     */
    private ImageOptions imageOptions;
    private AreaPickerDialog categorySelector;
    private UcropUtil cropper;

    @Override
    protected BasePresenter createPresenter() {
        // The presenter comes from newPresenter, and the fragment casts it to CreateAlbumPresenter
        // everywhere, so an override must return that type.
        return newPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fill_in_album, container, false);
        // Binding must come first, since every listener and setter below uses the bound fields.
        ButterKnife.bind(this, view);
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleStyleUtil.getMiddleTextView(view).setText(R.string.album_title);
        titleStyleUtil.getLeftImageView(view).setOnClickListener(this);
        imageOptions = new ImageOptions();
        imageOptions.setRotation(getSafeContext().getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));

        // ADJUST_RESIZE shrinks the layout above the keyboard, and STATE_HIDDEN keeps the keyboard
        // closed on entry. The setting is window-wide, and hiding the page switches it to ADJUST_PAN.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        bindListeners();
        // The selector takes the presenter as its source, and tags are requested right after.
        categorySelector = new AreaPickerDialog((CreateAlbumPresenter) presenter);

        ((CreateAlbumPresenter) presenter).loadTags();

        setupKeyboardListener();
        return view;
    }

    @Override
    protected void onEnterAnimationEnd(boolean show, Animation animation) {
        super.onEnterAnimationEnd(show, animation);
        ((CreateAlbumPresenter) presenter).loadAreaData();
        cropper = new UcropUtil(this);
    }

    public void bindListeners() {
        mLayoutAlbumPic.setOnClickListener(this);
        mLayoutFillInCategory.setOnClickListener(this);
        mBtnCreate.setOnClickListener(this);
        mEtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The shared counter updates when a field gains focus and on every text change,
                // always against 20; e.g. 7 characters show "7/20", and the counter reflects
                // whichever field changed last.
                if (b) {
                    String content = mEtName.getText().toString();
                    updateCount(content.length(), 20);
                }
            }
        });
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content = mEtName.getText().toString();
                updateCount(content.length(), 20);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mEtSpecial.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    String content = mEtSpecial.getText().toString();
                    updateCount(content.length(), 20);
                }
            }
        });
        mEtSpecial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content = mEtSpecial.getText().toString();
                updateCount(content.length(), 20);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mEtIntroduce.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    String content = mEtIntroduce.getText().toString();
                    updateCount(content.length(), 20);
                }
            }
        });
        mEtIntroduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content = mEtIntroduce.getText().toString();
                updateCount(content.length(), 20);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mAlbumScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the scroll view hides the keyboard; returning false lets the scroll
                // view still handle the touch.
                DeviceInfo.hideKeyboard(getActivity());
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_album_pic:
                // With cropping enabled, the cover comes from the cropper; otherwise it comes from
                // SelectPicsActivity.
                if (cropper.isEnabled()) {
                    cropCoverImage();
                } else {
                    openPicSelector();
                }
                break;
            case R.id.layout_fill_in_category:
                ((CreateAlbumPresenter) presenter).tagMode = 1;
                ((CreateAlbumPresenter) presenter).loadTags();
                if (((CreateAlbumPresenter) presenter).isDataLoaded()) {
                    categorySelector.show(this);
                } else {
                    showToast(R.string.toast_wait_for_data);
                }
                break;
            case R.id.title_left_imageView:
                getActivity().onBackPressed();
                break;
        }
    }

    private void cropCoverImage() {
        // The listener is set again before each picker is shown; the crop result is a local file
        // path.
        cropper.setCropListener(new UcropUtil.CropPicResultListener() {
            @Override
            public void onCropResult(int requestCode, Uri result) {
                setCoverImage(result.getPath(), true);
            }
        });

        cropper.showPicker();
    }

    private void openPicSelector() {
        Intent picIntent = new Intent(getActivity(), SelectPicsActivity.class);
        // Request code 1 is what onActivityResult matches for this picker.
        startActivityForResult(picIntent, 1);
        getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding the page switches the window to ADJUST_PAN; only onCreateView sets
            // ADJUST_RESIZE, so showing the page again does not restore it.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    protected CreateAlbumPresenter newPresenter() {
        return new CreateAlbumPresenter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void setCoverImage(String uri, boolean isLocal) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Local paths are wrapped in the FILE scheme before display; other URIs are used as given.
        uri = isLocal ? ImageLoaderAdapter.Scheme.FILE.wrap(uri) : uri;
        mIvCover.setUri(uri);
        mIvCover.setOptions(imageOptions);
        imageLoader.display(mIvCover);
        mIvCover.setImageChangeListener(new UniversalView.OnImageChangeListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onComplete(View view, final Bitmap bmp, String imageUri) {
                // On load, the bitmap is cropped and scaled to a space_120 square and then rounded
                // off the main thread; a null or recycled bitmap yields null, and the loaded image
                // stays.
                new KaolaTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        Bitmap roundedRectBitmap = null;
                        if (null != bmp && !bmp.isRecycled()) {
                            int scaleSize = getResources().getDimensionPixelOffset(R.dimen.space_120);
                            roundedRectBitmap = ScalingUtilities.createScaledBitmap(bmp, scaleSize,
                                    scaleSize, ScalingUtilities.ScalingLogic.CROP);
                            roundedRectBitmap = BitmapUtil.toRoundedCorners(roundedRectBitmap,
                                    (float) getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
                        }
                        return roundedRectBitmap;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        if (o instanceof Bitmap) {
                            mIvCover.setImageBitmap((Bitmap) o);
                        }
                    }
                }.execute();

            }
        });
    }

    public void updateCount(int length, int totalLength) {
        // E.g. 12 and 20 give "12/20".
        mTvCount.setText(length + "/" + totalLength);
    }

    @Override
    public TagFlowLayout getFlowLayout() {
        return mFlowLayout;
    }

    private void setupKeyboardListener() {
        // When the keyboard shows, the bottom bar becomes visible with topMargin set to the
        // keyboard height minus 100, e.g. 700 gives 600; when it hides, the bar goes INVISIBLE and
        // keeps its space.
        new KeyboardHelper(getActivity()).setKeyboardListener((isShow, keyboardHeight) -> {
            if (isShow) {
                mBottom.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams fl_Params =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                fl_Params.topMargin = keyboardHeight - 100;
                mBottom.setLayoutParams(fl_Params);
            } else {
                mBottom.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While cropping is enabled, every result goes to the cropper, including request 1.
        // Otherwise a request-1 result with an intent reads PHOTO_PATH, and an empty path is only
        // logged.
        if (cropper.isEnabled()) {
            cropper.onActivityResult(requestCode, resultCode, data);
        } else if (1 == requestCode && null != data) {
            String picPath = data.getStringExtra("PHOTO_PATH");
            if (!TextUtils.isEmpty(picPath)) {
                LogConfig.debug(FillInAlbumFragment.class,
                        "图片地址是：picPath:{}", picPath);
                setCoverImage(picPath, true);
            } else {
                LogConfig.debug(FillInAlbumFragment.class,
                        "没有选择图片或者图片已经损坏");
            }

        }
    }
}
