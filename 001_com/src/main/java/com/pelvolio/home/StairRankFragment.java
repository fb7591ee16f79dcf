/*
 * Shows the ranking list page: one request for a page of rankings fills a ListView, and a failure
 * panel with a retry button appears when no data is held. readArguments sets the area tag and
 * whether the title bar shows before initViews builds the views. onActivityCreated logs a page
 * view and starts loadRankData. Each request is tagged with TAG so a new load cancels any earlier
 * one. Loading-indicator changes are posted to a Handler, which queues them on the current thread.
 * A row tap logs a click and opens a seniority or detail fragment, depending on the item's type.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.RankTopAdapter;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RecommendDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.RankTopAllData;
import com.pelvolio.dao.model.RankTopData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.seniority.fragment.SeniorityFragment5x;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PageClickListener;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h3>Description:</h3>
 * 排行榜列表页
 */
public class StairRankFragment extends KaolaBaseFragment implements View.OnClickListener {
	private static final Logger logger = LoggerFactory.getLogger(StairRankFragment.class);

	private static final String TAG = StairRankFragment.class.getSimpleName();

	private RankTopAdapter adapter;
	private ListView listView;
	private LinearLayout loadFailLayout;
	private TextView retryView;
	/**
	 * Replaced only by a non-empty response. An empty or failed load keeps the previous rows, so
	 * the list stays shown if data was already there.
	 */
	private List<RankTopData> rankList = new ArrayList<>();
	private String areaTag;
	private TextView titleView;
	private RelativeLayout titleLayout;
	private boolean showTitle = true;
	/**
	 * Neither value is changed in this class, so every load asks for page 1 with 20 items.
	 */
	private int pageIndex = 1;       // 当前页码
	private int pageSize = 20;       // 每页加载数量

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stair_rank, container, false);
		readArguments();
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The stat call and the loading indicator run after this method returns. loadRankData runs
		// at once.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// 页面点击统计
				sendPageViewStat();
				// 显示加载框
				showLoading();
			}
		});
		// 加载第一页数据
		loadRankData();
	}

	private void initViews(View view) {
		listView = (ListView) view.findViewById(R.id.lsrank);
		adapter = new RankTopAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// 加载失败页面控件
		loadFailLayout = (LinearLayout) view.findViewById(R.id.layout_load_fail);
		retryView = (TextView) view.findViewById(R.id.no_net_retry_textView);
		titleLayout = (RelativeLayout) view.findViewById(R.id.layout_title);
		retryView.setOnClickListener(this);

		if (showTitle) {
			titleLayout.setVisibility(View.VISIBLE);
			TitleBarHelper titleStyleUtil = new TitleBarHelper();
			titleView = titleStyleUtil.getMiddleTextView(view);
			titleView.setText(getString(R.string.play_board));
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			titleStyleUtil.getLeftImageView(view).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
			ImageView playImg = titleStyleUtil.getRightImageView(view);
			bindPlayerImage(playImg);
			playImg.setOnClickListener(playClickListener);
		} else {
			// When the title bar is hidden, onReadyHook is called here in its place.
			onReadyHook();
			titleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Wraps a throttled listener with page code "200019", the same page code both stat events
	 * report.
	 */
	PageClickListener playClickListener = new PageClickListener(new ThrottledClickListener(this) {
		@Override
		public void onValidClick(View v) {

		}
	}, "200019");

	private void loadRankData() {
		// 取消之前的请求
		VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
		// 网络不可用时不发请求,直接刷新显示状态
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					hideLoading();
				}
			});
			// When offline, no request is sent. The page shows the failure panel unless earlier
			// data is held.
			updateListVisibility();
		} else {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					showLoading();
				}
			});
			RecommendDao recommendDao = new RecommendDao(getActivity(), TAG);
			// The DAO is created with TAG so its request can be cancelled by
			// cancelAllRequest(TAG).
			recommendDao.getRankTopData(pageIndex, pageSize, new JsonResultCallback() {
				@Override
				public void onResult(Object result) {
					logger.info("requestAllLiveData : {}", result);
					// A result of any other type is ignored, so the loading indicator stays up and
					// the visibility is not updated.
					if (result instanceof RankTopAllData) {
						RankTopAllData rankTopAllData = (RankTopAllData) result;
						if (rankTopAllData != null && !ListUtil.isEmpty(rankTopAllData.getDataList())) {
							rankList = rankTopAllData.getDataList();
							adapter.setDataList(rankList);
							updateListVisibility();
						} else {
							updateListVisibility();
						}
					}
				}

				@Override
				public void onError(int error, String desc) {
					logger.warn("requestAllLiveData error: {}", error);
					updateListVisibility();
				}
			});
		}
	}

	/**
	 * 控制列表的显示状态:加载失败或有列表
	 */
	private void updateListVisibility() {
		// Posted so the hide is queued after a showLoading posted earlier on the same thread, and
		// does not run before it.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				hideLoading();
			}
		});
		if (ListUtil.isEmpty(rankList) || ListUtil.isEmpty(rankList)) {
			// INVISIBLE keeps the list's layout space while the failure panel and its retry text
			// are shown.
			listView.setVisibility(View.INVISIBLE);
			loadFailLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			loadFailLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 统计页面点击
	 */
	public void sendPageViewStat() {
		CommonEvent event = new CommonEvent();
		event.setEventCode("200019");
		event.setPage("200019");
		// areaTag stays null when the fragment has no arguments.
		event.setAreaTag(areaTag);
		StatisticsManager2.getInstance(getActivity()).logCommonEvent(event);
	}

	public void sendItemClickStat(String areaTag) {
		CommonEvent event = new CommonEvent();
		event.setEventCode("300016");
		event.setPage("200019");
		event.setAreaTag(areaTag);
		StatisticsManager2.getInstance(getActivity()).logCommonEvent(event);
	}

	/**
	 * 读取参数
	 */
	public void readArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			areaTag = bundle.getString("KEY_AREATAG");
			// With no arguments the title bar is shown, the default here and in the field.
			showTitle = bundle.getBoolean("key_have_title", true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.no_net_retry_textView:    // 点击重试
				// loadRankData cancels under TAG again before sending, so a retry always starts
				// with no request pending.
				VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
				loadRankData();
				break;
		}
	}

	/**
	 * listView item点击监听器
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int arg2,
								long arg3) {
			// The position is checked against rankList, so taps are ignored while nothing has
			// loaded.
			if (arg2 < 0 || arg2 >= rankList.size()) {
				return;
			}
			if (!NetworkUtils.isNetworkAvailable(v.getContext(), true)) {
				return;
			}
			RankTopData rankTopData = rankList.get(arg2);
			if (rankTopData != null) {
				String id = rankTopData.getId();
				// The item's id is sent as the event's area tag, not the fragment's areaTag.
				sendItemClickStat(id);
				String type = rankTopData.getType();
				String name = rankTopData.getName();
				// Type "1" opens SeniorityFragment5x with the page's area tag, where
				// String.valueOf turns a null tag into "null". Any other type opens
				// RankDetailFragment with the item's type, name and id.
				if (type.equals("1")) {
					Bundle bundle = new Bundle();
					bundle.putString("KEY_AREA_TAG", String.valueOf(areaTag));
					bundle.putString("NAME", name);
					getFragmentNavigator().startFragment(SeniorityFragment5x.class, bundle);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("TYPE", type);
					bundle.putString("NAME", name);
					bundle.putString("ID", id);
					bundle.putBoolean("have_tile_flag", true);
					getFragmentNavigator().startFragment(RankDetailFragment.class, bundle);
				}
			}
		}

	};

}
