/*
 * Shows the programme schedule as a bottom dialog whose height is two thirds of the screen's long
 * side. Arguments are read on attach, and as soon as the view exists the views are bound and the
 * dates requested. onActivityCreated sizes the window and, when a play card view was supplied,
 * blurs a capture of it into the dialog background. Failures show a no-network view with white
 * text and a retry that reloads the dates. The dialog dismisses itself on pause and, on destroy,
 * cancels its requests and removes its child fragments.
 */
package com.pelvolio.home.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolio.KaolaApplication;
import com.pelvolio.adapter.TabPagerAdapter;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RadioProgrammeDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.HorizontalItemBean;
import com.pelvolio.dao.model.RadioProgrammeData;
import com.pelvolio.dao.model.RadioProgrammeDateData;
import com.pelvolio.dao.model.RadioProgrammeDateList;
import com.pelvolio.util.CategoryStatHelper;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.EmptyViewHelper;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.ScalingUtilities;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.widget.BaseDialog;
import com.pelvolio.widget.viewpagerindicator.CategoryTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-anchored dialog that shows a radio programme schedule with one tab per date from the
 * server. Each tab holds a RadioProgrammeFragment.
 */
public class RadioProgrammeDialogFragment extends DialogFragment {

	/**
	 * Shared by the RadioProgrammeDao and the request cancellation in onDestroy.
	 */
	public static final String TAG = RadioProgrammeDialogFragment.class.getName();

	private CategoryTabPageIndicator tabIndicator;
	private ViewPager viewPager;
	private View noNetView;

	private RadioProgrammeDao radioProgrammeDao;

	private ArrayList<RadioProgrammeData> programmeList;
	private ArrayList<RadioProgrammeDateData> dateList;
	private ArrayList<Fragment> fragments = new ArrayList<>();

	/**
	 * One title per date, with the same indexes as dateList and fragments.
	 */
	private CharSequence[] dateTitles;
	private ArrayList<HorizontalItemBean> titleItems;
	/**
	 * Tab to open: the date matching the server's selection, 0 if none matches, then whichever
	 * page the user picks.
	 */
	private int selectedPosition;

	private int sourceType;
	private String broadcastId;
	private String programId;
	private String broadcastName;

	/**
	 * Root of the dialog content; it receives the blurred background bitmap.
	 */
	private View mainLayout;

	/**
	 * View captured for the blurred background. It is held only in this field, not in the
	 * arguments, so an instance recreated by the system has it null and skips the blur.
	 */
	private View playCardView;

	public static RadioProgrammeDialogFragment newInstance(Bundle bundle, View playCardView) {
		RadioProgrammeDialogFragment dialogFragment = new RadioProgrammeDialogFragment();
		dialogFragment.setArguments(bundle);
		dialogFragment.playCardView = playCardView;
		return dialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, com.beltevel.myradio.R.style.chat_dialog_style);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Arguments are read on attach, so they are in place before loadDates builds the child
		// fragments from them.
		Bundle bundle = getArguments();
		if (bundle != null) {
			sourceType = bundle.getInt("broadcast_list_source_type", -1);
			broadcastId = bundle.getString("broadcast_id_flag");
			programId = bundle.getString("program_id_flag");
			broadcastName = bundle.getString("broadcast_name");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// getThemedContext falls back to the application context if the fragment is detached, so
		// the themed inflater always has a base context.
		Context contextThemeWrapper = new ContextThemeWrapper(getThemedContext(),
				com.beltevel.myradio.R.style.Theme_TabPageIndicatorBroadcastProgramList);
		// clone the inflater using the ContextThemeWrapper
		View view = inflater.cloneInContext(contextThemeWrapper)
				.inflate(com.beltevel.myradio.R.layout.fragment_radio_programme, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
		// Views must be bound before loadDates, whose callbacks use tabIndicator, viewPager and
		// getView.
		loadDates();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The window is set up here because the dialog from onCreateDialog already exists by this
		// point.
		Window window = getDialog().getWindow();
		window.setWindowAnimations(com.beltevel.myradio.R.style.dialogWindowAnim);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		// For example, a long side of 1920 px gives 1280 px; a result of 0 falls back to
		// wrap-content instead of a zero-height window.
		int height = DeviceInfo.getLongSide(getActivity()) * 2 / 3;
		if (height == 0) {
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		params.height = height;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		if (playCardView != null && CompatUtils.isSdkAtLeast18()) {
			final ImageView mainImageView = (ImageView) getView().findViewById(com.beltevel.myradio.R.id.player_list_main_imageView);
			// Blurry captures playCardView, blurs it with radius 4 and sampling 8, tints it with
			// white_10_transparent_color and delivers the bitmap asynchronously.
			jp.wasabeef.blurry.Blurry.with(getContext()).radius(4).sampling(8).color(CompatUtils.getThemeColorWithTheme(getContext(), com.beltevel.myradio.R.color.white_10_transparent_color, null))
					.capture(playCardView).getAsync(bitmap -> {
							// A null bitmap leaves the background unchanged; otherwise the bitmap
							// is cropped to the main image view's current size and set as
							// mainLayout's background.
							if (bitmap != null) {
								Bitmap scaleBitmap = ScalingUtilities.createScaledBitmap(bitmap, mainImageView.getWidth(),
										mainImageView.getHeight(), ScalingUtilities.ScalingLogic.CROP);
								CompatUtils.setViewBackground(mainLayout, new BitmapDrawable(mainImageView.getResources(), scaleBitmap));
							}
					});
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		BaseDialog customerDialog = new BaseDialog(getActivity(), com.beltevel.myradio.R.style.PlayerListDialog);
		// A touch outside the dialog cancels it.
		customerDialog.setCanceledOnTouchOutside(true);
		return customerDialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.viewPager = null;
		// Pending requests under TAG are cancelled so their callbacks are not delivered to the
		// destroyed dialog.
		VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
		CategoryStatHelper.clearListeners();

		try {
			// The child pages are removed from the activity's fragment manager in one transaction;
			// commitAllowingStateLoss avoids the exception a plain commit raises after state is
			// saved, and any exception here is only printed.
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < fragments.size(); i++) {
				Fragment f = fragments.get(i);
				if (f != null) {
					fragmentTransaction.remove(f);
				}
			}
			fragmentTransaction.commitAllowingStateLoss();
		} catch (IllegalStateException ill) {
			ill.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible again makes every date page refresh.
		if (!hidden) {
			refreshChildFragments();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The dialog is dismissed whenever this fragment pauses.
		dismiss();
	}

	private void refreshChildFragments() {
		// The cast holds because createFragments only ever adds RadioProgrammeFragment
		// instances.
		for (Fragment fragment : fragments) {
			((RadioProgrammeFragment) fragment).refresh();
		}
	}

	private Context getThemedContext() {
		// Falls back to the application context when the fragment is not attached, so the DAO, the
		// theme and resource lookups still get a context.
		Context context = getActivity();
		if (context == null) {
			context = KaolaApplication.appContext;
		}
		return context;
	}

	private Resources getResourcesSafe() {
		Context context = getThemedContext();
		return context.getResources();
	}

	private void initViews(View view) {
		tabIndicator = (CategoryTabPageIndicator) view.findViewById(com.beltevel.myradio.R.id.radio_programme_tabPageIndicator);
		viewPager = (ViewPager) view.findViewById(com.beltevel.myradio.R.id.radio_programme_view_pager);

		programmeList = new ArrayList<>();
		dateList = new ArrayList<>();

		// The close text view dismisses the dialog.
		view.findViewById(com.beltevel.myradio.R.id.playerlist_close_textView).setOnClickListener(new ThrottledClickListener(this) {
			@Override
			public void onValidClick(View v) {
				dismiss();
			}
		});
		mainLayout = view.findViewById(com.beltevel.myradio.R.id.playerlist_main_layout);
	}

	private void loadDates() {
		// Without a connection no request is made, and the no-network view's retry is the way back
		// in.
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			showNetError(true);
			return;
		}

		if (radioProgrammeDao == null) {
			// Created once and reused on retries.
			radioProgrammeDao = new RadioProgrammeDao(getThemedContext(), TAG);
		}
		radioProgrammeDao.getRadioDate(new JsonResultCallback() {

			@Override
			public void onResult(Object obj) {
				// Results of any other type are ignored. A failed request shows the no-network
				// view, whose retry click loads the dates again.
				if (obj instanceof RadioProgrammeDateList) {
					// getSelected names the date to preselect and is compared with each entry's
					// getTime, not with the displayed text.
					dateList = ((RadioProgrammeDateList) obj).getDataList();
					if (ListUtil.isEmpty(dateList)) {
						showNetError(true);
					} else {
						int size = dateList.size();
						String currentSel = ((RadioProgrammeDateList) obj).getSelected();
						dateTitles = new CharSequence[size];
						for (int i = 0; i < size; i++) {
							RadioProgrammeDateData radioProgrammeDateData = dateList.get(i);
							// Each title is the weekday, a newline, then the date text: weekday
							// "AB" and date "CDEFG" give "AB\nCDEFG".
							StringBuilder stringBuilder = new StringBuilder(radioProgrammeDateData.getWeekDay());
							stringBuilder.append("\n").append(radioProgrammeDateData.getDateTime());
							SpannableString spanText = new SpannableString(stringBuilder);
							// The ranges assume a two-character weekday, so the newline is at
							// index 2: "AB" is drawn at 15dip and "CDEFG" (index 3 to the end) at
							// 9dip.
							spanText.setSpan(new AbsoluteSizeSpan(15, true), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							spanText.setSpan(new AbsoluteSizeSpan(9, true), 3, spanText.length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							dateTitles[i] = spanText;
							// For the selected date, the first two characters become the today
							// label and the spans are rebuilt over the same ranges, so that label
							// must also be two characters: "AB\nCDEFG" becomes today + "\nCDEFG".
							if (StringUtils.isEqual(currentSel, radioProgrammeDateData.getTime())) {
								selectedPosition = i;
								String today = getResourcesSafe().getString(com.beltevel.myradio.R.string.today);
								CharSequence oldChar = dateTitles[i];
								String oldString = oldChar.toString();
								String newString = today + oldString.substring(2, oldString.length());
								SpannableString spanText1 = new SpannableString(newString);
								spanText1.setSpan(new AbsoluteSizeSpan(15, true), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								spanText1.setSpan(new AbsoluteSizeSpan(9, true), 3, spanText1.length(),
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								dateTitles[i] = spanText1;
							}
						}
						setupViewPager(dateTitles, dateList);
					}
				}
			}

			@Override
			public void onError(int error, String errorMsg) {
				showNetError(true);
			}
		});
	}

	private void showNetError(boolean canShowNetError) {
		// The first call with true adds the no-network view to the root view (only once one
		// exists) and shows it; later calls with true show it again; false hides it. Every call
		// here passes true.
		if ((noNetView == null) && canShowNetError) {
			final View v = getView();
			if (v != null) {
				noNetView = new EmptyViewHelper().createNoNetView(v, new ThrottledClickListener(this) {
					@Override
					public void onValidClick(View v) {
						// 重新加载
						noNetView.setVisibility(View.GONE);
						// The retry hides the view first; if loading fails again, the second
						// branch shows it.
						loadDates();
					}
				});
				noNetView.setVisibility(View.VISIBLE);

				// The message text view, looked up from the fragment's root, is set to white each
				// time the no-network view is shown.
				TextView noNetMessageeTv = (TextView) getView().findViewById(com.beltevel.myradio.R.id.no_net_message_textview);
				noNetMessageeTv.setTextColor(getThemedContext().getResources().getColor(com.beltevel.myradio.R.color.white));
			}
		} else if (canShowNetError) {
			if ((noNetView != null) && (noNetView.getVisibility() != View.VISIBLE)) {
				noNetView.setVisibility(View.VISIBLE);
				TextView noNetMessageeTv = (TextView) getView().findViewById(com.beltevel.myradio.R.id.no_net_message_textview);
				noNetMessageeTv.setTextColor(getThemedContext().getResources().getColor(com.beltevel.myradio.R.color.white));
			}
		} else {
			if ((noNetView != null) && (noNetView.getVisibility() != View.GONE)) {
				noNetView.setVisibility(View.GONE);
			}
		}
	}

	private void setupViewPager(CharSequence[] title, ArrayList<RadioProgrammeDateData> mRadioProgrammeDateDataList) {
		// Titles, fragments and dateList share indexes, so tab i shows date i.
		titleItems = buildTitleItems(title);
		createFragments(titleItems, mRadioProgrammeDateDataList);
		// The adapter is not stored; its constructor receives the child fragment manager,
		// indicator, pager, page list and titles.
		new TabPagerAdapter(getChildFragmentManager(), tabIndicator, viewPager, fragments, titleItems);
		tabIndicator.setViewPager(viewPager);
		// Selecting the tab after setViewPager lets the indicator move the pager to the
		// preselected date.
		tabIndicator.setCurrentItem(selectedPosition);
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				selectedPosition = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		tabIndicator.setVisibility(View.VISIBLE);
	}

	/**
	 * 构建标题栏条目
	 *
	 * @param titleList
	 */
	private ArrayList<HorizontalItemBean> buildTitleItems(CharSequence[] titleList) {
		ArrayList<HorizontalItemBean> list = new ArrayList<>();
		// One bean per title, marked as coming from the programme list; an empty array gives an
		// empty list.
		for (int i = 0; i <= titleList.length - 1; i++) {
			HorizontalItemBean hBean = new HorizontalItemBean();
			hBean.setCharSequence(titleList[i]);
			hBean.setIsFromProgram(true);
			list.add(hBean);
		}
		return list;
	}

	/**
	 * 加载 Fragment
	 *
	 * @param hList
	 */
	private void createFragments(List<HorizontalItemBean> hList,
			List<RadioProgrammeDateData> mRadioProgrammeDateDataList) {
		// hList has one entry per date, so get(i) stays within the date list.
		for (int i = 0; i < hList.size(); i++) {
			RadioProgrammeFragment fragment = new RadioProgrammeFragment();
			RadioProgrammeDateData radioProgrammeDateData = mRadioProgrammeDateDataList.get(i);
			Bundle bundle = new Bundle();
			if (broadcastId != null) {
				bundle.putString("broadcast_id", broadcastId);
			}

			// Missing values are left out of the child's bundle, except program_id_flag, which is
			// put even when null.
			if (sourceType != -1) {
				bundle.putInt("source_flag", sourceType);
			}
			if (radioProgrammeDateData != null) {
				bundle.putString("radio_date", radioProgrammeDateData.getTime());
			}
			bundle.putString("program_id_flag", programId);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
	}
}
