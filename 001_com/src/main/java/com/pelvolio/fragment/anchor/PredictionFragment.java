/*
 * Drives the screen for creating or editing a scheduled live prediction: a topic, an optional
 * cover image and a start time picked on three wheels. onCreateView binds the views through
 * onViewReady, and only then does onViewCreated run onFirstLoad, which reads the argument bundle
 * and fills those views. The first successful time load builds the wheels without showing them.
 * Later taps on the time row fetch the time again and open them in a bottom dialog. Wheel
 * scrolling updates the selected positions, and the presenter's adjustment callback turns them
 * into selectedTime. The release button validates the input, then sends it through
 * presenter.editAnchor, and a successful result closes the fragment.
 */
package com.pelvolio.fragment.anchor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.anchor.AnchorEditPresenter;
import com.pelvolio.dao.bean.LivePlanBean;
import com.pelvolio.home.SelectPicsActivity;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.ucrop.UcropUtil;
import com.pelvolio.loadimage.ImageLoaderAdapter;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AppLogger;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.PredictionLiveTopicEdit;
import com.pelvolio.widget.PreditionPickImgView;
import com.pelvolio.widget.wheelwidget.InputValidator;
import com.pelvolio.widget.wheelwidget.TosAdapterView;
import com.pelvolio.widget.wheelwidget.TosGallery;
import com.pelvolio.widget.wheelwidget.WheelTextView;
import com.pelvolio.widget.wheelwidget.WheelView;

public class PredictionFragment extends KaolaBaseFragment implements View.OnClickListener
                                                                    ,AnchorEditPresenter.EditResultListener
                                                                    ,AnchorEditPresenter.LoadTimeListener
                                                                    ,AnchorEditPresenter.LeftPlanCountListener
                                                                    ,AnchorEditPresenter.WheelTimeAdjustListener
                                                                    ,UserManager.OnUserInfoChangedListener {

    /**
     * Owns all server calls and time formatting. It is created in onFirstLoad, so any method that
     * uses it must run after onViewCreated.
     */
    private AnchorEditPresenter presenter;

    private TextView releaseButton;

    private TextView playTimeValueView;

    private TextView titleView;


    private PredictionLiveTopicEdit topicEdit;

    // 拉取服务器时间 按钮
    private RelativeLayout timeLayout;

    private PreditionPickImgView picView;

    /**
     * Positions within the day, hour and minute wheels, not clock values; the presenter maps them
     * to real times.
     */
    private int selectedDay;
    private int selectedHour;
    private int selectedMinute;

    // 时间滚轮
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    // 图片处理
    private UcropUtil imageCropper;

    public static Bundle newInstance(String preditionType, LivePlanBean preditionBean) {
        Bundle b = new Bundle();
        b.putString("type", preditionType);
        b.putParcelable("LivePlanBean", preditionBean);
        return b;
    }


    private String type;

    // 预约Id
    private long predictionId;

    // 预约标题
    private String liveTopic;

    // 预约时间
    private String predictionTime;

    // 直播开始的时间戳
    private long startTimeStamp;

    // 选中时间
    private String selectedTime;

    // 预约时间提示
    private String predictionTimeHint;

    // 预约图片地址
    private String coverImagePath;

    private ImageView backButton;

    /**
     * False while a wheel has ended a fling but has not settled. The release button refuses to
     * submit until onWheelTimeAdjusted sets it back to true.
     */
    private boolean wheelIdle = true;

    /**
     * True until the first successful time load, which only builds the wheels; every later
     * successful load opens the dialog instead.
     */
    private boolean timeCheckPending = true;

    @Override
    protected void onFirstLoad() {

        // Listeners are registered before loadOptionsAndTime so that a result from that load can
        // reach this fragment.
        imageCropper = new UcropUtil(this);

        presenter = new AnchorEditPresenter(getActivity());
        presenter.setLoadTimeListener((AnchorEditPresenter.LoadTimeListener) this);
        presenter.setWheelTimeListener((AnchorEditPresenter.WheelTimeAdjustListener) this);

        presenter.loadOptionsAndTime(getActivity());

        // Copies the plan fields from the bundle built by newInstance, then fills the topic and
        // edit-mode views. This relies on onViewReady having already bound topicEdit,
        // playTimeValueView and the title views.
        Bundle bundle = getArguments();
        if(bundle!=null){
            type = bundle.getString("type");
            LivePlanBean preditionBean =(LivePlanBean)bundle.getParcelable("LivePlanBean");
            predictionId = preditionBean.getPreditionId();
            liveTopic = preditionBean.getPreditionName();

            predictionTimeHint = preditionBean.getPreditionTimeHint();
            predictionTime = preditionBean.getPreditionTime();

            startTimeStamp = preditionBean.getStartTimeStamp();

            coverImagePath = preditionBean.getPreditionCoverImg();
            loadTopic();
        }
        else{
            AppLogger.warn(PredictionFragment.class,"请设置参数");
        }

        // The remaining-plan count matters only when publishing; when editing, the release button
        // is never disabled by it.
        if (!isEditMode()) {
            // 进入发布预约才设置这个
            presenter.loadLeftPlanCount((AnchorEditPresenter.LeftPlanCountListener)this);
        }

        // 注册用户状态监听
        UserManager.getInstance().addListener(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setLoadingTouchable(false);
        // onFirstLoad is started here, after onCreateView has already called onViewReady, so every
        // view it touches exists.
        this.onFirstLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater themedInflater = ViewUtils.getThemedInflater(getActivity(), inflater,R.style.AppTheme);

        View view = themedInflater.inflate(R.layout.fragment_prediction, container, false);
        onViewReady(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops any stored upload URL when the screen goes away.
        presenter.clearUploadedPicUrl();

        UserManager.getInstance().removeListener(this);
    }

    @Override
    protected void onViewReady(final View view) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        //顶部标题栏
        RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.predition_layout_title);

        // 顶部右边 发布 按钮
        releaseButton=titleStyleUtil.getRightTextView(view);
        releaseButton.setText(R.string.predition_release);
        releaseButton.setVisibility(View.VISIBLE);
        releaseButton.setOnClickListener(this);

        playTimeValueView = (TextView) view.findViewById(R.id.predition_topic_play_time_value_tv);

        // 标题
        titleView = titleStyleUtil.getMiddleTextView(view);

        backButton = titleStyleUtil.getLeftImageView(view);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        topicEdit = (PredictionLiveTopicEdit) view.findViewById(R.id.predition_live_topic_edit_layout);

        // 设置图片选择
        picView = (PreditionPickImgView) view.findViewById(R.id.predition_get_pic);
        // The cropper route and the plain picker route are mutually exclusive, and the same
        // isEnabled check picks the branch in onActivityResult.
        picView.setOnGetPicImgClickListener(new PreditionPickImgView.GetPicClickListener() {
            @Override
            public void onGetPicClick() {
                if (imageCropper.isEnabled()) {
                    // 启动裁切
                    openCropper();
                } else {
                    openPicSelector();
                }

            }
        });

        timeLayout=(RelativeLayout)view.findViewById(R.id.predition_select_live_topic_time_layout);
        // Tapping the time row fetches the time; the result arrives in onLoadTimeResult.
        timeLayout.setOnClickListener(this);
    }

    /**
     * In edit mode the stored hint and time are turned into display text, a submit value and wheel
     * positions. For example, wheelPos {1, 10, 3} opens the dialog on the second day, eleventh
     * hour item and fourth minute item. In release mode only the title changes, and selectedTime
     * stays null until the wheels are adjusted.
     */
    private void setupEditState(){
        if(isEditMode()){
            String[] timeArray = presenter.toDisplayTimes(predictionTimeHint,predictionTime);
            if(timeArray!=null && timeArray.length>0){
                // timeArray[0] is the text shown on screen; timeArray[1] is the value later sent
                // to editAnchor.
                playTimeValueView.setText(timeArray[0]);

                int[] wheelPos = presenter.toWheelPositions(predictionTimeHint,predictionTime);
                selectedDay = wheelPos[0];
                selectedHour = wheelPos[1];
                selectedMinute = wheelPos[2];

                selectedTime = timeArray[1];
            }
            else{
                AppLogger.warn(PredictionFragment.class,"编辑模式 时间数据解析不对");
            }

            if(!TextUtils.isEmpty(coverImagePath)){
                picView.loadImage(coverImagePath);
            }

            releaseButton.setText(R.string.save_info);
            titleView.setText(R.string.predition_fragment_edit_title);
        } else{
            titleView.setText(R.string.predition_fragment_release_title);
        }
    }

    // 装载预约主题
    private void loadTopic() {
        topicEdit.setLiveTopic(liveTopic);
        setupEditState();
    }

    @Override
    public void onClick(View view) {
        // The checks run in order: wheels settled, topic not empty, time chosen. The first failure
        // shows a toast and nothing is sent.
        if (view == releaseButton) {
            if (!wheelIdle) {
                showToast(R.string.toast_release_before_wheel_stop);
                return;
            }

            liveTopic = topicEdit.getLiveTopic();

            if (liveTopic == null || liveTopic.length() == 0) {
                // 标题不能为空
                showToast(R.string.auchor_title);
                return;
            }


            if(selectedTime == null || selectedTime.length() == 0){
                showToast(R.string.auchor_select_time);
                return;
            }

            // 发布请求
            showLoading();

            // The mode code 1 (release) or 2 (edit) is passed to the presenter and comes back as
            // resultCode in onEditResult.
            if (isEditMode()) {
                presenter.editAnchor(predictionId, liveTopic, coverImagePath, selectedTime, this, 2);
            } else {
                presenter.editAnchor(predictionId, liveTopic, coverImagePath, selectedTime, this, 1);
            }
        } else if (view == backButton) {
            getActivity().onBackPressed();
        } else if (view == timeLayout) {
            // 拉取时间戳

            timeLayout.setEnabled(false);

            showLoading();
            presenter.fetchServerTime();
        }
    }

    @Override
    public void onEditResult(boolean isSuccess, int errCode, int resultCode) {
        hideLoading();
        // Both mode codes behave the same apart from the success toast. Any other code only hides
        // the loading view.
        switch (resultCode) {
            case 1:
                if (isSuccess) {
                    // 成功
                    // 清除图片路径
                    presenter.clearUploadedPicUrl();
                    showToast(R.string.toast_predition_publish_success);
                    getFragmentStack().removeFragment(PredictionFragment.class);
                } else {
                    // 失败
                    showToastMessage(presenter.getErrorMessage(errCode));
                }
                break;
            case 2:
                if (isSuccess) {
                    // 成功
                    // 清除图片路径
                    presenter.clearUploadedPicUrl();
                    showToast(R.string.toast_predition_edit_success);
                    getFragmentStack().removeFragment(PredictionFragment.class);
                } else {
                    // 失败
                    showToastMessage(presenter.getErrorMessage(errCode));
                }
                break;
        }
    }

    /**
     * Only the exact value "releasePredict" gives release mode. "editPredict", null and any other
     * string all count as edit mode.
     */
    private boolean isEditMode() {
        return "editPredict".equals(type) || !"releasePredict".equals(type);
    }

    @Override
    public void onLoadTimeResult(boolean isSuccess, long timeStamp, int resultCode) {
        // Runs for both the initial load and the fetch started from the time row, so the row is
        // re-enabled in every case.
        hideLoading();

        timeLayout.setEnabled(true);

        if (isSuccess) {
            if (timeCheckPending) {
                // 首次只初始化滚轮
                timeCheckPending = timeCheckPending?false:true;
                // The returned view is discarded here, but the wheel fields now exist, so
                // onWheelTimeAdjusted can position them before any dialog is shown.
                createWheelView(getActivity());
            } else {
                // 成功 显示滚轮
                showTimeDialog();
            }
        } else {
            // 失败 提示
            showToastMessage(presenter.getErrorMessage(resultCode));
        }
    }


    @Override
    public void onLeftPlanCount(boolean isSuccess, int errCode, int planNum) {
        // 这个只在新建发布的时候生效

        if (isSuccess) {
            // With no plans left the screen stays open but the release button is disabled and
            // greyed out.
            if (planNum == 0) {
                // 次数用完了 toast提示用户 爬这个界面 但是不关闭 灰掉确定按钮

                showToastMessage(getString(R.string.predition_u_have_no_chance));
                showHint(R.string.predition_occupied);

                // 把按钮灰掉
                releaseButton.setEnabled(false);
                releaseButton.setTextColor(this.getResources().getColor(R.color.gray));

            } else {
                showHint(R.string.predition_available);


            }
        } else {
            // 获取失败
            showToastMessage(presenter.getErrorMessage(errCode));

            // 获取失败则关闭页面
            getFragmentStack().removeFragment(PredictionFragment.class);
        }
    }

    private void showHint(int stringId) {
    }

    /**
     * Callback for presenter.adjustSelectedTime. It moves all three wheels to the corrected
     * positions and rebuilds the display text and the submit value. It needs createWheelView to
     * have run, since it dereferences the wheel fields.
     */
    @Override
    public void onWheelTimeAdjusted(int dayPosition, int hourPosition, int minutePosition,
                                    String finalTimeAfterAdjust) {

        this.selectedDay = dayPosition;
        this.selectedHour = hourPosition;
        this.selectedMinute = minutePosition;

        dayWheel.setSelection(dayPosition, true);
        hourWheel.setSelection(hourPosition, true);
        minuteWheel.setSelection(minutePosition, true);

        String[] timeArray = presenter.formatSelectedTime(selectedDay,selectedHour,selectedMinute);

        if(timeArray == null){
            AppLogger.warn(PredictionFragment.class,"selected wheel time is null, stupid");
        } else{
            playTimeValueView.setText(timeArray[0]);
            selectedTime = timeArray[1];

            AppLogger.debug(PredictionFragment.class, selectedTime);

            // wheelIdle is restored only when formatting succeeds. After a null result, release
            // stays blocked until a later adjustment succeeds.
            wheelIdle = true;
        }
    }

    // 用ucrop选图并裁切
    private void openCropper() {
        imageCropper.setCropListener(new UcropUtil.CropPicResultListener() {
            @Override
            public void onCropResult(int requestCode, Uri resultUri) {
                // The cropped file path replaces the cover. Clearing the presenter's uploaded URL
                // keeps a result tied to the old image from being kept with the new one.
                coverImagePath = resultUri.getPath();
                // 先清一下图片路径
                presenter.clearUploadedPicUrl();
                picView.loadImage(ImageLoaderAdapter.Scheme.FILE.wrap(coverImagePath));
            }
        });

        imageCropper.showPicker();
    }

    private void openPicSelector() {
        //启动图片选择器
        Intent intent = new Intent(getActivity(), SelectPicsActivity.class);
        // Request code 1 is the one onActivityResult checks for in the non-cropper branch.
        startActivityForResult(intent, 1);
        this.getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the cropper is enabled, it receives every result; otherwise only request code 1
        // with data is read.
        if (imageCropper.isEnabled()) {
            imageCropper.onActivityResult(requestCode, resultCode, data);
        } else {
            if (1 == requestCode && data != null) {
                // The picker returns a file path under "PHOTO_PATH". An empty or missing path
                // leaves the current cover unchanged.
                String picPath = data.getStringExtra("PHOTO_PATH");

                if (!TextUtils.isEmpty(picPath)) {
                    AppLogger.warn(PredictionFragment.class, "图片地址是：picPath:{}", picPath);
                    // 设置图片
                    coverImagePath = picPath;
                    // 先清一下图片路径
                    presenter.clearUploadedPicUrl();
                    picView.loadImage(ImageLoaderAdapter.Scheme.FILE.wrap(picPath));
                } else {
                    AppLogger.warn(PredictionFragment.class, "没有选择图片或者图片已经损坏");
                }
            }
        }
    }

    /**
     * 展示时间选择控件
     *
     */
    public void showTimeDialog() {
        // Each call inflates fresh wheels through createWheelView, replacing the wheel fields. The
        // selected positions survive because they live in fields, not in the views.
        final Dialog dialog = new Dialog(getActivity(), R.style.play_fragment_dialog_style);// 创建自定义样式dialog
        View view = createWheelView(getActivity());
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        TextView titleText=(TextView)view.findViewById(R.id.wheel_titme_title);
        titleText.setText(getString(R.string.auchor_select_time));


        TextView cancelBtn =(TextView)view.findViewById(R.id.cancelBtn);
        TextView confirmBtn =(TextView)view.findViewById(R.id.confirmBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm only dismisses the dialog. The choice is already stored by the item and fling
        // listeners, and by onWheelTimeAdjusted.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The layout ids yearWheel, monthWheel and dayWheel are used as the day, hour and minute
     * wheels respectively. Option arrays 0, 1 and 2 from the presenter fill them in that order.
     * After restoring the saved positions, adjustSelectedTime is called so the presenter can
     * correct them and report back through onWheelTimeAdjusted.
     */
    private View createWheelView(Context context) {
        View timeView = getActivity().getLayoutInflater().inflate(R.layout.dialog_wheel_time, null);
        dayWheel = (WheelView) timeView.findViewById(R.id.yearWheel);
        hourWheel = (WheelView) timeView.findViewById(R.id.monthWheel);
        minuteWheel = (WheelView) timeView.findViewById(R.id.dayWheel);

        // The day list does not wrap; hours and minutes wrap around.
        dayWheel.setScrollCycle(false);
        hourWheel.setScrollCycle(true);
        minuteWheel.setScrollCycle(true);

        dayWheel.setOnItemSelectedListener(daySelectListener);
        hourWheel.setOnItemSelectedListener(hourSelectListener);
        minuteWheel.setOnItemSelectedListener(minuteSelectListener);

        dayWheel.setOnEndFlingListener(wheelEndFlingListener);
        hourWheel.setOnEndFlingListener(wheelEndFlingListener);
        minuteWheel.setOnEndFlingListener(wheelEndFlingListener);

        dayWheel.setUnselectedAlpha(0.5f);
        hourWheel.setUnselectedAlpha(0.5f);
        minuteWheel.setUnselectedAlpha(0.5f);

        TimeAdapter dayAdapter = new TimeAdapter(this.getActivity(), presenter.getWheelOptions(0));
        dayWheel.setAdapter(dayAdapter);


        TimeAdapter hourAdapter = new TimeAdapter(this.getActivity(), presenter.getWheelOptions(1));
        hourWheel.setAdapter(hourAdapter);


        MinuteAdapter minAdapter = new MinuteAdapter(this.getActivity(), presenter.getWheelOptions(2));
        minuteWheel.setAdapter(minAdapter);

        // The day wheel jumps without animation, while the hour and minute wheels animate to their
        // positions.
        dayWheel.setSelection(selectedDay, false);
        hourWheel.setSelection(selectedHour, true);
        minuteWheel.setSelection(selectedMinute, true);
        presenter.adjustSelectedTime(selectedDay, selectedHour, selectedMinute);

        return timeView;
    }

    /**
     * Shared by all three wheels. If the wheel is still moving, release is blocked; once it has
     * stopped, the presenter validates the combined day, hour and minute positions.
     */
    private TosGallery.OnEndFlingListener wheelEndFlingListener = new TosGallery.OnEndFlingListener() {
        @Override
        public void onEndFling(TosGallery gallery) {
            if (gallery.isScrolling() || !gallery.scrollFinished) {
                wheelIdle = false;
            } else {
                presenter.adjustSelectedTime(selectedDay, selectedHour, selectedMinute);
            }
        }
    };

    private TosAdapterView.OnItemSelectedListener hourSelectListener = new TosAdapterView.OnItemSelectedListener() {

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {

        }

        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position,
                      long id) {
            // Stores the wheel's own selected position rather than the position argument, so
            // selectedHour matches what the wheel reports.
            selectedHour = parent.getSelectedItemPosition();

            if (view != null) {
                ((WheelTextView) view).setTextSize(20);
                // The view tag must hold an integer string; it is used as a child index. The
                // bounds checks keep the neighbours within 0..count-1. For example, tag 3 with 7
                // children shrinks children 2 and 4 back to 16.
                int currPosition = Integer.parseInt(view.getTag().toString());
                int count = parent.getChildCount();
                if (currPosition < count - 1) {
                    WheelTextView siblingView = (WheelTextView) parent.getChildAt(currPosition + 1);
                    siblingView.setTextSize(16);
                }
                if (currPosition > 0) {
                    WheelTextView siblingView = (WheelTextView) parent.getChildAt(currPosition - 1);
                    siblingView.setTextSize(16);
                }
            }
        }
    };

    private TosAdapterView.OnItemSelectedListener minuteSelectListener = new TosAdapterView.OnItemSelectedListener() {

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {

        }

        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position,
                      long id) {
            // Same scheme as the hour wheel: the selected item is enlarged to 20 and its two
            // neighbours reset to 16.
            selectedMinute = parent.getSelectedItemPosition();

            if (view != null) {
                ((WheelTextView) view).setTextSize(20);
                int currPosition = Integer.parseInt(view.getTag().toString());
                int count = parent.getChildCount();
                if (currPosition < count - 1) {
                    WheelTextView siblingView = (WheelTextView) parent.getChildAt(currPosition + 1);
                    siblingView.setTextSize(16);
                }
                if (currPosition > 0) {
                    WheelTextView siblingView = (WheelTextView) parent.getChildAt(currPosition - 1);
                    siblingView.setTextSize(16);
                }
            }
        }
    };

    private TosAdapterView.OnItemSelectedListener daySelectListener = new TosAdapterView.OnItemSelectedListener() {

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {

        }

        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position,
                      long id) {
            // The day wheel uses smaller sizes, 18 for the selected item and 14 for its
            // neighbours, with the same tag-based index lookup.
            selectedDay = parent.getSelectedItemPosition();
            if (view != null) {
                ((WheelTextView) view).setTextSize(18);
                int currPosition = Integer.parseInt(view.getTag().toString());
                int count = parent.getChildCount();
                if (currPosition < count - 1) {
                    WheelTextView siblingView = (WheelTextView) parent.getChildAt(currPosition + 1);
                    siblingView.setTextSize(14);
                }
                if (currPosition > 0) {
                    WheelTextView siblingView = (WheelTextView) parent.getChildAt(currPosition - 1);
                    siblingView.setTextSize(14);
                }
            }
        }
    };

    @Override
    public void onActionResult(int requestCode, String desc, boolean isSuccess, String message) {
        // Only request code 23 is handled here, and it just hides the loading view.
        switch (requestCode) {
            case 23:
                hideLoading();
                break;
        }
    }

    @Override
    public void onUserInfoChanged() {

    }

    /**
     * Backs the day and hour wheels with fixed-height text rows built from a string array. A null
     * array gives an empty wheel.
     */
    private class TimeAdapter extends BaseAdapter {

        private Context context;
        private String[] items;
        private int itemHeight = 50;

        public TimeAdapter(Context context, String[] items) {
            // The 50 dip row height is converted to pixels once, at construction, using the given
            // context.
            this.itemHeight = InputValidator.dipToPx(context, this.itemHeight);
            this.items = items;
            this.context = context;
        }


        @Override
        public int getCount() {
            return items != null ? items.length : 0;
        }


        @Override
        public Object getItem(int i) {
            // Returns a newly built row view rather than the string, because getView is called
            // with no view to reuse.
            return getItemView(i);
        }

        public View getItemView(int arg0) {
            return getView(arg0, null, null);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WheelTextView tv;
            // Reuses the recycled row when one is passed in and only replaces its text. New rows
            // start at size 16, which the selection listeners then resize.
            if (convertView == null) {
                tv = new WheelTextView(this.context);
                tv.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                tv.setTextSize(16);
                tv.setGravity(Gravity.CENTER);
            } else {
                tv = (WheelTextView) convertView;
            }
            String text = items[position];
            tv.setText(text);
            return tv;
        }
    }

    /**
     * Same as TimeAdapter but for the minute wheel, with size 14 text, and it expects a non-null
     * items array.
     */
    private class MinuteAdapter extends BaseAdapter {

        private Context context;
        private String[] items;
        private int itemHeight = 50;

        public MinuteAdapter(Context context, String[] items) {
            this.itemHeight = InputValidator.dipToPx(context, this.itemHeight);
            this.items = items;
            this.context = context;
        }


        @Override
        public int getCount() {
            // Unlike TimeAdapter, this reads items.length directly.
            return items.length;
        }


        @Override
        public Object getItem(int i) {
            return getItemView(i);
        }

        public View getItemView(int arg0) {
            return getView(arg0, null, null);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WheelTextView tv;
            // Reused rows keep whatever text size the selection listener last gave them; only the
            // text is replaced.
            if (convertView == null) {
                tv = new WheelTextView(this.context);
                tv.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                tv.setTextSize(14);
                tv.setGravity(Gravity.CENTER);
            } else {
                tv = (WheelTextView) convertView;
            }
            String text = items[position];
            tv.setText(text);
            return tv;
        }
    }

}
