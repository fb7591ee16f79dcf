/*
 * Shows a radio station's programme schedule as a full page. Once the enter animation ends, it
 * fetches the list of dates, turns each date into a two-line tab title, and builds one
 * RadioProgrammeFragment per date inside a ViewPager driven by a CategoryTabPageIndicator.
 * Arguments read in onCreateView (broadcast id, source type, programme id and broadcast name) set
 * the title and are copied into every child's bundle. No connection, a failed request or an empty
 * date list shows a no-network view, whose retry click calls loadDates again. On destroy it
 * cancels requests tagged with TAG and removes the child fragments it created.
 */
package com.pelvolio.home.player;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RadioProgrammeDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.HorizontalItemBean;
import com.pelvolio.dao.model.RadioProgrammeData;
import com.pelvolio.dao.model.RadioProgrammeDateData;
import com.pelvolio.dao.model.RadioProgrammeDateList;
import com.pelvolio.adapter.TabPagerAdapter;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.util.CategoryStatHelper;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.EmptyViewHelper;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.widget.viewpagerindicator.CategoryTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class OldRadioProgrammeFragment extends KaolaBaseFragment {

	/**
	 * Used both as the tag of the RadioProgrammeDao and as the tag whose requests onDestroy
	 * cancels.
	 */
	public final static String TAG = OldRadioProgrammeFragment.class.getName();

	private ImageView backButton;
	private CategoryTabPageIndicator tabIndicator;
	private ViewPager viewPager;
	private TextView titleView;
	private RelativeLayout tabLayout;
	private View noNetView;
	
	private RadioProgrammeDao radioProgrammeDao;

	private ArrayList<RadioProgrammeData> programmeList;
	private ArrayList<RadioProgrammeDateData> dateList;
	/**
	 * Child pages in date order; createFragments fills it, and the TabPagerAdapter, onDestroy and
	 * refreshChildFragments all use it.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();
	
	/**
	 * One tab title per date, with the same indexes as dateList.
	 */
	private CharSequence[] dateTitles;
	private ArrayList<HorizontalItemBean> titleItems;
	/**
	 * Index of the tab to open: the date matching the server's selected value, left at 0 when none
	 * matches, then the page the user picks.
	 */
	private int selectedPosition;
	
	/**
	 * Stays -1 when the argument is missing, and in that case no source flag is given to the
	 * children.
	 */
	private int sourceType;
	private String broadcastId;
	private String programId;
	private String broadcastName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Wrapping the context in the programme-list theme makes the views inflated below, such as
		// the tab indicator, pick up that style.
		Context contextThemeWrapper = new ContextThemeWrapper(getSafeContext(), com.beltevel.myradio.R.style.Theme_TabPageIndicatorBroadcastProgramList);            
		// clone the inflater using the ContextThemeWrapper
		View view = inflater.cloneInContext(contextThemeWrapper).inflate(com.beltevel.myradio.R.layout.fragment_radio_old_programme, container, false);

		// Arguments are read before initTitleBar runs, because the title falls back to a fixed
		// string only when broadcastName is still empty.
		Bundle bundle = getArguments();
		if(bundle != null) {
			sourceType = bundle.getInt("broadcast_list_source_type", -1);		
			broadcastId = bundle.getString("broadcast_id_flag");
			programId = bundle.getString("program_id_flag");
			broadcastName = bundle.getString("broadcast_name");
		}
		initTitleBar(view);
		onViewReady(view);
		return view;
	}

	@Override
	protected void onViewReady(View view) {
		tabIndicator = (CategoryTabPageIndicator) view.findViewById(com.beltevel.myradio.R.id.radio_programme_tabPageIndicator);
		viewPager = (ViewPager) view.findViewById(com.beltevel.myradio.R.id.radio_programme_view_pager);
		tabLayout = (RelativeLayout) view.findViewById(com.beltevel.myradio.R.id.radio_programme_tabPageIndicator_trans_layout);

		// Fresh empty lists; loadDates later replaces dateList wholesale with the server result.
		programmeList = new ArrayList<>();
		dateList = new ArrayList<>();
	}
	
	@Override
	protected void onEnterAnimationEnd(boolean enter, Animation animation) {
		super.onEnterAnimationEnd(enter, animation);
		// Dates are fetched only once the enter animation has ended, not when the view is created.
		loadDates();
	}
	
	private void loadDates(){
		// Without a connection no request is made, and the no-network view's retry is the way back
		// in.
		if(!NetworkUtils.isNetworkConnected(getActivity())){
			showNetError(true);
			return;
		}
		
		// The DAO is created once and reused on retries.
		if(radioProgrammeDao == null){
			radioProgrammeDao = new RadioProgrammeDao(getSafeContext(), TAG);
		}
		radioProgrammeDao.getRadioDate(new JsonResultCallback() {
			
			@Override
			public void onResult(Object obj) {
				if(obj instanceof RadioProgrammeDateList){
					// getSelected names the date to preselect; it is compared with each entry's
					// getTime value, not with the text shown.
					dateList = ((RadioProgrammeDateList)obj).getDataList();
					if(ListUtil.isEmpty(dateList)){
						showNetError(true);
					}else{
						int size = dateList.size();
						String currentSel = ((RadioProgrammeDateList)obj).getSelected();
						dateTitles = new CharSequence[size];
						for (int i = 0; i < size; i++) {
							RadioProgrammeDateData radioProgrammeDateData = dateList.get(i);
							// Each title is the weekday, a newline, then the date text: weekday
							// "AB" and date "CDEFG" give "AB\nCDEFG".
							StringBuilder stringBuilder = new StringBuilder(radioProgrammeDateData.getWeekDay());
							stringBuilder.append("\n");
							stringBuilder.append(radioProgrammeDateData.getDateTime());
							SpannableString spanText = new SpannableString(stringBuilder);
							// The ranges assume a two-character weekday, so the newline sits at
							// index 2: "AB" is drawn at 15dip and index 3 to the end ("CDEFG") at
							// 9dip, leaving the newline unstyled.
							spanText.setSpan(new AbsoluteSizeSpan(15, true), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							spanText.setSpan(new AbsoluteSizeSpan(9, true), 3, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							dateTitles[i] = spanText;
							// For the selected date, the first two characters are swapped for the
							// today label and the spans are rebuilt over the same ranges, so that
							// label also needs two characters: "AB\nCDEFG" becomes today +
							// "\nCDEFG".
							if (StringUtils.isEqual(currentSel, radioProgrammeDateData.getTime())) {
								selectedPosition = i;
								String today = getAppResources().getString(com.beltevel.myradio.R.string.today);
								CharSequence oldChar = dateTitles[i];
								String oldString = oldChar.toString();
								String newString = today + oldString.substring(2, oldString.length());
								SpannableString spanText1 = new SpannableString(newString);
								spanText1.setSpan(new AbsoluteSizeSpan(15, true), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								spanText1.setSpan(new AbsoluteSizeSpan(9, true), 3, spanText1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								dateTitles[i] = spanText1;
							}
						}

						// The tab layout is made visible only after the pages are built; the error
						// paths never touch it.
						setupViewPager(dateTitles, dateList);
						tabLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			
			@Override
			public void onError(int error, String errorMsg) {
				// Any request error is shown the same way as a missing connection.
				showNetError(true);
				
			}
		});
	}

	private void setupViewPager(CharSequence[] title, ArrayList<RadioProgrammeDateData> mRadioProgrammeDateDataList){
		// Titles, fragments and dateList line up by index, so tab i shows the schedule for date i.
		titleItems = buildTitleItems(title);
		createFragments(titleItems, mRadioProgrammeDateDataList);
		// The adapter is not kept; its constructor receives the child fragment manager, indicator,
		// pager, page list and titles.
		new TabPagerAdapter(getChildFragmentManager(), tabIndicator, viewPager, fragments, titleItems);
		tabIndicator.setViewPager(viewPager);
		// Preselection runs after setViewPager so the indicator has a pager to move to the chosen
		// date.
		tabIndicator.setCurrentItem(selectedPosition);
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Only the selected index is tracked; the scroll callbacks do nothing.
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
	 * @param titleList
	 */
	public static ArrayList<HorizontalItemBean> buildTitleItems(CharSequence[] titleList) {
		ArrayList<HorizontalItemBean> list = new ArrayList<>();
		// Copies each title into a bean marked as coming from the programme list; an empty array
		// gives an empty list.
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
	 * @param hList
	 */
	private void createFragments(List<HorizontalItemBean> hList, List<RadioProgrammeDateData> mRadioProgrammeDateDataList) {
		// hList was built from the titles, which have one entry per dateList item, so get(i) stays
		// in range.
		for (int i = 0; i < hList.size(); i++) {
			RadioProgrammeFragment fragment = new RadioProgrammeFragment();
			RadioProgrammeDateData radioProgrammeDateData = mRadioProgrammeDateDataList.get(i);
			Bundle bundle = new Bundle();
			if(broadcastId != null) {
				bundle.putString("broadcast_id", broadcastId);
			}

			// Each child gets only the keys that have values, except program_id_flag, which is put
			// even when null.
			if(sourceType != -1) {
				bundle.putInt("source_flag", sourceType);
			}
			if(radioProgrammeDateData != null) {
				// The child is told its date by getTime, the same value used to match the selected
				// date.
				bundle.putString("radio_date", radioProgrammeDateData.getTime());
			}
			bundle.putString("program_id_flag", programId);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
	}
	
    private void initTitleBar(View view) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
		int transparentColor = CompatUtils.getThemeColorWithTheme(getSafeContext(), com.beltevel.myradio.R.color.transparent_color,null);
        titleStyleUtil.setTitleBackground(view, transparentColor);
        titleView = titleStyleUtil.getMiddleTextView(view);
        if(TextUtils.isEmpty(broadcastName)) {
        	titleView.setText(com.beltevel.myradio.R.string.programme_title_string);
        } else {
			titleView.setText(broadcastName);
        }
        this.backButton = titleStyleUtil.getLeftImageView(view);
        backButton.setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                // Back presses are routed through the activity, and any exception thrown here is
                // only printed.
                try {
                	getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    
	private void showNetError(boolean canShowNetError) {
		// Three cases: the first call with true adds the no-network view to the fragment's root
		// view (only once a root exists) and shows it; later calls with true show it again; false
		// hides it. Every call in this class passes true.
		if ((noNetView == null) && canShowNetError) {
			final View v = getView();
			if (v != null) {
				noNetView = new EmptyViewHelper().createNoNetView(v,
						new ThrottledClickListener(this) {
							@Override
							public void onValidClick(View v) {
								// 重新加载
								noNetView.setVisibility(View.GONE);
								// The view is hidden before reloading; if the load fails again,
								// the second branch shows it once more.
								loadDates();
							}
						});
				noNetView.setVisibility(View.VISIBLE);
			}
		} else if (canShowNetError) {
			if ((noNetView != null)
					&& (noNetView.getVisibility() != View.VISIBLE)) {
				noNetView.setVisibility(View.VISIBLE);
			}
		} else {
			if ((noNetView != null)
					&& (noNetView.getVisibility() != View.GONE)) {
				noNetView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.viewPager = null;
		// Requests still in flight under TAG are cancelled so their callbacks are not delivered to
		// a destroyed fragment.
		VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
		CategoryStatHelper.clearListeners();
			
		try {
			// The child pages are removed in one transaction; commitAllowingStateLoss avoids the
			// exception a plain commit throws after state is saved, and any other exception is
			// printed.
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				for(int i = 0; i < fragments.size(); i++){
					Fragment f = fragments.get(i);
					if(f != null){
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
		// Each time the page is shown again, every date page is asked to refresh.
		if(!hidden){
			refreshChildFragments();
		}
	}
	
	private void refreshChildFragments() {
		// The cast holds because createFragments only adds RadioProgrammeFragment instances.
		for(Fragment fragment : fragments){
			((RadioProgrammeFragment) fragment).refresh();
		}
	}
}
