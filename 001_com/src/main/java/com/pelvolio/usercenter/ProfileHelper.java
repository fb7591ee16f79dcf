/*
 * Builds and shows bottom-anchored dialogs where the user edits nickname, gender, birthday or
 * area. Each choice goes to UserManager.getInstance().updateProfile with a numeric field selector
 * and a new UserCenterUserInfoData holding only that value. Each show method creates a new Dialog
 * and stores it in the shared dialog field, which dismissDialog later closes; it then wires the
 * cancel and confirm buttons. The birthday and area dialogs use WheelView scrollers fed by the
 * inner adapters, and their selection listeners copy the chosen strings into fields that the
 * confirm handlers read. A year or month change rebuilds the day list, and a province change
 * rebuilds the city wheel from the presenter's data.
 */
package com.pelvolio.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AreaDataCity;
import com.pelvolio.dao.model.AreaDataProvince;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.presenter.UserInfoManager;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AccountUtils;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.widget.wheelwidget.InputValidator;
import com.pelvolio.widget.wheelwidget.TosAdapterView;
import com.pelvolio.widget.wheelwidget.TosGallery;
import com.pelvolio.widget.wheelwidget.WheelTextView;
import com.pelvolio.widget.wheelwidget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * <调整昵称/地区/性别/生日的工具类>
 */
public class ProfileHelper {

    /**
     * Most recently created dialog. Every show method overwrites it, and only dismissDialog sets
     * it back to null; the cancel buttons dismiss it but leave the reference in place.
     */
    private Dialog dialog;

    /**
     * Root view of the area dialog. initCityWheel looks up the city wheel inside it, also when a
     * province change fires later, so it must be assigned before initAreaWheels runs.
     */
    private View dialogView;

    /**
     * Adapter over the province list, built once per area dialog by initProvinceWheel.
     */
    private ProvinceAdapter provinceAdapter;

    /**
     * Replaced with a new CityAdapter every time initCityWheel runs, that is, on each province
     * change.
     */
    private CityAdapter cityAdapter;

    /**
     * 新的昵称
     */
    private String nickName;

    /**
     * 选择的生日 年份
     */
    private String selectedYear;

    /**
     * 选择的生日 月份
     */
    private String selectedMonth;

    /**
     * 选择的生日 日期
     */
    private String selectedDay;

    /**
     * 生日
     */
    private String birthday;

    /**
     * 年份
     */
    private String[] years;

    /**
     * 月份
     */
    private String[] months;

    /**
     * 日期
     */
    private String[] days;

    /**
     * 选择的年份索引
     */
    private int yearIndex = 0;

    /**
     * Year scroller of the birthday dialog. dateListener compares the event's parent with this
     * reference to tell which wheel fired.
     */
    private WheelView yearWheel;

    /**
     * 月份滚轴
     */
    private WheelView monthWheel;

    /**
     * 日期滚轴
     */
    private WheelView dayWheel;

    /**
     * 年份适配器
     */
    private StringAdapter yearAdapter;

    /**
     * 月份适配器
     */
    private StringAdapter monthAdapter;

    /**
     * 日期适配器
     */
    private StringAdapter dayAdapter;

    /**
     * 默认省
     */
    private String provinceName;

    /**
     * 默认省的编码
     */
    private String provinceCode;

    /**
     * 默认市
     */
    private String cityName;

    /**
     * 默认市的编码
     */
    private String cityCode;

    /**
     * 文案地址拼接
     */
    private String address;

    /**
     * 地址编码
     */
    private String addressCode;

    /**
     * Compared by reference in areaListener to route a selection to the province branch.
     */
    private WheelView provinceWheel;

    /**
     * Reassigned from dialogView on each initCityWheel call; areaListener compares against the
     * current value.
     */
    private WheelView cityWheel;

    /**
     * Cities of the currently selected province as returned by presenter.getCities. May be null,
     * which CityAdapter.getCount treats as zero rows and initCityWheel treats as no city.
     */
    private ArrayList<AreaDataCity> cities;

    /**
     * Provinces from presenter.getProvinceList, indexed by wheel position in areaListener and
     * initAreaWheels.
     */
    private ArrayList<AreaDataProvince> provinces;

    /**
     * Supplies the current user info for the nickname prefill and the province and city lists for
     * the area wheels.
     */
    private UserInfoManager presenter;

    /**
     * Only keeps the presenter; no views are built until a show method is called.
     */
    public ProfileHelper(UserInfoManager userProfilePresenter) {
        presenter = userProfilePresenter;
    }

    /**
     * <关闭dialog>.
     */
    public void dismissDialog() {
        // Guard covers calls made before any dialog was shown or after an earlier dismissDialog
        // already cleared the field.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * <显示性别Dialog>.
     */
    public void showGenderDialog(final UserProfileDetailFragment fragment) {

        // A fresh dialog is built on every call, so nothing carries over from an earlier gender
        // dialog.
        dialog = new Dialog(fragment.getActivity(), R.style.play_fragment_dialog_style);
        View view = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_select_gender, null);
        dialog.setContentView(view);
        final Window window = dialog.getWindow();
        // Slides in with the mystyle animation and sits at the bottom edge; the attribute rewrite
        // below stretches it to full screen width.
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        // 获得对话框当前的参数值
        ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
        // 新宽度
        ((WindowManager.LayoutParams) params).width = LinearLayout.LayoutParams.MATCH_PARENT;

        // 设置生效
        dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
        dialog.show();

        LinearLayout cancelBtn = (LinearLayout) view.findViewById(R.id.cancelBtn);
        LinearLayout selectMaleBtn = (LinearLayout) view.findViewById(R.id.selectMaleBtn);
        LinearLayout selectFemaleBtn = (LinearLayout) view.findViewById(R.id.selectFemaleBtn);
        // Male sends gender "0" and female sends "1", both with field selector 2. Neither button
        // closes the dialog itself; it stays open until cancel or dismissDialog.
        selectMaleBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UserCenterUserInfoData infoData = new UserCenterUserInfoData();
                infoData.setGender("0");
                UserManager.getInstance().updateProfile(2, infoData);
            }
        });
        selectFemaleBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UserCenterUserInfoData infoData = new UserCenterUserInfoData();
                infoData.setGender("1");
                UserManager.getInstance().updateProfile(2, infoData);
            }
        });
        // Cancel only dismisses; the dialog field still points at this dialog afterwards.
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * <显示修改昵称的Dialog>.
     */
    public void showNickDialog(final UserProfileDetailFragment fragment) {
        // Same bottom, full-width dialog setup as the gender dialog, with an edit box and two text
        // buttons.
        dialog = new Dialog(fragment.getActivity(), R.style.play_fragment_dialog_style);
        View view = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_nick, null);
        dialog.setContentView(view);

        final Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        // 获得对话框当前的参数值
        ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
        // 新宽度
        ((WindowManager.LayoutParams) params).width = LinearLayout.LayoutParams.MATCH_PARENT;

        // 设置生效
        dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
        dialog.show();
        final EditText editNick = (EditText) view.findViewById(R.id.editNickEdit);
        editNick.setHint(R.string.hint_edit_nick);
        // Prefilled from the presenter's current user info. The cursor moves to the end only when
        // a nickname exists; a null nickname leaves the box empty so the hint shows.
        final String nickNameTemp = presenter.getUserInfo().getNickName();
        editNick.setText(nickNameTemp);
        if (nickNameTemp != null) {
            editNick.setSelection(nickNameTemp.length());
        }
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        TextView confirmBtn = (TextView) view.findViewById(R.id.confirmBtn);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed before validation, so "  abc " is both checked and sent as "abc". The
                // result is kept in the nickName field.
                nickName = editNick.getText().toString().trim();
                // Invalid input shows a toast and leaves the dialog open for another try. Valid
                // input shows the fragment's loading state and sends field selector 0 with only
                // the nickname set.
                if (!AccountUtils.isValidNickName(nickName)) {
                    fragment.showToast(R.string.toast_nick_format_invalid);
                } else {
                    fragment.showLoading();
                    UserCenterUserInfoData data = new UserCenterUserInfoData();
                    data.setNickName(nickName);
                    UserManager.getInstance().updateProfile(0, data);
                }
            }
        });
    }

    /**
     * <显示生日Dialog>.
     */
    public void showBirthdayDialog(KaolaBaseFragment fragment) {
        // Takes any KaolaBaseFragment, unlike the other show methods, because it only needs its
        // activity.
        dialog = new Dialog(fragment.getActivity(), R.style.play_fragment_dialog_style);
        View view = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_wheel_time, null);
        // Wheels are set up on the inflated view before it becomes content. initDateWheels also
        // resets the selected year, month and day to "2013", "1" and "1".
        initDateWheels(fragment.getActivity(), view);
        dialog.setContentView(view);
        final Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        // 获得对话框当前的参数值
        ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
        // 新宽度
        ((WindowManager.LayoutParams) params).width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
        dialog.show();

        TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        TextView confirmBtn = (TextView) view.findViewById(R.id.confirmBtn);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only this cancel handler wraps dismiss in try/catch; any Throwable is printed
                // and otherwise ignored.
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
        confirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation shows its own toast on failure, so nothing is sent and the dialog
                // stays open when it returns false.
                boolean isValid = isBirthdayValid(v);
                if (isValid) {
                    // Year, then month and day padded by formatDateSegment: year "1990", month "3"
                    // and day "15" give the parts "1990", "-03" and "-15". The result is sent with
                    // field selector 3.
                    birthday = StringUtils.concat(selectedYear, formatDateSegment(selectedMonth),
                            formatDateSegment(selectedDay));
                    UserCenterUserInfoData infoData = new UserCenterUserInfoData();
                    infoData.setBirthday(birthday);
                    UserManager.getInstance().updateProfile(3, infoData);
                }
            }
        });
    }

    /**
     * <验证生日有效性>.
     */
    private boolean isBirthdayValid(View view) {
        boolean result = false;
        try {
            // Set to true inside the try, so a parse failure on any selected string jumps to the
            // catch and yields false without a toast.
            result = true;
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // Only dates in the current or a later year whose month is at least the current month
            // are checked further. A later month is rejected at once. In the current month, with
            // today's day D, day D passes and day D+1 fails. An earlier year or an earlier month
            // always passes. The year list ends at the current year, so a later year cannot be
            // picked from the wheel.
            if (Integer.parseInt(selectedYear) >= currentYear && Integer.parseInt(selectedMonth) >= currentMonth) {
                if (Integer.parseInt(selectedMonth) == currentMonth) {
                    if (Integer.parseInt(selectedDay) > currentDay) {
                        ToastUtil2.showToast(view.getContext(),
                                view.getResources().getString(R.string.error_birthday_time_str),
                                Toast.LENGTH_SHORT);
                        result = false;
                    }
                } else {
                    ToastUtil2.showToast(view.getContext(),
                            view.getResources().getString(R.string.error_birthday_time_str),
                            Toast.LENGTH_SHORT);
                    result = false;
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Shared by the province and city wheels. It restyles the selected row and its neighbours,
     * then records the chosen province or city.
     */
    private TosAdapterView.OnItemSelectedListener areaListener = new TosAdapterView.OnItemSelectedListener() {

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }

        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            if (view != null) {
                // The view's tag is parsed as an integer and used as a child index in the parent.
                // The checks keep index-1 and index+1 inside 0..count-1, resetting those
                // neighbours to 14sp grey while the selected row becomes 18sp black.
                int index = Integer.parseInt(view.getTag().toString());
                int count = parent.getChildCount();
                if (index < (count - 1)) {
                    WheelTextView text = (WheelTextView) parent.getChildAt(index + 1);
                    text.setTextSize(14);
                    text.setTextColor(CompatUtils.getThemeColor(view.getContext(), R.color.text_grey_1));
                }
                if (index > 0) {
                    WheelTextView text = (WheelTextView) parent.getChildAt(index - 1);
                    text.setTextSize(14);
                    text.setTextColor(CompatUtils.getThemeColor(view.getContext(), R.color.text_grey_1));
                }
                ((WheelTextView) view).setTextSize(18);
                ((WheelTextView) view).setTextColor(CompatUtils.getThemeColor(view.getContext(), R.color.black));
            }
            int selectedIndex = parent.getSelectedItemPosition();
            // A province change overwrites the province name and code and rebuilds the city wheel.
            // That rebuild also resets the city name and code to the new province's first city, or
            // to null when it has none.
            if (parent == provinceWheel) {
                selectedIndex = parent.getSelectedItemPosition();
                provinceName = provinces.get(selectedIndex).name;
                provinceCode = provinces.get(selectedIndex).code;
                initCityWheel(parent.getContext(), selectedIndex);
            } else if (parent == cityWheel) {
                selectedIndex = parent.getSelectedItemPosition();
                // A position outside the current city list leaves the previous city name and code
                // unchanged.
                if (selectedIndex < cities.size()) {
                    cityName = cities.get(selectedIndex).name;
                    cityCode = cities.get(selectedIndex).code;
                }
            }
        }
    };

    /**
     * <显示地区Dialog>.
     * @param fragment 当前页面
     */
    public void showAreaDialog(UserProfileDetailFragment fragment) {
        // Same bottom, full-width setup as the other dialogs, with a province wheel and a city
        // wheel.
        dialog = new Dialog(fragment.getActivity(), R.style.play_fragment_dialog_style);
        // Stored in a field rather than a local because initCityWheel reads it again whenever
        // areaListener handles a province change.
        dialogView = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_wheel_area, null);
        dialog.setContentView(dialogView);
        // Must follow the inflate above, since every wheel lookup goes through dialogView.
        initAreaWheels(fragment.getActivity());
        final Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        // 获得对话框当前的参数值
        ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
        // 新宽度
        ((WindowManager.LayoutParams) params).width = LinearLayout.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
        dialog.show();
        TextView cancelBtn = (TextView) dialogView.findViewById(R.id.cancelBtn);
        TextView confirmBtn = (TextView) dialogView.findViewById(R.id.confirmBtn);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // When province and city share a name, only one is kept; otherwise they are joined
                // with a hyphen, so province A and city B give "A-B". Java string concatenation
                // writes a null name as the text "null".
                if (provinceName != null && cityName != null && provinceName.equals(cityName)) {
                    address = provinceName;
                } else {
                    address = provinceName + "-" + cityName;
                }
                // Codes are always joined with a hyphen, even when the names collapsed to one. The
                // pair is sent with field selector 6.
                addressCode = provinceCode + "-" + cityCode;

                UserCenterUserInfoData infoData = new UserCenterUserInfoData();
                infoData.setAddress(address);
                infoData.setAddressCode(addressCode);
                UserManager.getInstance().updateProfile(6, infoData);
            }
        });
    }

    /**
     * Loads the provinces, attaches their adapter and builds the city wheel for the first
     * province, position 0.
     */
    private void initProvinceWheel(Context context) {
        provinces = presenter.getProvinceList();
        provinceAdapter = new ProvinceAdapter(context, provinces);
        provinceWheel.setAdapter(provinceAdapter);
        initCityWheel(context, 0);
    }

    /**
     * Rebuilds the city wheel for the province at the given position. It installs a new
     * CityAdapter, resets the city name and code to the first entry or to null when the list is
     * empty or null, and moves the selection to the first row.
     */
    private void initCityWheel(Context context, int curProvincePosition) {
        cityWheel = (WheelView) dialogView.findViewById(R.id.cityWheel);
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
        // Selection is set after the adapter so the first city shows. The selected row is enlarged
        // to 18sp only when the wheel returns a view for it.
        cityWheel.setSelection(0, true);
        WheelTextView wheelTextView = (WheelTextView) cityWheel.getSelectedView();
        if (wheelTextView != null) {
            wheelTextView.setTextSize(18);
        }
    }

    /**
     * Installs a new adapter over the current days array and moves the day wheel back to day one.
     * Runs at setup and after every days rebuild; selectedDay itself is only written by
     * dateListener.
     */
    private void initDayWheel(Context context) {
        dayAdapter = new StringAdapter(days, context);
        dayWheel.setAdapter(dayAdapter);
        dayWheel.setSelection(0, true);
    }

    /**
     * 初始化时间滚轮.
     * @param context 上下文
     * @param view 视图
     */
    private void initDateWheels(Context context, View view) {
        // Must run first: it fills years, months, days and yearIndex, which the adapters and
        // initial selections below use.
        initDateData();
        yearWheel = (WheelView) view.findViewById(R.id.yearWheel);
        monthWheel = (WheelView) view.findViewById(R.id.monthWheel);
        dayWheel = (WheelView) view.findViewById(R.id.dayWheel);
        // The day wheel gets its listener before initDayWheel sets its first selection. The year
        // and month wheels get theirs only after their selections are set.
        dayWheel.setScrollCycle(true);
        dayWheel.setOnItemSelectedListener(dateListener);
        dayWheel.setUnselectedAlpha(0.5f);
        yearWheel.setScrollCycle(true);
        monthWheel.setScrollCycle(true);
        yearAdapter = new StringAdapter(years, context);
        monthAdapter = new StringAdapter(months, context);
        initDayWheel(context);
        yearWheel.setAdapter(yearAdapter);
        monthWheel.setAdapter(monthAdapter);
        // Year starts at yearIndex, the position of "2013" in the list, and month starts at the
        // first entry, "1".
        yearWheel.setSelection(yearIndex, true);
        monthWheel.setSelection(0, true);
        yearWheel.setOnItemSelectedListener(dateListener);
        monthWheel.setOnItemSelectedListener(dateListener);
        yearWheel.setUnselectedAlpha(0.5f);
        monthWheel.setUnselectedAlpha(0.5f);
    }

    /**
     * 初始化省市滚轮.
     * @param context 上下文
     */
    private void initAreaWheels(Context context) {
        // Looks up the province wheel; initProvinceWheel then needs it to attach the adapter.
        provinceWheel = (WheelView) dialogView.findViewById(R.id.provinceWheel);
        provinceWheel.setScrollCycle(true);
        initProvinceWheel(context);
        initCityWheel(context, 0);
        // Default selections, stored names and codes, and both listeners are set only when both
        // lists are non-empty. Otherwise neither wheel gets a listener, and the province fields
        // keep their earlier values.
        if (provinces != null && provinces.size() != 0 && cities != null && cities.size() != 0) {
            provinceWheel.setSelection(0, true);
            cityWheel.setSelection(0, true);
            provinceName = provinces.get(0).name;
            provinceCode = provinces.get(0).code;
            cityName = cities.get(0).name;
            cityCode = cities.get(0).code;
            provinceWheel.setOnItemSelectedListener(areaListener);
            cityWheel.setOnItemSelectedListener(areaListener);
            provinceWheel.setUnselectedAlpha(0.5f);
            cityWheel.setUnselectedAlpha(0.5f);
        }
    }

    /**
     * Restyles the selected row to 20sp and its neighbours to 16sp, then records the chosen
     * string. A year or month change recomputes the days for that pair and reinstalls the day
     * wheel.
     */
    private TosAdapterView.OnItemSelectedListener dateListener = new TosAdapterView.OnItemSelectedListener() {

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }

        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
            if (view != null) {
                int index = Integer.parseInt(view.getTag().toString());
                int count = parent.getChildCount();
                if (index < (count - 1)) {
                    WheelTextView text = (WheelTextView) parent.getChildAt(index + 1);
                    text.setTextSize(16);
                }
                if (index > 0) {
                    WheelTextView text = (WheelTextView) parent.getChildAt(index - 1);
                    text.setTextSize(16);
                }
                ((WheelTextView) view).setTextSize(20);
            }
            int selectedIndex = parent.getSelectedItemPosition();
            if (parent == yearWheel) {
                // The parseInt calls rely on selectedMonth and selectedYear already being set,
                // which initDateData does before any listener is attached.
                selectedYear = years[selectedIndex];
                // 更新日期
                updateDayWheel(parent.getContext(),
                        Integer.parseInt(selectedYear),
                        Integer.parseInt(selectedMonth));
            } else if (parent == monthWheel) {
                selectedMonth = months[selectedIndex];
                // 更新日期
                updateDayWheel(parent.getContext(),
                        Integer.parseInt(selectedYear),
                        Integer.parseInt(selectedMonth));
            } else if (parent == dayWheel) {
                // Index comes from the current days array, which updateDayWheel may have
                // shortened, for example to 30 entries for April.
                selectedDay = days[selectedIndex];
            }
        }
    };

    /**
     * Wheel adapter over a string array. Each row is a centred WheelTextView sized 20sp and drawn
     * in the theme's black.
     */
    public class StringAdapter extends BaseAdapter {

        int itemHeight = 50;

        String[] items = null;

        Context context;

        public StringAdapter(String[] data, Context context) {
            // Row height starts at 50 dip and is converted to pixels once here; every row created
            // later uses the pixel value.
            itemHeight = InputValidator.dipToPx(context, itemHeight);
            this.items = data;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null array gives zero rows instead of failing.
            return items != null ? items.length : 0;
        }

        /**
         * Builds a new view by passing null as convertView; getItem returns that view rather than
         * the string.
         */
        public View getItemView(int arg0) {
            return getView(arg0, null, null);
        }

        @Override
        public Object getItem(int arg0) {
            return getItemView(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WheelTextView itemView = null;
            // A new row view with the stored pixel height is created whenever no view is passed
            // in, as happens on every getItemView call.
            if (convertView == null) {
                convertView = new WheelTextView(context);
                convertView.setLayoutParams(new TosGallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                itemView = (WheelTextView) convertView;
                itemView.setTextSize(20);
                itemView.setGravity(Gravity.CENTER);
            }
            String text = items[position];
            itemView.setText(text);
            itemView.setTextColor(CompatUtils.getThemeColor(itemView.getContext(), R.color.black));
            return itemView;
        }
    }

    /**
     * Rows show province names. The row whose name equals the helper's current provinceName is
     * drawn 18sp black and the others 14sp grey, so the highlight follows the outer field.
     */
    public class ProvinceAdapter extends BaseAdapter {

        private ArrayList<AreaDataProvince> provinces;

        private Context context;

        private int itemHeight = 50;

        @Override
        public Object getItem(int i) {
            return getItemView(i);
        }

        public ProvinceAdapter(Context context, ArrayList<AreaDataProvince> provinceList) {
            itemHeight = InputValidator.dipToPx(context, itemHeight);
            this.provinces = provinceList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return provinces.size();
        }

        public View getItemView(int arg0) {
            return getView(arg0, null, null);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WheelTextView itemView = null;
            if (convertView == null) {
                convertView = new WheelTextView(context);
                convertView.setLayoutParams(new TosGallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                itemView = (WheelTextView) convertView;
                itemView.setTextSize(14);
                itemView.setGravity(Gravity.CENTER);
            }
            // The name is read from the adapter's own list, but it is compared with the outer
            // class's provinceName field.
            String text = provinces.get(position).name;
            if (text != null && text.equals(provinceName)) {
                itemView.setTextSize(18);
                itemView.setTextColor(CompatUtils.getThemeColorWithTheme(itemView.getContext(), R.color.black,
                        null));
            } else {
                itemView.setTextSize(14);
                itemView.setTextColor(CompatUtils.getThemeColorWithTheme(itemView.getContext(),
                        R.color.text_grey_1, null));
            }
            itemView.setText(text);
            return itemView;
        }
    }

    /**
     * Rows show city names. The row matching the helper's current cityName is drawn 18sp black and
     * the others 14sp grey.
     */
    public class CityAdapter extends BaseAdapter {

        private ArrayList<AreaDataCity> cities;

        private Context context;

        private int itemHeight = 50;

        @Override
        public Object getItem(int i) {
            return getItemView(i);
        }

        public CityAdapter(Context context, ArrayList<AreaDataCity> cityList) {
            itemHeight = InputValidator.dipToPx(context, itemHeight);
            this.cities = cityList;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so a province with no cities leaves the wheel
            // empty.
            return cities == null ? 0 : cities.size();
        }

        public View getItemView(int arg0) {
            return getView(arg0, null, null);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AreaDataCity city = cities.get(position);
            WheelTextView itemView = null;
            if (convertView == null) {
                convertView = new WheelTextView(context);
                convertView.setLayoutParams(new TosGallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                itemView = (WheelTextView) convertView;
                itemView.setTextSize(14);
                itemView.setGravity(Gravity.CENTER);
            }
            String text = city.name;

            // Compares with the outer cityName, which initCityWheel sets to the first city, so the
            // first row starts highlighted.
            if (text != null && text.equals(cityName)) {
                itemView.setTextColor(CompatUtils.getThemeColorWithTheme(itemView.getContext(), R.color.black,
                        null));
                itemView.setTextSize(18);
            } else {
                itemView.setTextColor(CompatUtils.getThemeColorWithTheme(itemView.getContext(),
                        R.color.text_grey_1, null));
                itemView.setTextSize(14);
            }
            itemView.setText(text);
            return itemView;
        }
    }

    /**
     * <初始化日期数据>.
     */
    private void initDateData() {
        // Resets the selection to year "2013", month "1" and day "1" each time a birthday dialog
        // is built, then fills the value arrays.
        selectedYear = "2013";
        selectedDay = "1";
        selectedMonth = "1";
        int startYear = 1896;
        int endYear = Calendar.getInstance().get(Calendar.YEAR);
        // Inclusive count: an end year of 2000 gives 2000 - 1896 + 1 = 105 entries, from 1896 to
        // 2000.
        int scope = endYear - startYear + 1;
        years = new String[scope];
        months = new String[12];
        // Starts with 31 days, matching the default month "1"; later month changes replace this
        // array.
        days = new String[31];
        for (int i = 0; i < scope; i++) {
            years[i] = String.valueOf((i + startYear));
            // yearIndex becomes the position of "2013", which is 2013 - 1896 = 117, whenever the
            // list reaches 2013; otherwise it keeps its earlier value.
            if (years[i].equals(selectedYear)) {
                yearIndex = i;
            }
        }

        for (int i = 0; i < 12; i++) {
            months[i] = String.valueOf(i + 1);
        }
        for (int i = 0; i < 31; i++) {
            days[i] = String.valueOf(i + 1);
        }
    }

    /**
     * <更新日期>.
     */
    private void updateDayWheel(Context context, int year, int month) {
        // Picks the month length. For February it applies the Gregorian leap rule: 2000 gives 29
        // (divisible by 400), 1900 gives 28 (by 100 but not 400), and 2012 gives 29.
        int dayNum = 0;
        switch (month) {
            case 1:
                dayNum = 31;
                break;
            case 2:
                // 2月
                dayNum = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
                break;
            case 3:
                dayNum = 31;
                break;
            case 4:
                dayNum = 30;
                break;
            case 5:
                dayNum = 31;
                break;
            case 6:
                dayNum = 30;
                break;
            case 7:
                dayNum = 31;
                break;
            case 8:
                dayNum = 31;
                break;
            case 9:
                dayNum = 30;
                break;
            case 10:
                dayNum = 31;
                break;
            case 11:
                dayNum = 30;
                break;

            case 12:
                dayNum = 31;
                break;

            // A month outside 1 to 12 leaves dayNum at 0, which produces an empty days array.
            default:
                break;
        }
        // days is replaced with a new array of exactly dayNum entries, "1" up to dayNum, before
        // the day wheel is rebuilt around it.
        days = new String[dayNum];
        for (int i = 0; i < dayNum; i++) {
            days[i] = String.valueOf(i + 1);
        }
        initDayWheel(context);
    }

    /**
     * Adds a leading hyphen and pads one digit to two: "7" becomes "-07" and "12" becomes "-12". A
     * null argument would throw on length().
     */
    private String formatDateSegment(String time) {

        return time.length() == 1 ? "-0" + time : "-" + time;
    }

}
