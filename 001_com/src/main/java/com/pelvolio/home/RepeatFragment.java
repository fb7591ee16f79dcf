/*
 * Lets the user pick the weekdays an alarm repeats on and stores them as one comma-joined string
 * through AlarmPreferences. onCreateView builds the seven weekday labels first, then restores the
 * stored choice: a stored string is split and its days are checked, while no stored value checks
 * Monday to Friday. setCheckedDays marks positions in the adapter's shared checked map, then
 * restoreSelection refreshes the list, fills selectedDays and writes them back through
 * saveSelection. Each row tap toggles that day, updates the map and selectedDays, and saves again
 * at once.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.CheckListAdapter;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.util.AlarmPreferences;
import com.pelvolio.util.TitleBarHelper;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepeatFragment extends KaolaBaseFragment {

	public static final String TAG = RepeatFragment.class.getSimpleName();

	private static final Logger logger = LoggerFactory.getLogger(RepeatFragment.class);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_repeate, container, false);
		listView = (ListView) view.findViewById(R.id.list);
		// Must run before the adapter is built and before setCheckedDays, because both use
		// weekDays and selectedDays, which are created here.
		onFirstLoad();
		TitleBarHelper titleStyleUtil = new TitleBarHelper();
		titleStyleUtil.getMiddleTextView(view).setText(R.string.repeattext);
		titleStyleUtil.getLeftImageView(view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		adapter = new CheckListAdapter(weekDays, getActivity());
		listView.setAdapter(adapter);
		// savedFlag has to be set before setCheckedDays runs, since that method and
		// restoreSelection branch on it. A stored empty string sets the flag to "1" but checks
		// nothing.
		if (AlarmPreferences.getAudioRepeat(getActivity()) != null) {
			savedFlag = "1";
			String repeatData = AlarmPreferences.getAudioRepeat(getActivity());
			logger.debug("RepeatFragment repeatData:{}", repeatData);
			if (!repeatData.contains(",")) {
				if (!repeatData.equals("")) {
					String[] oneData = new String[]{repeatData};
					setCheckedDays(oneData);
				}
			} else {
				// For example, "星期一,星期三" splits into two labels, which check rows 0 and 2 and set
				// selectedCount to 2.
				String[] newData = repeatData.split(",");
				setCheckedDays(newData);
			}
		} else {
			savedFlag = "0";
			setCheckedDays((String[]) null);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// The row's ViewHolder is read from the clicked view's tag, so the checkbox is
				// toggled in place without rebinding the row. Its new state is copied into the
				// shared map so that recycled rows show it too.
				CheckListAdapter.ViewHolder holder = (CheckListAdapter.ViewHolder) arg1.getTag();
				holder.checkBox.toggle();
				CheckListAdapter.getCheckedMap().put(arg2, holder.checkBox.isChecked());
				if (holder.checkBox.isChecked()) {
					selectedCount++;
					selectedDays.add(weekDays.get(arg2).toString());
				} else {
					selectedCount--;
					selectedDays.remove(weekDays.get(arg2).toString());
				}
				logger.debug("重复:已选中:{},项:{}", selectedCount, selectedDays.size());
				// Every toggle is saved at once, so there is no separate confirm step.
				saveSelection(selectedDays);
			}
		});

		return view;
	}

	private ListView listView;
	private ArrayList<String> weekDays;
	private ArrayList<String> selectedDays;
	private CheckListAdapter adapter;
	/**
	 * Counts checked days. It is set by setCheckedDays and changed by one on each tap.
	 */
	private int selectedCount = 0;
	/**
	 * "1" when AlarmPreferences held a repeat value, "0" when it held none. It picks between the
	 * weekday default and the stored days.
	 */
	private String savedFlag;
	private String savedDays;

	public void setCheckedDays(String[] newData) {
		// With no stored value, rows 0 to 4 (Monday to Friday) are checked, and the same five
		// labels are then saved as the default.
		if (savedFlag.equals("0")) {
			for (int i = 0; i < 5; i++) {
				CheckListAdapter.getCheckedMap().put(i, true);
			}
			selectedCount = 5;
			restoreSelection((String[]) null);
		} else {
			for (int i = 0; i < newData.length; i++) {
				// Each label maps to its row in weekDays, from 0 for Monday to 6 for Sunday. A
				// label that matches none checks no row, but it is still counted and added to
				// selectedDays.
				if (newData[i].equals("星期一")) {
					CheckListAdapter.getCheckedMap().put(0, true);
				} else if (newData[i].equals("星期二")) {
					CheckListAdapter.getCheckedMap().put(1, true);
				} else if (newData[i].equals("星期三")) {
					CheckListAdapter.getCheckedMap().put(2, true);
				} else if (newData[i].equals("星期四")) {
					CheckListAdapter.getCheckedMap().put(3, true);
				} else if (newData[i].equals("星期五")) {
					CheckListAdapter.getCheckedMap().put(4, true);
				} else if (newData[i].equals("星期六")) {
					CheckListAdapter.getCheckedMap().put(5, true);
				} else if (newData[i].equals("星期日")) {
					CheckListAdapter.getCheckedMap().put(6, true);
				}
			}
			selectedCount = newData.length;
			restoreSelection(newData);
		}
	}

	public void restoreSelection(String[] newData) {

		// The adapter must already exist here, so this runs only after onCreateView has assigned
		// it.
		adapter.notifyDataSetChanged();
		if (savedFlag.equals("0")) {
			selectedDays.add("星期一");
			selectedDays.add("星期二");
			selectedDays.add("星期三");
			selectedDays.add("星期四");
			selectedDays.add("星期五");
		} else {
			for (int i = 0; i < newData.length; i++) {
				// selectedDays is empty at this point, so inserting at index i keeps the stored
				// order.
				selectedDays.add(i, newData[i]);
			}
		}
		saveSelection(selectedDays);
	}

	public void saveSelection(ArrayList<String> newlist) {

		StringBuilder strb = new StringBuilder();
		for (int i = 0; i < newlist.size(); i++) {
			strb.append(newlist.get(i)).append(",");
		}
		if (strb.toString().equals("")) {
			AlarmPreferences.setAudioRepeat(getActivity(), "");
		} else {
			// Drops the trailing comma. For example, [星期一, 星期三] is written as "星期一,星期三", and an
			// empty list is written as "".
			savedDays = strb.toString().substring(0, strb.toString().length() - 1);
			AlarmPreferences.setAudioRepeat(getActivity(), savedDays);
			logger.debug("最终选中了:{}", AlarmPreferences.getAudioRepeat(getActivity()));
		}
	}

	@Override
	protected void onFirstLoad() {
		weekDays = new ArrayList<>();
		selectedDays = new ArrayList<>();
		weekDays.add("星期一");
		weekDays.add("星期二");
		weekDays.add("星期三");
		weekDays.add("星期四");
		weekDays.add("星期五");
		weekDays.add("星期六");
		weekDays.add("星期日");
	}
}
