/*
 * Creates a new scheduled broadcast program or edits an existing one, in a fullscreen window. The
 * intent extras pick the mode: a non-null image URL means edit mode, otherwise the user's avatar
 * and a default title are filled in. A cover image and a start time are chosen in separate
 * activities, whose results reach onActivityResult and update picPath, the day, hour and minute
 * indexes, startTime and timestamp. Tapping OK checks the input, uploads a local image first when
 * needed through ImageUploadThread, whose reply comes back to the handler, and then sends the
 * create or update request depending on whether programId is zero.
 */
package com.pelvolio.home;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RecommendDao;
import com.pelvolio.dao.RequestApi;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.AnchorStausResultData;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.ucrop.UcropUtil;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.usercenter.ImageUploadThread;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AnchorDialogUtil;
import com.pelvolio.util.AppPreferenceUtils;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.ScalingUtilities;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;

import org.simple.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnchorCreateActivity extends KaolaBaseFragmentActivity implements
		OnClickListener {
	private static final Logger logger = LoggerFactory
			.getLogger(AnchorCreateActivity.class);
	
	public static String TAG = AnchorCreateActivity.class.getSimpleName();
	TextView photoText;
	private UcropUtil cropHelper;
	Button titleButton;
	EditText titleEdit;
	TextView timeText;
	private EventBus eventBus;
	TextView cancelText;
	TextView okText;
	private RelativeLayout allLayout;
	UniversalView imageView;
	ImageOptions imageOptions;

	/**
	 * These three arrays are loaded from resources in initViews and indexed by dayIndex, hourIndex
	 * and minuteIndex to build the time label.
	 */
	private String[] timeList = null;
	private String[] timeHourList = null;
	private String[] timeMinuteList = null;

	String startTime = "";
	/**
	 * Holds the local path of a picked photo; edit mode leaves it empty. On OK, any value without
	 * "http" sends the flow through an image upload before the request.
	 */
	String picPath = "";
	String imageUrl = "";
	String title = "";
	long programId = 0;
	int timeMode = 0;
	/**
	 * Epoch value returned by the time picker. It stays 0 until a time is picked, and
	 * updateAnchorAtTime reads 0 as no new time.
	 */
	long timestamp = 0;
	/**
	 * -1 means no time has been chosen yet, so the time picker opens without a previous selection.
	 * The values 0 and 4 are treated as starting immediately.
	 */
	private int dayIndex = -1;
	private int hourIndex = 0;
	private int minuteIndex = 0;

	/**
	 * EventBus tag under which a program id is posted when a broadcast starts immediately.
	 */
	private final String rightNowBarFlag = "RIGHT_NOW_BAR_FLAG";

	/**
	 * Must be true before OK goes on. It is set by a picked photo, a non-empty avatar or edit
	 * mode.
	 */
	private boolean hasPhoto = false;

	protected int enterAnim;
	protected int exitAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventBus = EventBus.getDefault();
		eventBus.register(this);

		// Reads the theme's window animation style and then its close enter and exit animations,
		// so finish can apply the theme's own close transition.
		TypedArray activityStyle =getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowAnimationStyle });  
	    int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);  
	    activityStyle.recycle();  
	   
	    activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[] {
	             android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation });  
	    enterAnim = activityStyle.getResourceId(0, 0);  
	    exitAnim = activityStyle.getResourceId(1, 0);  
	    activityStyle.recycle(); 
		// Match-parent size plus the fullscreen flag make the window cover the whole screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_auchor_create);
		ActivityStack.getInstance().addActivity(this);

		// initFromIntent writes to views looked up in initViews, so initViews has to run first.
		initViews();

		initFromIntent();

		setClickListeners();
		cropHelper = new UcropUtil(this);
	}

	public void initViews() {
		imageOptions = new ImageOptions();
		imageOptions.setRotation(getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
		photoText = (TextView) findViewById(R.id.iv_photo);
		titleButton = (Button) findViewById(R.id.btn_auchor_titles);
		imageView = (UniversalView) findViewById(R.id.iv_img);
		titleEdit = (EditText) findViewById(R.id.et_title);
		timeText = (TextView) findViewById(R.id.tv_time);
		cancelText = (TextView) findViewById(R.id.tv_cancel);
		okText = (TextView) findViewById(R.id.tv_ok);
		allLayout = (RelativeLayout) findViewById(R.id.layout_all_anchor);
		timeList = getResources().getStringArray(R.array.time_list);
		timeHourList = getResources().getStringArray(R.array.time_hour_list);
		timeMinuteList = getResources().getStringArray(
				R.array.time_minites_list);
	}

	@Override
	protected int getHeightOffset() {
		return getResources().getDimensionPixelOffset(R.dimen.normal_20);
	}

	@Override
	protected int getWidthOffset() {
		return getResources().getDimensionPixelOffset(R.dimen.normal_20);
	}

	public void setClickListeners() {
		photoText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		timeText.setOnClickListener(this);
		okText.setOnClickListener(this);

	}

	/**
	 * The five keys carry image URL, title, start time, program id and time mode. A missing
	 * program id reads as 0, which later selects the create request.
	 */
	private void initFromIntent() {
		imageUrl = getIntent().getStringExtra("KEY_AUCHOR1");
		title = getIntent().getStringExtra("KEY_AUCHOR2");
		startTime = getIntent().getStringExtra("KEY_AUCHOR3");
		programId = getIntent().getLongExtra("KEY_AUCHOR4", 0);
		timeMode = getIntent().getIntExtra("KEY_AUCHOR5", 0);
		
		if (imageUrl != null) {
			initUpdateAnchor();
		} else {
			initNewAnchor();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the form again each time the activity comes back, which undoes the hide done
		// before the time picker opens.
		setTouchable(false);
		setLayoutVisible(false);
	}

	/**
	 * A true flag hides the layout and false shows it.
	 */
	private void setLayoutVisible(boolean flag) {
		if (flag) {
			allLayout.setVisibility(View.GONE);
		} else {
			allLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// Uses the crop helper's picker when it is enabled. Otherwise it opens SelectPicsActivity
		// with request code 1, whose result is read in onActivityResult.
		case R.id.iv_photo:
			if (cropHelper.isEnabled()) {
				cropHelper.showPicker();
			} else {			
				intent = new Intent(this, SelectPicsActivity.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
			}
			break;

		case R.id.tv_time:
			// Hides the form while the time picker (request code 200) is open. A previous
			// selection is passed along only when dayIndex is not -1, with "day" in the fourth
			// extra.
			setLayoutVisible(true);
			intent = new Intent(this, AnchorTimeActivity.class);
			if (dayIndex != -1) {
				intent.putExtra("KEY_AUCHOR1", dayIndex);
				intent.putExtra("KEY_AUCHOR2", hourIndex);
				intent.putExtra("KEY_AUCHOR3", minuteIndex);
				intent.putExtra("KEY_AUCHOR4", "day");
			}
			this.startActivityForResult(intent, 200);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
			break;

		case R.id.tv_cancel:
			finish();
			break;

		case R.id.tv_ok:
			// Checks run in order: empty title, then missing photo, each showing a toast and
			// keeping the screen open. The network check returns before the loading indicator is
			// shown.
			title = titleEdit.getText().toString().trim();
			if(title.equals("")){
				ToastUtil2.showCenterToast(this, getResources().getString(
						R.string.auchor_title));
				break;
			}
			
			if (!hasPhoto) {
				ToastUtil2.showCenterToast(this, getResources().getString(
						R.string.auchor_is_has_pic));
				break;
			}

			logger.debug("点击保存上传内容---标题:{},日期:{},图片:{}", title, startTime,
					imageUrl);

			if (!NetworkUtils.isNetworkAvailable(view.getContext(), true)) {
				return;
			}
			showLoading();

			logger.debug("修改的ID:{},时间:{}", programId, startTime);

			// When no time was picked and none came with the intent, the current time is used with
			// dayIndex 0, which later code treats as an immediate start.
			if (startTime == null) {
				startTime = AppPreferenceUtils.formatNow();
				dayIndex = 0;
			}

			// Cancels any request still pending under this activity's tag before a new one is
			// sent.
			VolleyManager.getInstance(this).cancelAllRequest(TAG);

			// Example: in create mode a picked file "/sdcard/a.jpg" has no "http", so it is
			// uploaded and the handler goes on to saveAnchorAtTime. In edit mode an empty picPath
			// skips the upload and sends the existing imageUrl.
			if (programId == 0) {
				if (picPath.contains("http") == false) {
					ImageUploadThread thread = new ImageUploadThread(picPath, RequestApi.REQUEST_UPLOAD_FILE, handler);
					thread.start();
				} else {
					saveAnchorAtTime(title, startTime, imageUrl, timestamp);
				}
			} else {
				if (picPath.equals("")) {
					updateAnchorAtTime(programId, title, startTime, imageUrl,
							timestamp);
				} else {
					if (picPath.contains("http") == false) {
						ImageUploadThread thread = new ImageUploadThread(picPath, RequestApi.REQUEST_UPLOAD_FILE,
								handler);
						thread.start();
					} else {
						updateAnchorAtTime(programId, title, startTime,
								imageUrl, timestamp);
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// The switch tests resultCode, not requestCode. A result code of 200 from the time picker
		// carries the indexes, the formatted start time and the timestamp.
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case 200:
			dayIndex = data.getIntExtra("KEY_AUCHOR1", -1);
			hourIndex = data.getIntExtra("KEY_AUCHOR2", 0);
			minuteIndex = data.getIntExtra("KEY_AUCHOR3", 0);
			startTime = data.getStringExtra("KEY_AUCHOR4");
			timestamp = data.getLongExtra("KEY_AUCHOR5", 0);
			logger.debug("返回--小时:{},分钟:{},立即开播:{}", hourIndex, minuteIndex, dayIndex);
			// Example: dayIndex 2, hourIndex 9, minuteIndex 3 give timeList[2] + two spaces +
			// timeHourList[9] + ":" + timeMinuteList[3]. Indexes 0 and 4 show the immediate-start
			// label instead.
			if (dayIndex != 0 && dayIndex != 4) {
				String tempTime = timeList[dayIndex] + "  "
						+ timeHourList[hourIndex] + ":"
						+ timeMinuteList[minuteIndex];
				timeText.setText(tempTime);
			} else {
				timeText.setText(getString(R.string.auchor_create_time_1));
			}
			logger.debug("---返回最终的时间戳:{}", timestamp);
			break;
		default:
			break;
		}
		if (1 == requestCode) {
			if (cropHelper.isEnabled()) {
				cropHelper.onActivityResult(requestCode, resultCode, data);
			} else {	
				if (data != null) {
					String path = data.getStringExtra("PHOTO_PATH");
					if (!TextUtils.isEmpty(path)) {
						picPath = path;
						hasPhoto = true;
						logger.debug("图片地址是：picPath:{}", picPath);
						loadImage("file://" + picPath);
					} else {
						logger.debug("没有选择图片或者图片已经损坏");
					}
				}
			}
		}
	}

	/**
	 * Fills the title by formatting a string with the user's nickname and shows the avatar.
	 * hasPhoto follows whether the avatar URL is empty.
	 */
	private void initNewAnchor() {
		titleButton.setText(getString(R.string.auchor_new_title));
		timeText.setText(getString(R.string.auchor_create_time_1));
		String url = UserManager.getInstance().getUserInfo().getAvatar();
		if (TextUtils.isEmpty(url)) {
			hasPhoto = false;
		} else {
			hasPhoto = true;
		}
		loadImage(UserManager.getInstance().getUserInfo().getAvatar());
		picPath = "D";

		titleEdit
				.setText(StringUtils.format(getString(R.string.anchor_default_title),
						new Object[] { UserManager.getInstance().getUserInfo()
								.getNickName() }));
	}

	/**
	 * Edit mode loads the image URL resized through UrlUtil2 with "/250_250". It also derives the
	 * three picker indexes from startTime and timeMode, so reopening the time picker starts at the
	 * stored time.
	 */
	private void initUpdateAnchor() {
		titleButton.setText(getString(R.string.auchor_update_title));
		titleEdit.setText(title);
		timeText.setText(AnchorDialogUtil.getProgramStatusText(this, timeMode, startTime));
		String picUrl = UrlUtil2.resizeImageUrl("/250_250", imageUrl);
		loadImage(picUrl);
		int[] timeIndex = AnchorDialogUtil.getTimeIndexes(startTime, timeMode,
				timeHourList, timeMinuteList);
		dayIndex = timeIndex[0];
		hourIndex = timeIndex[1];
		minuteIndex = timeIndex[2];
		hasPhoto = true;
	}

	/**
	 * Once the loader delivers a bitmap, a KaolaTask crops and scales it to a space_120 square and
	 * rounds its corners off the main thread, then sets it on the view. A null or recycled bitmap
	 * gives null, so the view keeps what the loader drew. onFailed does nothing.
	 */
	private void loadImage(String uri) {
		ImageLoader imageLoader = ImageLoader.getInstance();

		imageView.setUri(uri);
		imageView.setOptions(imageOptions);
		imageView.setImageChangeListener(new UniversalView.OnImageChangeListener() {
			@Override
			public void onFailed() {
			}

			@Override
			public void onComplete(View view, final Bitmap bitmap, String imageUri) {
				new KaolaTask() {
					@Override
					protected Object doInBackground(Object[] params) {
						Resources res = getResources();
						int imageWidth = res.getDimensionPixelOffset(R.dimen.space_120);
						Bitmap roundBitmap = null;
						if (bitmap != null && !bitmap.isRecycled()) {
							Bitmap scaleBitmap = ScalingUtilities.createScaledBitmap(bitmap, imageWidth, imageWidth, ScalingUtilities.ScalingLogic.CROP);
							roundBitmap = BitmapUtil.toRoundedCorners(scaleBitmap, res.getDimensionPixelOffset(R.dimen.all_image_radius_size));
						}

						return roundBitmap;
					}

					@Override
					protected void onPostExecute(Object o) {
						if (o instanceof Bitmap) {
							imageView.setImageBitmap((Bitmap) o);
						}
					}
				}.execute();
			}
		});
		imageLoader.display(imageView);
	}

	public void saveAnchorAtTime(String title, String starttime, String img,
			long timestamptemp) {
		// day index 0 or 4 means the broadcast starts right away
		if (dayIndex != 0 && dayIndex != 4) {
			// For a scheduled start the picker's timestamp must be in the future. Otherwise the
			// loading indicator is hidden and a failure toast is shown, and no request is sent.
			if (!AppPreferenceUtils.isFutureTime(timestamptemp)) {
				hideLoading();
				ToastUtil2.showCenterToast(this, getResources().getString(
						R.string.auchor_fail_time));
			} else {
				saveAnchor(title, starttime, img);
			}
		} else {
			// An immediate start replaces the start time with the current time before saving.
			starttime = AppPreferenceUtils.formatNow();
			saveAnchor(title, starttime, img);
		}
	}

	public void saveAnchor(String title, String starttime, String img) {

		logger.debug("最后一步选择的时间:{},图片:{}", starttime, img);
		// The DAO is bound to the home activity when the stack has one, and to this activity
		// otherwise.
		KaolaBaseFragmentActivity activity = ActivityStack.getInstance()
				.getHomeActivity();
		RecommendDao dao = new RecommendDao(activity == null ? this : activity, TAG);
		dao.getSaveAnchor(title, starttime, img, new JsonResultCallback() {
			@Override
			public void onResult(Object obj) {
				// Only a result with status "1" is acted on. For an immediate start, the returned
				// program id is posted under rightNowBarFlag when it is non-empty, and the screen
				// closes either way.
				if (obj instanceof AnchorStausResultData) {
					if (((AnchorStausResultData) obj).getStatus().equals(
							"1")) {
						hideLoading();
						if (dayIndex == 0 || dayIndex == 4) {
							logger.info("选择的是立即直播");
							String id = ((AnchorStausResultData) obj)
									.getProgramId();
							if (id == null) {
								id = "";
							}
							logger.debug("立即直播id", id);
							if (!id.equals("")) {
								eventBus.post(id, rightNowBarFlag);
								finish();
							} else {
								finish();
							}
						} else {
							ToastUtil2.showCenterToast(
									AnchorCreateActivity.this,
									getResources().getString(
											R.string.auchor_success));
							logger.debug("选择的是其他");
							finish();
						}
					}
				}

			}

			@Override
			public void onError(int error, String errorMsg) {
				logger.debug("request data error {}", error);
				hideLoading();
				ToastUtil2.showCenterToast(AnchorCreateActivity.this, errorMsg);
			}

			@Override
			public void onTokenInvalid() {
				hideLoading();
			}
		});
	}

	public void updateAnchorAtTime(long prgramid, String title,
			String starttime, String img, long timestamptemp) {
		// A zero timestamp means no time was picked on this screen, so the stored startTime is
		// sent without the future-time check.
		if (timestamptemp != 0) {
			if (dayIndex != 0 && dayIndex != 4) {
				if (!AppPreferenceUtils.isFutureTime(timestamptemp)) {
					hideLoading();
					ToastUtil2.showCenterToast(this, getResources().getString(
							R.string.auchor_fail_time));
				} else {
					updateAnchor(prgramid, title, starttime, img);
				}
			} else {
				starttime = AppPreferenceUtils.formatNow();
				updateAnchor(prgramid, title, starttime, img);
			}
		} else {
			updateAnchor(prgramid, title, starttime, img);
		}
	}

	public void updateAnchor(final long prgramid, String title, String starttime,
			String img) {
		logger.debug("最后一步选择的时间:{},图片:{}", starttime, img);
		KaolaBaseFragmentActivity activity = ActivityStack.getInstance()
				.getHomeActivity();
		RecommendDao dao = new RecommendDao(activity == null ? this : activity, TAG);
		dao.getUpdateAnchor(prgramid, title, starttime, img,
				new JsonResultCallback() {
					@Override
					public void onResult(Object obj) {
						if (obj instanceof AnchorStausResultData) {
							if (((AnchorStausResultData) obj).getStatus()
									.equals("1")) {
								hideLoading();
								// Unlike the create path, the id posted here is the program id
								// this screen was opened with, not one from the response.
								if (dayIndex == 0 || dayIndex == 4) {
									eventBus.post(String.valueOf(prgramid),
											rightNowBarFlag);
									finish();
								} else {
									ToastUtil2.showCenterToast(
											AnchorCreateActivity.this,
											getResources()
													.getString(
															R.string.auchor_update_success));
									finish();
								}
							}
						}
					}

					@Override
					public void onError(int error, String errorMsg) {
						logger.debug("request data error {}", error);
						hideLoading();
						ToastUtil2
								.showCenterToast(AnchorCreateActivity.this, errorMsg);
					}

					@Override
					public void onTokenInvalid() {
						hideLoading();
					}
				});
	}

	/**
	 * Upload results arrive here from ImageUploadThread. what 1 carries the response body and
	 * what 0 means the upload failed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For what 1 the body is parsed as JSON, and only a code of "10000" goes on to read
			// result.imgUrl.
			if (msg.what == 1) {
				JSONObject jsonObject;
				try {
					jsonObject = JSON.parseObject(msg.obj.toString());
					if (jsonObject.getString("code").equals("10000")) {
						logger.debug("成功");
						JSONObject obj = jsonObject.getJSONObject("result");
						imageUrl = obj.getString("imgUrl");
						// The URL is accepted when it is empty or contains jpg, jpeg or png. The
						// same create-or-update choice as on OK is then made, now with the
						// uploaded URL.
						if(TextUtils.isEmpty(imageUrl) || imageUrl.contains("jpg") || imageUrl.contains("jpeg") || imageUrl.contains("png")){
							logger.debug("成功+路径:{}", imageUrl);
							logger.debug("上传内容---标题:{},日期:{},图片:{}", title,
									startTime, imageUrl);
							if (programId == 0) {
								saveAnchorAtTime(title, startTime, imageUrl, timestamp);
							} else {
								updateAnchorAtTime(programId, title, startTime, imageUrl, timestamp);
							}
						}else{
							logger.debug("上传图片成功，但是返回图片有问题:{}", imageUrl);
							ToastUtil2.showCenterToast(AnchorCreateActivity.this,
									getResources().getString(
											R.string.auchor_faile));
							hideLoading();
						}

					} else {
						// Any other code hides the loading indicator and shows a toast asking for
						// a picture.
						logger.debug("失败");
						hideLoading();
						ToastUtil2.showCenterToast(AnchorCreateActivity.this,
								getResources().getString(
										R.string.auchor_select_pic));
					}
				} catch (JSONException e) {
					// Malformed JSON and a what of 0 both end with the loading indicator hidden
					// and a failure toast.
					e.printStackTrace();
					hideLoading();
					ToastUtil2.showCenterToast(AnchorCreateActivity.this,
							getResources().getString(R.string.auchor_faile));
				}

			} else if (msg.what == 0) {
				hideLoading();
				ToastUtil2.showCenterToast(AnchorCreateActivity.this,
						getResources().getString(R.string.auchor_faile));
			}

		}
	};

}
