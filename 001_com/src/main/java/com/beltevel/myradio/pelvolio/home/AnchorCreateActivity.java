/*
 * Lets the user create a new scheduled program or edit an existing one, with a title, a picture
 * and a start time, then submits it to the server. The launching intent decides the mode: a
 * non-null image URL extra fills the form from the existing program, and its absence prefills the
 * user's avatar and nickname. The photo and time rows open picker activities whose results come
 * back through onActivityResult into shared fields (picPath, hasPicture, date, timestamp and the
 * day/hour/minute indices). On OK, a local picture is uploaded first and uploadHandler then
 * continues the save; otherwise the code goes straight to checkTimeAndSave or checkTimeAndUpdate.
 * A day index of 0 or 4 is handled as the start-now choice throughout, and on success it posts the
 * program id on the EventBus under rightNowBarFlag.
 */
package com.beltevel.myradio.pelvolio.home;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.BaseDao;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.RecommendDao;
import com.beltevel.myradio.pelvolio.dao.VolleyManager;
import com.beltevel.myradio.pelvolio.dao.model.AnchorStausResultData;
import com.beltevel.myradio.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.beltevel.myradio.pelvolio.loadimage.DisplayOptions;
import com.beltevel.myradio.pelvolio.loadimage.ImageLoader;
import com.beltevel.myradio.pelvolio.loadimage.UniVersalView;
import com.beltevel.myradio.pelvolio.task.UploadTask;
import com.beltevel.myradio.pelvolio.util.AnchorTimeUtil;
import com.beltevel.myradio.pelvolio.util.ImageUrlUtil;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.StringUtils;
import com.beltevel.myradio.pelvolio.util.TimeUtil;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.user.UserSetting;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 主播节目单设置
 */
public class AnchorCreateActivity extends KaolaBaseFragmentActivity implements View.OnClickListener {

    /**
     * Serves as the request tag for both RecommendDao instances, and onClick cancels requests
     * under it before each new save or update.
     */
    public static String CLASS_NAME = AnchorCreateActivity.class.getSimpleName();

    /* 退出时的动画资源，
     * 通过获取当前Activity style中的activityCloseEnterAnimation和activityCloseExitAnimation属性而得到的 */
    protected int closeEnterAnimResId;
    protected int closeExitAnimResId;

    TextView photoView;

    Button titleButton;

    UniVersalView photoImageView;

    EditText titleEditText;

    TextView timeView, cancelView, okView;
    private RelativeLayout allAnchorLayout;

    /**
     * Label arrays from resources, indexed by dayIndex, hourIndex and minuteIndex to build the
     * time text shown after a time is picked.
     */
    private String[] dayList = null, hourList = null, minuteList = null;

    DisplayOptions mDisplayOption;
    /**
     * picPath holds a picked local file path, or a marker that decides whether OK starts an
     * upload; imgUrl is the remote image that is finally sent to the server.
     */
    String date = "", picPath = "", imgUrl = "", title = "";

    /**
     * programId 0 means a new program, and any other value updates that id; timestamp stays 0
     * until the time picker returns one.
     */
    long programId = 0, timestamp = 0;
    /**
     * dayIndex -1 means no time has been chosen yet; 0 and 4 both take the start-now path.
     */
    int dateType = 0, dayIndex = -1, hourIndex = 0, minuteIndex = 0;

    /**
     * EventBus tag for the program id that is posted when a start-now save or update succeeds.
     */
    private final String rightNowBarFlag = "RIGHT_NOW_BAR_FLAG";

    private static final Logger logger = LoggerFactory
            .getLogger(AnchorCreateActivity.class);

    private EventBus eventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is registered here and later used in the DAO callbacks to post the
        // start-now program id.
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        // 读取退出时的动画样式
        TypedArray activityStyle = getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowAnimationStyle});
        // Reads the theme's windowAnimationStyle resource id; 0 is the fallback if none is set.
        int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
        activityStyle.recycle();
        // A second lookup inside that animation style fetches the close animations, which finish()
        // then applies.
        activityStyle = getTheme().obtainStyledAttributes(
                windowAnimationStyleResId,
                new int[]{android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation});
        closeEnterAnimResId = activityStyle.getResourceId(0, 0);
        closeExitAnimResId = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN); //设置全屏
        setContentView(R.layout.activity_auchor_create);
        // Views must be bound before readIntentExtras, because both init paths write into
        // titleButton, titleEditText, timeView and photoImageView.
        initViews();
        readIntentExtras();
        setClickListeners();

    }

    /**
     * Binds the views, builds display options with rounded corners, and loads the three time label
     * arrays that the time text and AnchorTimeUtil.getTimeIndex depend on.
     */
    public void initViews() {
        mDisplayOption = new DisplayOptions();
        mDisplayOption.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
        photoView = (TextView) findViewById(R.id.iv_photo);
        titleButton = (Button) findViewById(R.id.btn_auchor_titles);
        photoImageView = (UniVersalView) findViewById(R.id.iv_img);
        titleEditText = (EditText) findViewById(R.id.et_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        okView = (TextView) findViewById(R.id.tv_ok);
        allAnchorLayout = (RelativeLayout) findViewById(R.id.layout_all_anchor);
        // These arrays must be loaded before initUpdateAnchor runs, since it passes hourList and
        // minuteList to getTimeIndex.
        dayList = getResources().getStringArray(R.array.time_list);
        hourList = getResources().getStringArray(R.array.time_hour_list);
        minuteList = getResources().getStringArray(R.array.time_minites_list);
    }

    public void setClickListeners() {
        photoView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    /**
     * Each extra missing from the intent leaves its field null (strings) or 0 (programId,
     * dateType).
     */
    private void readIntentExtras() {
        imgUrl = getIntent().getStringExtra("KEY_AUCHOR1");
        title = getIntent().getStringExtra("KEY_AUCHOR2");
        date = getIntent().getStringExtra("KEY_AUCHOR3");
        programId = getIntent().getLongExtra("KEY_AUCHOR4", 0);
        dateType = getIntent().getIntExtra("KEY_AUCHOR5", 0);
        // A non-null image URL is the only test for edit mode; programId is not checked here.
        if (imgUrl != null) {
            initUpdateAnchor();
        } else {
            initNewAnchor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows allAnchorLayout again on return, because tapping the time row hid it before the
        // time picker opened.
        setPlayerBarVisible(false);
        setLayoutVisible(false);
    }

    /**
     * The flag is inverted: true sets the layout to GONE and false sets it to VISIBLE.
     */
    private void setLayoutVisible(boolean flag) {
        if (flag) {
            allAnchorLayout.setVisibility(View.GONE);
        } else {
            allAnchorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_photo:
                // Request code 1 is the one onActivityResult checks to read PHOTO_PATH.
                Intent picIntent = new Intent(this, SelectPicsActivity.class);
                startActivityForResult(picIntent, 1);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                break;

            case R.id.tv_time:
                setLayoutVisible(true);
                Intent intent = new Intent(this, AnchorTimeActivity.class);

                // Past selections are sent only once a time exists (picked earlier, or set from an
                // edited program), so the picker can start from them.
                if (dayIndex != -1) {
                    intent.putExtra("KEY_AUCHOR1", dayIndex);
                    intent.putExtra("KEY_AUCHOR2", hourIndex);
                    intent.putExtra("KEY_AUCHOR3", minuteIndex);
                    intent.putExtra("KEY_AUCHOR4", "day");//传入日期对话框
                }
                startActivityForResult(intent, 200);
                overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
                break;

            case R.id.tv_cancel:
                finish();
                break;

            case R.id.tv_ok:
                // Validation happens in this order: a non-blank title, then a picture, then
                // network access; each failure shows a toast and stops before the loading dialog
                // appears.
                title = titleEditText.getText().toString().trim();
                if (title.equals("")) {
                    ToastUtil.showToast(this, getResources().getString(R.string.auchor_title));
                    return;
                } else if (!hasPicture) {
                    ToastUtil.showToast(this, getResources().getString(R.string.auchor_is_has_pic));
                    return;
                }
                logger.info("点击保存上传内容---标题" + "" + title + "日期" + date + "图片" + imgUrl);
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.showToast(this, getResources().getString(R.string.no_network));
                    return;
                }
                showLoadingDialog();
                logger.info("修改的ID" + programId + "时间" + date);
                // With no date chosen, the current time is used and dayIndex is forced to 0, so
                // the save path treats it as start-now.
                if (date == null) {
                    date = TimeUtil.getCurrentTime();
                    dayIndex = 0;
                }
                // Clears any earlier in-flight request under this tag, so a repeated OK tap does
                // not leave two saves pending.
                VolleyManager.getInstance(this).cancelAllRequest(
                        CLASS_NAME);
                // New program: a path without "http" is uploaded first and uploadHandler resumes
                // the save with the returned URL. An "http" path skips the upload and saves with
                // the current imgUrl.
                if (programId == 0) {
                    if (!picPath.contains("http")) {
                        new UploadTask(this, picPath, "http://api.radio.example/api/v4/upload", uploadHandler).start();
                    } else {
                        checkTimeAndSave(title, date, imgUrl, timestamp);
                    }
                } else {
                    // Update: an empty picPath means no new photo was picked, so the existing
                    // imgUrl is kept; a local path is uploaded first.
                    if (picPath.equals("")) {
                        checkTimeAndUpdate(programId, title, date, imgUrl, timestamp);
                    } else if (!picPath.contains("http")) {
                        new UploadTask(this, picPath, "http://api.radio.example/api/v4/upload", uploadHandler).start();
                    } else {
                        checkTimeAndUpdate(programId, title, date, imgUrl, timestamp);
                    }

                }
                break;
        }
    }

    /**
     * 重载此方法，用于在finish后让activity也按自定义的动画退出.
     */
    @Override
    public void finish() {
        super.finish();
        // Runs on every finish(), including those from the save and update callbacks, so each exit
        // uses the theme's close animations read in onCreate.
        overridePendingTransition(closeEnterAnimResId, closeExitAnimResId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch tests the result code, not the request code, so time data is read only when
        // the picker returns result code 200.
        switch (resultCode) {
            case 200:// 时间
                dayIndex = data.getIntExtra("KEY_AUCHOR1", -1);
                hourIndex = data.getIntExtra("KEY_AUCHOR2", 0);
                minuteIndex = data.getIntExtra("KEY_AUCHOR3", 0);
                date = data.getStringExtra("KEY_AUCHOR4");
                timestamp = data.getLongExtra("KEY_AUCHOR5", 0);
                logger.info("返回--小时" + hourIndex + "分钟" + minuteIndex + "立即开播" + dayIndex);
                // Both start-now indices show the same fixed label instead of a composed date.
                if (dayIndex == 0 || dayIndex == 4) {
                    timeView.setText(getString(R.string.auchor_create_time_1));
                } else {
                    // For example, dayIndex 2, hourIndex 9 and minuteIndex 3 join dayList[2], two
                    // spaces, hourList[9], ":" and minuteList[3].
                    final String tempTime = dayList[dayIndex] + "  " + hourList[hourIndex] + ":" + minuteList[minuteIndex];
                    timeView.setText(tempTime);
                }
                logger.info("---返回最终的时间戳---" + timestamp);

                break;
            default:
                break;
        }

        // Photo results are matched by request code 1, separately from the time result above.
        if (1 == requestCode) { //使用本地图片

            if (data != null && data != null) {
                picPath = data.getStringExtra("PHOTO_PATH");
                if (!TextUtils.isEmpty(picPath)) {
                    hasPicture = true;
                    logger.info("图片地址是：picPath:" + picPath);
                    loadImage("file://" + picPath);
                } else {
                    // 从相册没有取到图片
                    logger.info("没有选择图片或者图片已经损坏");
                }
            }
        }

    }

    /**
     * New-program defaults: the picture counts as present only when the stored avatar URL is
     * non-null and non-empty.
     */
    private void initNewAnchor() {
        titleButton.setText(getString(R.string.auchor_new_title));
        timeView.setText(getString(R.string.auchor_create_time_1));
        String url = UserSetting.getUserAvatar(this);
        if (url == null || url.equals("")) {
            hasPicture = false;
        } else {
            hasPicture = true;
        }
        loadImage(UserSetting.getUserAvatar(this));
        // This value is non-empty and contains no "http", so unless a picked photo replaces it, OK
        // for a new program takes the upload branch.
        picPath = "D";
        titleEditText.setText(StringUtils.format(getString(R.string.anchor_default_title), UserSetting.getNickName(this)));
    }

    /**
     * Edit-mode defaults: the time label and indices come from the passed date and dateType, and
     * the picture always counts as present because an image URL was given.
     */
    private void initUpdateAnchor() {
        titleButton.setText(getString(R.string.auchor_update_title));
        titleEditText.setText(title);
        timeView.setText(AnchorTimeUtil.formatTime(this, dateType, date));
        // Requests a 250x250 sized variant of the stored image for the preview.
        final String picUrl = ImageUrlUtil.getSizedUrl("/250_250", imgUrl);
        loadImage(picUrl);
        // Restores day, hour and minute indices, so the time picker can open on the program's
        // current time.
        final int[] timeIndex = AnchorTimeUtil.getTimeIndex(date, dateType, hourList, minuteList);
        dayIndex = timeIndex[0];
        hourIndex = timeIndex[1];
        minuteIndex = timeIndex[2];
        hasPicture = true;
    }

    /**
     * 调用图片加载显示
     *
     * @param uri
     */
    private void loadImage(String uri) {
        // Hands the URI and the rounded-corner options to the view, then asks the shared
        // ImageLoader to display it.
        ImageLoader imageLoader = ImageLoader.getInstance();
        photoImageView.setUri(uri);
        photoImageView.setOptions(mDisplayOption);
        imageLoader.displayImage(photoImageView);
    }

    /**
     * 上传图片到缓存地址并获取返回地址成功之后再发送保存节目单请求
     */
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 carries the upload response as a JSON string in msg.obj, and what 0 is
            // treated as upload failure. Only code "10000" with an acceptable imgUrl continues to
            // save or update, chosen by programId as in onClick.
            if (msg.what == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.getString("code").equals("10000")) {
                        logger.info("成功");
                        JSONObject obj = jsonObject.getJSONObject("result");
                        imgUrl = obj.getString("imgUrl");
                        // The returned URL is accepted when it is empty or contains "jpg", "jpeg"
                        // or "png"; anything else hides the dialog and shows the failure toast.
                        if (TextUtils.isEmpty(imgUrl) || imgUrl.contains("jpg") || imgUrl.contains("jpeg") || imgUrl.contains("png")) {
                            logger.info("成功+路径" + imgUrl);
                            logger.info("上传内容---标题" + title + "日期" + date + "图片" + imgUrl);
                            if (programId == 0) {
                                checkTimeAndSave(title, date, imgUrl, timestamp);
                            } else {
                                checkTimeAndUpdate(programId, title, date, imgUrl, timestamp);
                            }
                        } else {
                            logger.info("上传图片成功，但是返回图片有问题" + imgUrl);
                            ToastUtil.showToast(AnchorCreateActivity.this, getResources().getString(R.string.auchor_faile));
                            hideLoadingDialog();
                        }
                    } else {
                        logger.info("失败");
                        hideLoadingDialog();
                        ToastUtil.showToast(AnchorCreateActivity.this, getResources().getString(R.string.auchor_select_pic));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 0) {
                hideLoadingDialog();
                ToastUtil.showToast(AnchorCreateActivity.this, getResources().getString(R.string.auchor_select_pic));
            }
        }
    };

    // 是否可以点击确定保存，标示当前图片是不是可以显示
    boolean hasPicture = false;

    /***************************创建节目单**************************************************/

    /**
     * 保存前验证时间是否合法
     *
     * @param title         标题
     * @param starttime     日期
     * @param img           图片
     * @param timestamptemp 时间戳
     */
    public void checkTimeAndSave(final String title, String starttime,
                                 String img, long timestamptemp) {
        // Start-now choices are saved with the current time, which ignores starttime and
        // timestamptemp; other choices need TimeUtil.isValidTime to accept the picked timestamp.
        if (dayIndex == 0 || dayIndex == 4) {
            String nowTime = TimeUtil.getCurrentTime();
            saveAnchor(title, nowTime, img);
        } else { //其他
            if (TimeUtil.isValidTime(timestamptemp)) {
                saveAnchor(title, starttime, img);
            } else {
                hideLoadingDialog();
                ToastUtil.showToast(AnchorCreateActivity.this, getResources().getString(R.string.auchor_fail_time));
            }

        }
    }

    /**
     * 创建节目单接口
     *
     * @param title
     * @param starttime
     * @param img
     */
    public void saveAnchor(final String title, String starttime, String img) {
        logger.info("最后一步选择的时间" + starttime + "图片:" + img);
        // The DAO is tagged with CLASS_NAME, the same tag that onClick passes to cancelAllRequest.
        RecommendDao dao = new RecommendDao(this, CLASS_NAME);
        dao.getSaveAnchor(title, starttime, img, new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                // Results that are not an AnchorStausResultData are ignored, which leaves the
                // loading dialog showing.
                if (obj instanceof AnchorStausResultData) {
                    // Status "1" is success; any other status hides the dialog and shows a failure
                    // toast. On success with the immediate choice, the new
                    // program id is posted under rightNowBarFlag unless it is null or empty. The
                    // screen closes either way.
                    if (((AnchorStausResultData) obj).getStatus().equals("1")) {
                        hideLoadingDialog();
                        if (dayIndex == 0 || dayIndex == 4) {
                            logger.info("选择的是立即直播");
                            String id = ((AnchorStausResultData) obj).getProgramId();
                            if (id == null) {
                                id = "";
                            }
                            logger.info("立即直播id" + id);
                            if (!id.equals("")) {
                                eventBus.post(id, rightNowBarFlag);
                                finish();
                            } else {
                                finish();
                            }
                        } else {
                            ToastUtil.showToast(AnchorCreateActivity.this, getResources().getString(R.string.auchor_success));
                            logger.info("选择的是其他");
                            finish();
                        }
                    } else {
                        hideLoadingDialog();
                        ToastUtil.showToast(AnchorCreateActivity.this, getResources().getString(R.string.auchor_faile));
                    }
                }
            }

            @Override
            public void onError(int error) {
                // Turns the numeric error into display text via
                // BaseDao.dealWithUserCenterErrorCode and shows it, after hiding the dialog.
                logger.debug("request data error {}", error);
                hideLoadingDialog();
                String erorText = BaseDao
                        .dealWithUserCenterErrorCode(error);
                ToastUtil.showToast(AnchorCreateActivity.this, erorText);
            }
        });
    }


    /****************************修改节目单*************************************************/
    /**
     * 更新节目单保存验证
     *
     * @param prgramid      节目ID
     * @param title         标题
     * @param starttime     时间日期
     * @param img           图片
     * @param timestamptemp 时间戳
     */
    public void checkTimeAndUpdate(long prgramid, String title, String starttime, String img, long timestamptemp) {
        // A zero timestamp means the time was not picked again in this session, so the original
        // date is sent without the start-now or validity checks.
        if (timestamptemp != 0) {
            if (dayIndex == 0 || dayIndex == 4) {
                String nowTime = TimeUtil.getCurrentTime();
                updateAnchor(prgramid, title, nowTime, img);
            } else {
                if (TimeUtil.isValidTime(timestamptemp)) {
                    updateAnchor(prgramid, title, starttime, img);
                } else {
                    hideLoadingDialog();
                    ToastUtil.showToast(AnchorCreateActivity.this, getResources().getString(R.string.auchor_fail_time));
                }
            }
        } else {
            updateAnchor(prgramid, title, starttime, img);
        }

    }


    /**
     * 修改节目单保存接口
     *
     * @param prgramid
     * @param title
     * @param starttime
     * @param img
     */
    public void updateAnchor(final long prgramid, final String title,
                             String starttime, String img) {
        logger.info("最后一步选择的时间" + starttime + "图片:" + img);
        // Tagged like saveAnchor, so a later OK tap cancels a pending update.
        RecommendDao dao = new RecommendDao(this, CLASS_NAME);
        dao.getUpdateAnchor(prgramid, title, starttime, img, new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                if (obj instanceof AnchorStausResultData) {
                    if (((AnchorStausResultData) obj).getStatus().equals("1")) {
                        hideLoadingDialog();
                        // On a start-now update, the posted id is the existing programId, because
                        // the response's id is not read here.
                        if (dayIndex == 0 || dayIndex == 4) {
                            eventBus.post(String.valueOf(prgramid), rightNowBarFlag);
                            finish();
                        } else {
                            ToastUtil.showToast(AnchorCreateActivity.this, getResources().getString(R.string.auchor_update_success));
                            finish();
                        }
                    } else {
                        hideLoadingDialog();
                        ToastUtil.showToast(AnchorCreateActivity.this, getResources().getString(R.string.auchor_faile));
                    }
                }
            }

            @Override
            public void onError(int error) {
                // Same error handling as saveAnchor: hide the dialog and toast the mapped message,
                // leaving the screen open for another try.
                logger.debug("request data error {}", error);
                hideLoadingDialog();
                String erorText = BaseDao
                        .dealWithUserCenterErrorCode(error);
                ToastUtil.showToast(AnchorCreateActivity.this, erorText);
            }
        });
    }

}
