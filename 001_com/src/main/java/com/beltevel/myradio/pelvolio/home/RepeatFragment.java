/*
 * Lets the user pick the weekdays a repeat setting applies to, and saves the picks as one
 * comma-joined string through AlarmSetting after every change. onCreateView builds the fixed
 * seven-day list and binds it to ReapeatAdapter. It then seeds the selection from the stored
 * string or, when nothing is stored, from the first five days. Selection state lives in two places
 * that must agree: the static map returned by ReapeatAdapter.getIsSelected(), keyed by list
 * position, and newlist, which holds the day strings in the order they were picked. Each click
 * updates both and rewrites the stored string.
 */
package com.beltevel.myradio.pelvolio.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.adapter.ReapeatAdapter;
import com.beltevel.myradio.pelvolio.util.AlarmSetting;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepeatFragment extends Fragment {

	public static final String TAG = RepeatFragment.class.getSimpleName();

	private static final Logger logger = LoggerFactory.getLogger(RepeatFragment.class);

	private static final String MONDAY = "星期一";
	private static final String TUESDAY = "星期二";
	private static final String WENSDAY = "星期三";
	private static final String THIRDAY = "星期四";
	private static final String FRIDAY = "星期五";
	private static final String SUNTEDAY = "星期六";
	private static final String SUNDAY = "星期日";

	/**
	 * Number of leading entries of list selected by default; with the order set in initData these
	 * are positions 0 through 4.
	 */
	private static final int DEFAULTCOUNT = 5;
	private ListView lv;
	private ReapeatAdapter mAdapter;
	private ArrayList<String> list;
	/**
	 * Count of selected days, kept in step with newlist; the shown code only logs it.
	 */
	private int checkNum = 0;
	private ArrayList<String> newlist;
	private String recordData;
	/**
	 * "0" when no stored value existed on entry, so defaults apply, and "1" when one did;
	 * setDefaultData and dataChanged both branch on it.
	 */
	private String isFirst;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
		View v = inflater.inflate(R.layout.fragment_repeate, null);
		lv = (ListView) v.findViewById(R.id.list);
		// Must run before setDefaultData, which adds to newlist, and before the adapter is built
		// from list.
		initData();

		TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
		titleStyleUtil.initTitleMiddleTextView(v).setText(R.string.repeattext);
		titleStyleUtil.initTitleLeftImageView(v).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		mAdapter = new ReapeatAdapter(list, getActivity());
		// The adapter is created before the selection is seeded because dataChanged calls
		// notifyDataSetChanged on it.
		lv.setAdapter(mAdapter);

		// 进入到重复界面的时候，判断Shared是否有保存数据,有.默认为选中，没有，则默认选中周一至周五
		if (AlarmSetting.getAudioRepeatTmp(getActivity()) != null) {

			isFirst = "1";

			String repeatData = AlarmSetting.getAudioRepeatTmp(getActivity());
			logger.info("RepeatFragment repeatData" + repeatData.toString());
			// Example: a value joined from MONDAY and WENSDAY splits into two entries, which
			// select positions 0 and 2 and are saved back unchanged.
			if (repeatData.contains(",")) {
				setDefaultData(repeatData.split(","));
			} else {
				// A stored "" still counts as present, so no day is selected and nothing is saved
				// until the user clicks a row.
				if (!repeatData.equals("")) {
					String[] oneData = { repeatData };
					setDefaultData(oneData);
				}
			}

		} else {
			isFirst = "0";
			setDefaultData(null);
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReapeatAdapter.ViewHolderRepeat holder = (ReapeatAdapter.ViewHolderRepeat) view.getTag();

				holder.cb.toggle();

				// The new checkbox state is written into the shared map by position, so the
				// adapter reads the same state.
				ReapeatAdapter.getIsSelected().put(position, holder.cb.isChecked());

				if (holder.cb.isChecked()) {

					checkNum++;
					// newlist grows in click order, so the saved string lists days in the order
					// they were picked, not in weekday order.
					newlist.add(list.get(position).toString());
				} else {
					checkNum--;
					newlist.remove(list.get(position).toString());
				}
				logger.info("重复已选中" + checkNum + "项" + newlist.size());
				// The whole selection is rewritten on every click; unchecking the last day saves
				// an empty string.
				formatRepeateDate(newlist);
			}
		});
		return v;
	}

	/**
	 * @Description 判断从Shared获取的数据,是否存在。不存在，默认选中周一至周五;存在，默认重复选中一周的几天
	 */
	public void setDefaultData(String newData[]) {

		if (isFirst.equals("0")) {
			for (int i = 0; i < DEFAULTCOUNT; i++) {

				ReapeatAdapter.getIsSelected().put(i, true);
			}
			checkNum = DEFAULTCOUNT;
			dataChanged(null);

		} else {

			// Strings that match none of the seven constants select no row.
			for (int i = 0; i < newData.length; i++) {
				if (newData[i].equals(MONDAY)) {
					ReapeatAdapter.getIsSelected().put(0, true);
				} else if (newData[i].equals(TUESDAY)) {
					ReapeatAdapter.getIsSelected().put(1, true);
				} else if (newData[i].equals(WENSDAY)) {
					ReapeatAdapter.getIsSelected().put(2, true);
				} else if (newData[i].equals(THIRDAY)) {
					ReapeatAdapter.getIsSelected().put(3, true);
				} else if (newData[i].equals(FRIDAY)) {
					ReapeatAdapter.getIsSelected().put(4, true);
				} else if (newData[i].equals(SUNTEDAY)) {
					ReapeatAdapter.getIsSelected().put(5, true);
				} else if (newData[i].equals(SUNDAY)) {
					ReapeatAdapter.getIsSelected().put(6, true);
				}

			}
			// Counts the entries as given, including any that matched no constant.
			checkNum = newData.length;
			dataChanged(newData);

		}
	}

	public void dataChanged(String newData[]) {

		// Redraws the rows from the selection map filled in just before.
		mAdapter.notifyDataSetChanged();
		if (isFirst.equals("0")) {

			newlist.add(MONDAY);
			newlist.add(TUESDAY);
			newlist.add(WENSDAY);
			newlist.add(THIRDAY);
			newlist.add(FRIDAY);
		} else {
			for (int i = 0; i < newData.length; i++) {
				// newlist is still empty at this point, so inserting at index i keeps the stored
				// order.
				newlist.add(i, newData[i]);

			}
		}
		formatRepeateDate(newlist);
	}

	/**
	 * @Description 将选中的日期拼接成以逗号分隔的字符串并保存
	 */
	public void formatRepeateDate(ArrayList<String> newlist) {
		// Example: [MONDAY, FRIDAY] builds MONDAY + "," + FRIDAY + ",", and the substring call
		// drops the trailing comma before saving; an empty list leaves the builder empty and "" is
		// saved.
		StringBuilder strb = new StringBuilder();
		for (int i = 0; i < newlist.size(); i++) {

			strb.append(newlist.get(i)).append(",");
		}

		if (strb.toString().equals("")) {
			AlarmSetting.saveAudioRepeatTmp(getActivity(), "");
		} else {
			recordData = strb.toString().substring(0, strb.toString().length() - 1);

			AlarmSetting.saveAudioRepeatTmp(getActivity(), recordData);
			logger.info("最终选中了" + AlarmSetting.getAudioRepeatTmp(getActivity()));
		}
	}

	public void initData() {
		// Index order here fixes the positions that setDefaultData maps each constant to.
		list = new ArrayList<String>();
		newlist = new ArrayList<String>();
		list.add(MONDAY);
		list.add(TUESDAY);
		list.add(WENSDAY);
		list.add(THIRDAY);
		list.add(FRIDAY);
		list.add(SUNTEDAY);
		list.add(SUNDAY);
	}
}
