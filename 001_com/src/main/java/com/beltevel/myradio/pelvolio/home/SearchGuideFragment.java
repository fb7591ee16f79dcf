/*
 * Builds the search guide screen shown before a search runs: a grid of hot search words, three per
 * row, and a list of recent search words, both loaded through DataUtil and rebuilt from scratch
 * whenever they are drawn. Tapping any word goes through fillAndSearch, which records it as
 * recent, redraws the recent list and hands the word to the attached SearchTopView to run the
 * search. setSearchTopView must be called first, since fillAndSearch does nothing while the view
 * is null and search dereferences it directly. Creating the view reports an enter-page statistics
 * event and, after a delay, asks the top view to show the input method.
 */
package com.beltevel.myradio.pelvolio.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.DataUtil;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.StringUtil;
import com.beltevel.myradio.pelvolio.widget.SearchTopView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchGuideFragment extends Fragment implements OnClickListener, ISearchControll{

	private static final Logger logger = LoggerFactory.getLogger(SearchGuideFragment.class);
	
	public static final String TAG = SearchGuideFragment.class.getSimpleName();
	
	// 搜索界面初始化延迟时间
	public static final long DELAY_TIME_SHOW_INPUT = 500;
	
	private View mView, mRecentLayout;
	private LinearLayout mHotTagLayout, mRecentTagLayout;

	private LayoutInflater mInflater;
	
	private List<String> mHotStrings = new ArrayList<String>();
	private List<String> mRecentStrings = new ArrayList<String>();
	
	private SearchTopView mSearchView;
	
	public SearchGuideFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mInflater = LayoutInflater.from(getActivity());
		mView = mInflater.inflate(R.layout.fragment_search_guide, null);
		// Only the clear-all-history button is routed to this fragment's own onClick; word taps
		// use per-view listeners.
		mView.findViewById(R.id.tv_clear_all_history).setOnClickListener(this);
		initHotTagsLayout();
		initRecentTagsLayout();
		reportEnterPageEvent();
		// The input method request runs on the view's queue after DELAY_TIME_SHOW_INPUT
		// milliseconds, and it does nothing if no SearchTopView has been set by then.
		mView.postDelayed(new Runnable() {
					@Override
					public void run() {
					    showInputMethodHere();
					}
				}, DELAY_TIME_SHOW_INPUT);
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		
	}
	
	
	public void setSearchTopView(SearchTopView topView) {
		mSearchView = topView;
	}
	
	/**
	 * 初始化热门搜索
	 */
	public void initHotTagsLayout() {
		
		mHotTagLayout = (LinearLayout) mView.findViewById(R.id.search_hot_tag_layout);
		if (null != mHotTagLayout) {
			
			mHotTagLayout.removeAllViews();
			
			synchronized (mHotStrings) {
				mHotStrings = DataUtil.getSearchHotTag(getActivity());
				// Each inflated row holds up to three words. With 7 words, i takes 0, 3 and 6,
				// giving three rows; the last row shows only its left text because 7 and 8 are not
				// less than the size.
				for (int i = 0; i < mHotStrings.size(); i += 3) {
					
					LinearLayout hotTagLayout =  (LinearLayout) mInflater
							.inflate(R.layout.search_hot_item, null);
					
					TextView tvl = (TextView) hotTagLayout.findViewById(R.id.search_item_left);
					TextView tvm = (TextView) hotTagLayout.findViewById(R.id.search_item_middle);
					TextView tvr = (TextView) hotTagLayout.findViewById(R.id.search_item_right);
					
					// The left slot is always filled, since the loop condition guarantees index i
					// exists.
					tvl.setText(mHotStrings.get(i));
					tvl.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							fillAndSearch(((TextView) arg0).getText().toString());
						}
					});
				
					if(i + 1 < mHotStrings.size()){
						tvm.setText(mHotStrings.get(i + 1));
						tvm.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								fillAndSearch(((TextView) arg0).getText().toString());
							}
						});
					}else{
						// Missing slots are hidden with GONE so that a partial last row shows no
						// empty, clickable text.
						tvm.setVisibility(View.GONE);
					}
					
					if(i + 2 < mHotStrings.size()){
						tvr.setText(mHotStrings.get(i + 2));
						tvr.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								
								fillAndSearch(((TextView) arg0).getText().toString());
							}
						});
					}else{
						tvr.setVisibility(View.GONE);
					}
				
					mHotTagLayout.addView(hotTagLayout);
				}
			}
		}
	}
	
	
	public void initRecentTagsLayout() {
		// 从记录中获取最近热点
		mRecentStrings = DataUtil.getSearchRecentTag(getActivity());
		
		mRecentLayout = mView.findViewById(R.id.recent_info_layout);
		// When ListUtils.equalsNull reports the list as absent, the whole recent section is hidden
		// with INVISIBLE, which still keeps its space in the layout.
		if (ListUtils.equalsNull(mRecentStrings)) {
			mRecentLayout.setVisibility(View.INVISIBLE);
		} else {
			mRecentLayout.setVisibility(View.VISIBLE);
			mRecentTagLayout = (LinearLayout) mRecentLayout.findViewById(R.id.recent_tag_layout);
			if (null != mRecentTagLayout) {
				
				// Old rows are removed first, so repeated calls from updateRecentTagsLayout
				// replace the list instead of appending duplicates.
				mRecentTagLayout.removeAllViews();
				
				synchronized (mRecentStrings) {
					for (int i = 0; i < mRecentStrings.size(); i++) {
						RelativeLayout recentTagLayout =  (RelativeLayout) mInflater
								.inflate(R.layout.item_search_recent_word, null);
						TextView title = (TextView) recentTagLayout.findViewById(R.id.tv_title);
						title.setText(mRecentStrings.get(i));
						// The word is stored as the view's tag, and the click handler reads the
						// tag rather than the displayed text, skipping empty words.
						title.setTag(mRecentStrings.get(i));
						title.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								String word = (String)arg0.getTag();
								if (!TextUtils.isEmpty(word)) {
									fillAndSearch(word);
								}								
							}
						});
						mRecentTagLayout.addView(recentTagLayout);
					}
				}
			}
		}
	}
	
	/**
	 * 更新历史搜索记录视图
	 */
	private void updateRecentTagsLayout() {
		mRecentStrings.clear();
		// initRecentTagsLayout reloads the list itself, so the recent words are read from DataUtil
		// twice per update.
		mRecentStrings = DataUtil.getSearchRecentTag(getActivity());
		initRecentTagsLayout();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tv_clear_all_history:
			// The in-memory list and the stored history are both cleared before the section is
			// rebuilt from storage.
			mRecentStrings.clear();
			DataUtil.clearAllSearchRecentTags(getActivity());
			updateRecentTagsLayout();
			break;
		}
		
	}
	
	/**
	 * 显示输入法
	 */
	private void showInputMethodHere() {
		if(null != mSearchView ){
			mSearchView.showInputMethodHere();
		}
	}

	
	/**
	 * Records the word, redraws the recent list, then fills the top view, hides the keyboard and
	 * starts the search; empty words are ignored entirely.
	 */
	public void fillAndSearch(String word){
		if(null != mSearchView && !StringUtil.isEmpty(word)){
			DataUtil.addSearchRecentTag(getActivity(), word);

			updateRecentTagsLayout();
			
			mSearchView.setSearchText(word);
			mSearchView.hideInputMethodHere();
			mSearchView.startSearch(word);
		}
	}

	@Override
	public void search(String tag) {
		mSearchView.hideInputMethodHere();
		DataUtil.addSearchRecentTag(getActivity(), tag);
		updateRecentTagsLayout();
	}

	@Override
	public int getResultCount() {
		// Always 0, because this fragment shows suggestions and holds no results.
		return 0;
	}

	@Override
	public void clearResult() {
		
	}

	@Override
	public void cancel() {
		try {
			// Cancelling delegates to the activity's back handling; any exception, such as the one
			// thrown when getActivity returns null after detaching, is swallowed.
			getActivity().onBackPressed();
		} catch (Exception e) {
			
		}
	}

	@Override
	public void reset() {
		
	}
	
	private void reportEnterPageEvent() {
		StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(),
				"200008");
	}
}
