/*
 * Builds two dialogs anchored to the bottom of the profile screen: one edits the nickname, the
 * other picks a province and a city from two wheels. Both send the change through
 * UserManager.updateProfile, type 0 for the nickname and 6 for the area, and share the one dialog
 * field that dismissDialog closes. The area wheels are fed from the presenter's province and city
 * lists. Picking a province reloads the city wheel for that position and resets the chosen city to
 * its first entry. The chosen names and codes stay in fields until confirm joins them.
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
import android.widget.EditText;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AreaDataCity;
import com.pelvolio.dao.model.AreaDataProvince;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.presenter.UserInfoPresenter;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AccountUtils;
import com.pelvolio.widget.wheelwidget.InputValidator;
import com.pelvolio.widget.wheelwidget.TosAdapterView;
import com.pelvolio.widget.wheelwidget.TosGallery;
import com.pelvolio.widget.wheelwidget.WheelTextView;
import com.pelvolio.widget.wheelwidget.WheelView;

import java.util.ArrayList;

/**
 * 用户中心用户个人信息修改
 */
public class UserInfoEditor {

    /**
     * Last trimmed nickname taken at confirm.
     */
    private String nickName;
    /**
     * Holds only the latest dialog; opening either dialog overwrites the reference.
     */
    private Dialog dialog;
    /**
     * Content view of the area dialog; setupWheels and loadCities look up both wheels in it, so it
     * has to be set before they run.
     */
    private View view;


    private ArrayList<AreaDataProvince> provinces;
    private ArrayList<AreaDataCity> cities;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    /**
     * Built on area confirm from the chosen names; addressCode below is built from the codes.
     */
    private String address;
    private String addressCode;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    /**
     * The chosen province and city names and codes, set by setupWheels, loadCities and the
     * selection listener, and read on area confirm.
     */
    private String provinceName;
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private UserInfoPresenter presenter;

    public UserInfoEditor(UserInfoPresenter companyProfilePresenter) {
        this.presenter = companyProfilePresenter;
    }

    /**
     * Does nothing when no dialog is open, and clears the reference so a second call also does
     * nothing.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showNickDialog(final UserProfileFragment fragment) {
        //自定义dialog
        dialog = new Dialog(fragment.getActivity(), R.style.play_fragment_dialog_style);
        View view = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_nick, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        window.setGravity(Gravity.BOTTOM);
        // Width is forced to match the parent so the bottom dialog spans the screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        final EditText editNick = (EditText) view.findViewById(R.id.editNickEdit);
        editNick.setHint(R.string.hint_edit_nick);
        // Prefills the current nickname with the cursor at its end; a null nickname skips the
        // cursor move.
        String nickNameTemp = presenter.getUserCenterInfo().getNickName();
        editNick.setText(nickNameTemp);
        if (nickNameTemp != null) {
            editNick.setSelection(nickNameTemp.length());
        }
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        TextView confirmBtn = (TextView) view.findViewById(R.id.confirmBtn);

        cancelBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only dismisses; the dialog field still refers to it.
                        dialog.dismiss();
                    }
                });
        confirmBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nickName = editNick.getText().toString().trim();
                        // An invalid name keeps the dialog open and shows a toast. A valid one
                        // shows loading on the fragment and sends the update, and the dialog is
                        // not closed here.
                        if (!AccountUtils.isValidNickName(nickName)) {
                            fragment.showToast(R.string.toast_nick_format_invalid);
                        } else {
                            fragment.showLoading();
                            UserCenterUserInfoData data = new UserCenterUserInfoData();
                            data.setNickName(nickName);
                            // 0: 修改昵称
                            UserManager.getInstance().updateProfile(0, data);
                        }
                    }
                });
    }


    public void showAreaDialog(final UserProfileFragment fragment) {
        //自定义dialog
        dialog = new Dialog(fragment.getActivity(), R.style.play_fragment_dialog_style);
        view = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_wheel_area, null);
        dialog.setContentView(view);
        // Must run after view is assigned above, since the wheels are found inside it.
        setupWheels(fragment.getActivity());
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        TextView confirmBtn = (TextView) view.findViewById(R.id.confirmBtn);

        cancelBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        confirmBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //比较两个字符串跟城市的值是否相同
                        if (provinceName != null && cityName != null && provinceName.equals(cityName)) {
                            address = provinceName;
                        } else {
                            address = provinceName + "-" + cityName;
                        }
                        // Codes are joined even when the names matched, e.g. "11" and "1101" give
                        // "11-1101".
                        addressCode = provinceCode + "-" + cityCode;

                        UserCenterUserInfoData infoData = new UserCenterUserInfoData();
                        infoData.setAddress(address);
                        infoData.setAddressCode(addressCode);
                        // 6: 修改地区
                        UserManager.getInstance().updateProfile(6, infoData);
                    }
                });

    }


    /**
     * Fills the province wheel, then the city wheel for the first province.
     */
    private void loadProvinces(Context context) {
        provinces = presenter.getProvinces();
        provinceAdapter = new ProvinceAdapter(context, provinces);
        provinceWheel.setAdapter(provinceAdapter);
        loadCities(context, 0);
    }

    private void loadCities(Context context, int curProvincePosition) {
        // Looks up the city wheel and replaces its adapter on every call, so each province change
        // rebuilds the city list. The chosen city resets to the first entry, or to null when the
        // province has no cities.
        cityWheel = (WheelView) view.findViewById(R.id.cityWheel);
        cityWheel.setScrollCycle(true);
        cities = presenter.getCities(curProvincePosition);
        cityAdapter = new CityAdapter(context, cities);
        cityWheel.setAdapter(cityAdapter);
        if (cities != null && cities.size() > 0) {
            cityName = cities.get(0).name;
            cityCode = cities.get(0).code;
        } else {
            cityName = null;
            cityCode = null;
        }

    }

    /**
     * 设置省份和城市的Wheel
     */
    private void setupWheels(Context context) {


        provinceWheel = (WheelView) view.findViewById(R.id.provinceWheel);
        provinceWheel.setScrollCycle(true);
        loadProvinces(context);
        loadCities(context, 0);
        // With no provinces, or no cities for the first one, setup stops here. No listeners are
        // attached, so scrolling the wheels does not change the chosen names.
        if (provinces == null || provinces.size() == 0 || cities == null || cities.size() == 0) {
            return;
        }

        // Both wheels start at index 0 and the fields mirror that, so confirming without scrolling
        // submits the first province and its first city.
        provinceWheel.setSelection(0, true);
        cityWheel.setSelection(0, true);
        provinceName = provinces.get(0).name;
        provinceCode = provinces.get(0).code;
        cityName = cities.get(0).name;
        cityCode = cities.get(0).code;

        // One listener serves both wheels and tells them apart by comparing parent.
        provinceWheel.setOnItemSelectedListener(smallTextSelectListener);
        cityWheel.setOnItemSelectedListener(smallTextSelectListener);

        provinceWheel.setUnselectedAlpha(0.5f);
        cityWheel.setUnselectedAlpha(0.5f);


    }

    /**
     * Sets the selected row's text to 18 and its direct neighbours to 14, then updates the chosen
     * province or city.
     */
    private TosAdapterView.OnItemSelectedListener smallTextSelectListener = new TosAdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            if (view != null) {

                // The tag is read as the child index: with 5 children and tag 2, children 1 and 3
                // drop to 14 and the tagged view grows to 18. A first or last child has only one
                // neighbour resized.
                int newTextPosition = Integer.parseInt(view.getTag().toString());
                int childCount = parent.getChildCount();
                if (newTextPosition < childCount - 1) {
                    WheelTextView nextTv = (WheelTextView) parent.getChildAt(newTextPosition + 1);
                    // last-1 item
                    nextTv.setTextSize(14);
                }
                if (newTextPosition > 0) {
                    WheelTextView previousTv = (WheelTextView) parent.getChildAt(newTextPosition - 1);
                    // last-1 item
                    previousTv.setTextSize(14);
                }
                ((WheelTextView) view).setTextSize(18);

            }
            int curCyclePosition = parent.getSelectedItemPosition();
            // A province change reloads the city wheel for that position, which also resets the
            // chosen city to the new list's first entry.
            if (parent == provinceWheel) {
                int selectPosition = parent.getSelectedItemPosition();
                provinceName = provinces.get(selectPosition).name;
                provinceCode = provinces.get(selectPosition).code;
                loadCities(parent.getContext(), selectPosition);
            } else if (parent == cityWheel) {
                int selectPosition = parent.getSelectedItemPosition();
                // A position past the current city list keeps the previous choice instead of
                // indexing out of range.
                if (selectPosition < cities.size()) {
                    cityName = cities.get(selectPosition).name;
                    cityCode = cities.get(selectPosition).code;
                }
            }

        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }
    };

    // large font
    private TosAdapterView.OnItemSelectedListener largeTextSelectListener = new TosAdapterView.OnItemSelectedListener() {

        // Same steps as the small-text listener, with 16 for neighbours and 20 for the selected
        // row.
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            if (view != null) {

                int newTextPosition = Integer.parseInt(view.getTag().toString());
                int childCount = parent.getChildCount();
                if (newTextPosition < childCount - 1) {
                    WheelTextView nextTv = (WheelTextView) parent.getChildAt(newTextPosition + 1);
                    nextTv.setTextSize(16);
                }
                if (newTextPosition > 0) {
                    WheelTextView previousTv = (WheelTextView) parent.getChildAt(newTextPosition - 1);
                    previousTv.setTextSize(16);
                }
                ((WheelTextView) view).setTextSize(20);

            }
            int curCyclePosition = parent.getSelectedItemPosition();
            if (parent == provinceWheel) {
                int selectPosition = parent.getSelectedItemPosition();
                provinceName = provinces.get(selectPosition).name;
                provinceCode = provinces.get(selectPosition).code;
                loadCities(parent.getContext(), selectPosition);
            } else if (parent == cityWheel) {
                int selectPosition = parent.getSelectedItemPosition();
                if (selectPosition < cities.size()) {
                    cityName = cities.get(selectPosition).name;
                    cityCode = cities.get(selectPosition).code;
                }
            }

        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }
    };


    /**
     * Wheel adapter over one province's cities; a null list gives zero rows.
     */
    public class CityAdapter extends BaseAdapter {


        private ArrayList<AreaDataCity> cities;
        private Context context;
        /**
         * 设置item高度
         */
        private int itemHeight = 50;

        public CityAdapter(Context context, ArrayList<AreaDataCity> ciytList) {
            // The 50 default is passed once through InputValidator.dipToPx, and the result is used
            // as each row's height.
            itemHeight = InputValidator.dipToPx(context, itemHeight);
            this.cities = ciytList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return cities == null ? 0 : cities.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns a freshly built row view rather than the city object.
            return getCityView(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public View getCityView(int position) {
            return getView(position, null, null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AreaDataCity city = cities.get(position);
            WheelTextView iv = null;
            // A new row gets full width, itemHeight in height, text size 14 and centred text,
            // matching the size the selection listener uses for neighbours.
            if (convertView == null) {
                iv = new WheelTextView(context);
                TosGallery.LayoutParams params = new TosGallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                iv.setLayoutParams(params);
                iv.setTextSize(14);
                iv.setGravity(Gravity.CENTER);
            }

            String text = city.name;
            iv.setText(text);
            return iv;
        }
    }


    /**
     * Same as CityAdapter but over provinces, and getCount reads the list size directly, so the
     * list must not be null.
     */
    public class ProvinceAdapter extends BaseAdapter {

        private ArrayList<AreaDataProvince> provinces;
        private Context context;
        /**
         * 设置item高度
         */
        private int itemHeight = 50;

        public ProvinceAdapter(Context context, ArrayList<AreaDataProvince> provinceList) {
            itemHeight = InputValidator.dipToPx(context, itemHeight);
            this.provinces = provinceList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return provinces.size();
        }

        @Override
        public Object getItem(int i) {
            // Like CityAdapter, returns a new row view rather than the province object.
            return getProvinceView(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public View getProvinceView(int position) {
            return getView(position, null, null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WheelTextView iv = null;
            if (convertView == null) {
                iv = new WheelTextView(context);
                TosGallery.LayoutParams params = new TosGallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                iv.setLayoutParams(params);
                iv.setTextSize(14);
                iv.setGravity(Gravity.CENTER);
            }

            final AreaDataProvince provices = provinces.get(position);
            String text = provices.name;
            iv.setText(text);
            return iv;
        }
    }
}
