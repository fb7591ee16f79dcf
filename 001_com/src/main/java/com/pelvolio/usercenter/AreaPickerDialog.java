/*
 * Shows a bottom-anchored dialog with two cycling wheels, provinces and cities, fed from the
 * presenter's lists, and submits the chosen pair as the user's address. show inflates the layout
 * before setupWheels runs, because every wheel lookup goes through rootView. The current choice
 * lives in the province, provinceCode, city and cityCode fields, which setup and the selection
 * listener keep updated. Choosing a province rebuilds the city wheel and resets the city to the
 * first entry of that list. Confirm joins the fields into a display address and a code string and
 * passes them to UserManager.updateProfile with action code 6.
 */
package com.pelvolio.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AreaDataCity;
import com.pelvolio.dao.model.AreaDataProvince;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.createalbum.CreateAlbumPresenter;
import com.pelvolio.home.createalbum.FillInAlbumFragment;
import com.pelvolio.user.UserManager;
import com.pelvolio.widget.wheelwidget.InputValidator;
import com.pelvolio.widget.wheelwidget.TosAdapterView;
import com.pelvolio.widget.wheelwidget.TosGallery;
import com.pelvolio.widget.wheelwidget.WheelTextView;
import com.pelvolio.widget.wheelwidget.WheelView;

import java.util.ArrayList;

public class AreaPickerDialog {
	
	private Dialog dialog;
	private View rootView;
	private CreateAlbumPresenter presenter;

	private WheelView provinceWheel;
	private WheelView cityWheel;

	private ArrayList<AreaDataCity> cities;
	private ArrayList<AreaDataProvince> provinces;
	private ProvinceAdapter provinceAdapter;
	private CityAdapter cityAdapter;
	/**
	 * Current wheel choice, read by the confirm button; city and cityCode are null when the chosen
	 * province has no cities.
	 */
	private String province;
	private String city;
	private String address;
	private String provinceCode;
	private String cityCode;
	private String addressCode;
	
	
	public AreaPickerDialog(CreateAlbumPresenter presenter) {
		this.presenter = presenter;
	}
	
	/**
	 * Each call builds a new Dialog and new views, so the wheels reflect the presenter's lists at
	 * that moment.
	 */
	public void show(FillInAlbumFragment fragment) {
		dialog = new Dialog(fragment.getActivity(), R.style.play_fragment_dialog_style);
		rootView = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_wheel_area, null);
		dialog.setContentView(rootView);
		
		setupWheels(fragment.getActivity());
		
		Window window = dialog.getWindow();  
        window.setWindowAnimations(R.style.mystyle);  //添加动画  
        window.setGravity(Gravity.BOTTOM);
        // Width is forced to MATCH_PARENT so the bottom-anchored dialog spans the screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        
		TextView cancelBtn = (TextView) rootView.findViewById(R.id.cancelBtn);
		TextView confirmBtn = (TextView) rootView.findViewById(R.id.confirmBtn);
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dash-joined name is used unless both names are present and equal: province
				// "A" with city "B" gives "A-B", while "A" with "A" gives just "A". The code is
				// always dash-joined, e.g. "11" and "1101" give "11-1101".
				if (province == null || city == null || !province.equals(city)) {
					address = province + "-" + city;
				} else {
					address = province;
				}
				addressCode = provinceCode + "-" + cityCode;
				UserCenterUserInfoData userInfoData = new UserCenterUserInfoData();
				userInfoData.setAddress(address);
				userInfoData.setAddressCode(addressCode);
				// 6 = address update
				UserManager.getInstance().updateProfile(6, userInfoData);
			}
		});
        
	}
	

	/**
	 * Replaces the province list and adapter, then loads the first province's cities so both
	 * wheels start aligned at index 0.
	 */
	private void loadProvinces(Context context) {
		provinces = presenter.getProvinces();
		provinceAdapter = new ProvinceAdapter(context, provinces);
		provinceWheel.setAdapter(provinceAdapter);
		loadCities(context, 0);
	}

	/**
	 * Looks up the city wheel on every call and swaps in a new adapter for the given province
	 * index. The current city is reset to the new list's first entry, or to null when the list is
	 * null or empty, so a city from an earlier province is never kept.
	 */
	private void loadCities(Context context, int curProvincePosition) {
		cityWheel = (WheelView) rootView.findViewById(R.id.cityWheel);
		cityWheel.setScrollCycle(true);
		cities = presenter.getCityList(curProvincePosition);
		cityAdapter = new CityAdapter(context, cities);
		cityWheel.setAdapter(cityAdapter);

		if (cities != null && cities.size() > 0) {
			city = cities.get(0).name;
			cityCode = cities.get(0).code;
		} else {
			city = null;
			cityCode = null;
		}
	}

	/**
	 * Requires rootView to be inflated; provinceWheel must be found before loadProvinces sets its
	 * adapter.
	 */
	private void setupWheels(Context context) {
		provinceWheel = (WheelView) rootView.findViewById(R.id.provinceWheel);
		provinceWheel.setScrollCycle(true);

		loadProvinces(context);
		loadCities(context, 0);

		// If either list is empty, setup stops here: no selection is set and no listener is
		// attached, so scrolling the wheels never changes the fields.
		if (provinces == null || provinces.size() == 0 || cities == null
				|| cities.size() == 0) {
			return;
		}
		provinceWheel.setSelection(0, true);
		cityWheel.setSelection(0, true);

		// Seeds the current choice with index 0 of each list, matching the selection set just
		// above.
		province = provinces.get(0).name;
		provinceCode = provinces.get(0).code;
		city = cities.get(0).name;
		cityCode = cities.get(0).code;

		// 添加wheel滚动监听
		provinceWheel.setOnItemSelectedListener(provinceSelectListener);
		// Both wheels share one listener, which tells them apart by comparing the parent with
		// provinceWheel and cityWheel.
		cityWheel.setOnItemSelectedListener(provinceSelectListener);
		provinceWheel.setUnselectedAlpha(0.5f);
		cityWheel.setUnselectedAlpha(0.5f);
	}

	/**
	 * Adapter for provinces
	 */
	public class ProvinceAdapter extends BaseAdapter {
		// items
		private ArrayList<AreaDataProvince> provinces;
		/**
		 * Given in dp and converted to pixels once in the constructor; every row's layout params
		 * use it.
		 */
		private int itemWidth = 50;
		private Context context;

		public ProvinceAdapter(Context context,ArrayList<AreaDataProvince> provinceList) {
			itemWidth = InputValidator.dipToPx(context, itemWidth);
			this.provinces = provinceList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return provinces.size();
		}

		@Override
		public Object getItem(int index) {
			return getItemView(index);
		}

		public View getItemView(int index) {
			return getView(index, null, null);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		/**
		 * Reuses convertView when one is given, which must be a WheelTextView; a new row is full
		 * width, 14 sp and centred, and only its text depends on the index.
		 */
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			WheelTextView country = null;
			if (convertView == null) {
				country = new WheelTextView(context);
				country.setLayoutParams(new TosGallery.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT, itemWidth));
				country.setTextSize(14);
				country.setGravity(Gravity.CENTER);
			} else {
				country = (WheelTextView) convertView;
			}
			String provinceName = provinces.get(index).name;
			country.setText(provinceName);
			return country;

		}
	}

	/**
	 * Adapter for cities
	 */
	public class CityAdapter extends BaseAdapter {
		// items
		private ArrayList<AreaDataCity> cities;
		private int itemWidth = 50;
		private Context context;

		public CityAdapter(Context context,ArrayList<AreaDataCity> ciytList) {
			itemWidth = InputValidator.dipToPx(context, itemWidth);
			this.cities = ciytList;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null city list counts as zero rows, so the wheel shows nothing instead of failing.
			return cities == null ? 0 : cities.size();
		}

		@Override
		public Object getItem(int index) {
			return getItemView(index);
		}

		public View getItemView(int index) {
			return getView(index, null, null);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			WheelTextView country = null;
			AreaDataCity area = cities.get(index);
			if (convertView == null) {
				country = new WheelTextView(context);
				country.setLayoutParams(new TosGallery.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT, itemWidth));
				country.setTextSize(14);
				country.setGravity(Gravity.CENTER);
			} else {
				country = (WheelTextView) convertView;
			}
			String name = area.name;
			country.setText(name);
			return country;

		}
	}

	/**
	 * Handles selection on both wheels: it enlarges the centred row's text, then copies the
	 * selected entry into the current-choice fields.
	 */
	private TosAdapterView.OnItemSelectedListener provinceSelectListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
					  int incomingPosition, long id) {

			// 动态设置字体大小
			if (view != null) {

				// The row's tag must hold its child index as a numeric string, or toString or
				// parseInt throws. The neighbours go back to 14 sp and the selected row becomes 18
				// sp; for example, tag "2" with 5 children resets children 1 and 3.
				int position = Integer.parseInt(view.getTag().toString());
				// 获得子view的总数
				int count = parent.getChildCount();
				if (position < count - 1) {
					WheelTextView textView = (WheelTextView) parent
							.getChildAt(position + 1);
					textView.setTextSize(14);
				}

				if (position > 0) {
					WheelTextView textView = (WheelTextView) parent
							.getChildAt(position - 1);
					textView.setTextSize(14);
				}

				WheelTextView textView = (WheelTextView) view;
				textView.setTextSize(18);
			}

			int selectedItemPosition = parent.getSelectedItemPosition();

			if (parent == provinceWheel) {
				int nProvinceId = parent.getSelectedItemPosition();
				// A new province updates its name and code and rebuilds the city wheel, which also
				// resets city to that province's first entry.
				province = provinces.get(nProvinceId).name;
				provinceCode = provinces.get(nProvinceId).code;
				loadCities(parent.getContext(), nProvinceId);
			} else if (parent == cityWheel) {
				// A position past the end of the current city list is ignored, and the previous
				// city is kept.
				if (selectedItemPosition < cities.size()) {
					city = cities.get(selectedItemPosition).name;
					cityCode = cities.get(selectedItemPosition).code;
				}
			}
		}

	};

	private TosAdapterView.OnItemSelectedListener citySelectListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
					  int incomingPosition, long id) {

			if (view != null) {

				int position = Integer.parseInt(view.getTag().toString());
				// 获得子view的总数
				int count = parent.getChildCount();
				if (position < count - 1) {
					WheelTextView textView = (WheelTextView) parent
							.getChildAt(position + 1);
				}

				if (position > 0) {
					WheelTextView textView = (WheelTextView) parent
							.getChildAt(position - 1);
				}
			}

			int selectedItemPosition = parent.getSelectedItemPosition();

			if (parent == provinceWheel) {
				int nProvinceId = parent.getSelectedItemPosition();
				province = provinces.get(nProvinceId).name;
				provinceCode = provinces.get(nProvinceId).code;
				loadCities(parent.getContext(), nProvinceId);
			} else if (parent == cityWheel) {
				if (selectedItemPosition < cities.size()) {
					city = cities.get(selectedItemPosition).name;
					cityCode = cities.get(selectedItemPosition).code;
				}
			}
		}

	};

}
