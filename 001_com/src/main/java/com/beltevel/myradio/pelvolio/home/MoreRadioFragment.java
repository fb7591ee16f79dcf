/*
 * Shows the radio list for one label whose id and name arrive in the fragment arguments.
 * Recommendation data is fetched for that label, and the first group's items are pushed into
 * RadioListAdapter. Pull-to-refresh fetches again, while load-more only marks the footer as having
 * no more. Tapping a row opens DetailFragment for that radio. The title bar's play image is
 * registered with PlayingAnimationManager between onResume and onPause.
 */
package com.beltevel.myradio.pelvolio.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.adapter.RadioListAdapter;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.RecommendDao;
import com.beltevel.myradio.pelvolio.dao.VolleyManager;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.dao.model.RecommendData;
import com.beltevel.myradio.pelvolio.util.FragmentUtils;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;
import com.beltevel.myradio.pelvolio.widget.PlayingAnimationView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MoreRadioFragment extends Fragment {
	private static final Logger logger = LoggerFactory.getLogger(MoreRadioFragment.class);
	public static final String TAG = MoreRadioFragment.class.getSimpleName();
	public static final String KEY_LABEL_NAME = "KEY_LABEL_NAME";
	public static final String KEY_LABEL_ID = "KEY_LABEL_ID";
	
	private RefreshListView mListView;
	private RadioListAdapter mAdapter;
	/**
	 * Replaced wholesale by each response; item clicks index into this list, so it has to match
	 * the adapter's data.
	 */
	private List<DataListItem> mDataList = new ArrayList<DataListItem>();
	
	private ImageView mImgBack;
	private ImageView mImgPlay;
	private TextView mTextViewTitle;
	private PlayingAnimationView mPlayingAnimationView;
	
	/**
	 * Kept so a pull-to-refresh reloads the same label.
	 */
	private long mLabelId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more_radio, null);
		
		TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
		mImgBack = titleStyleUtil.initTitleLeftImageView(view);
		mImgBack.setOnClickListener(mOnClickListener);
		mTextViewTitle = titleStyleUtil.initTitleMiddleTextView(view);
		mImgPlay = titleStyleUtil.initTitleRightImageView(view);
		mImgPlay.setOnClickListener(mOnClickListener);
		
		mPlayingAnimationView = new PlayingAnimationView(getActivity());
		
		mListView = (RefreshListView) view.findViewById(R.id.moreRadioListView);
		mListView.setOnRefreshListener(mOnRefreshListener);
		
		// The adapter receives the title play image, the animation view and TAG.
		mAdapter = new RadioListAdapter(getActivity(), mImgPlay, mPlayingAnimationView, TAG);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		
		// Without arguments no request is made and the list stays empty; a missing id key reads as
		// 0 from getLong.
		if (getArguments() != null) {
			String labelName = getArguments().getString(KEY_LABEL_NAME);
			if (labelName != null) {
				mTextViewTitle.setText(labelName);
			}
			mLabelId = getArguments().getLong(KEY_LABEL_ID);
			getData(mLabelId);
		}
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Removes whatever follow listener is registered under this fragment's TAG.
		UserDataCacheManager.getInstance().removeOnRadioFollowChangedListener(TAG);
		
		// Cancels requests registered under TAG, the same tag passed to RecommendDao in getData.
		VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with removePlayerImage in onPause, so the image is registered only while the
		// fragment is resumed.
		PlayingAnimationManager.getInstance(getActivity()).addPlayerImage(mImgPlay);
	}
	
	@Override
	public void onPause() {
		PlayingAnimationManager.getInstance(getActivity()).removePlayerImage(mImgPlay);
		super.onPause();
	}
	
	RefreshView.OnRefreshListener mOnRefreshListener = new RefreshView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			getData(mLabelId);
		}
		@Override
		public void onLoadMore() {
			// There is no paging; the list is always one response.
			mListView.setFooterInfoNoMore();
		}
	};
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == mImgBack.getId()) {
				getActivity().onBackPressed();
			} else if (v.getId() == mImgPlay.getId()) {
				((IPlayerFragmentControll) getActivity()).showPlayerFragment();
			}
		}
	};
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position is used directly as an index into mDataList.
			DataListItem dataListItem = mDataList.get(position);
			if (dataListItem != null) {
				String radioId = String.valueOf(dataListItem.getRid());

				Bundle bundle = new Bundle();
				bundle.putString("KEY_RADIO_ID", radioId);
				bundle.putString("KEY_RESOURCE_TYPE", dataListItem.getRtype());
				FragmentUtils.createFragment(getActivity(), DetailFragment.TAG, bundle);
			}
		}
	};
	
	private void getData(long lableId) {
		// The request key is the label id followed by an underscore, e.g. label 25 becomes "25_".
		new RecommendDao(getActivity(), TAG).getRecommendData(lableId + "_", new JsonResultCallback() {
			
			@Override
			public void onResult(Object obj) {
				// Both the result and the error paths stop the refresh indicator first.
				mListView.onRefreshComplete();
				
				RecommendData data = (RecommendData) obj;
				// Only the first group of the response is shown; any other groups are ignored.
				mDataList = data.getDataList().get(0).getDataList();
				mAdapter.updateData(mDataList);
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onError(int error) {
				// On error the list keeps whatever data it already showed.
				logger.warn("Recommend request failed: {}", error);
				mListView.onRefreshComplete();
			}
		});
	}
}
