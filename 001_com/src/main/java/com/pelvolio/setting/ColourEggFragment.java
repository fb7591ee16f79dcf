/*
 * Shows a hidden screen that lists build constants and device and user identifiers, one text row
 * each. onAttach stores the host Activity in context, onCreateView inflates the layout and keeps
 * its row container, and onActivityCreated builds each labelled string with formatLabel and
 * appends it through addInfoRow. The order matters: context must be set and colourLayout found
 * before any row is added. getCarrierName turns the IMSI prefix into a carrier label for one of
 * the rows.
 */
package com.pelvolio.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ToastUtil2;

/**
 * 彩蛋界面，一些版本信息
 */
public class ColourEggFragment extends KaolaBaseFragment {

    /**
     * Container that addInfoRow appends to. It is assigned in onCreateView, so rows can only be
     * added once the view exists.
     */
    protected LinearLayout colourLayout;

    /**
     * The host Activity, set in onAttach. It is used for the toast, for inflating rows and for
     * every device and user lookup below.
     */
    protected Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View content = inflater.inflate(R.layout.fragment_colour_egg, container, false);
        this.colourLayout = (LinearLayout) content.findViewById(R.id.colour_egg_ll);
        return content;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Relies on context from onAttach, which the fragment lifecycle runs before
        // onActivityCreated.
        ToastUtil2.showShortToast(context, "欢迎进入彩蛋模式");

        // 一些基本的设备启动信息
        String isDebug = formatLabel("当前是否是调试状态:") + "false";
        // Version code, version name and package are fixed literals, so these rows do not follow
        // the installed build.
        String versionCode = formatLabel("当前的版本Code") + "50306";
        String versionName = formatLabel("当前的版本Version") + "5.3.6";
        String packageName = formatLabel("当前的包名") + "com.beltevel.myradio";
        String osVersion = formatLabel("手机型号") + Build.MODEL;
        String plantform = formatLabel("手机平台SDK") + "Android Plantform:" + Build.VERSION.SDK_INT;
        String os = formatLabel("系统版本号") + "Android OS:" + Build.VERSION.RELEASE;
        String devicefirm = formatLabel("设备的厂商") + Build.MANUFACTURER;
        String userId = formatLabel("用户的id") + DeviceActivator.getInstance(this.context).getUid(this.context);
        String uuid = formatLabel("当前的UUID")
                + DeviceActivator.getInstance(this.context).getDeviceId(this.context);
        String channel = formatLabel("当前的渠道") + DeviceInfo.getChannel(this.context);
        String imsi = formatLabel("手机的IMSI") + DeviceInfo.getImsi(this.context);
        // getCarrierName returns its own "运营商：" prefix (or a no-IMSI message), so this row shows
        // the label followed by that text.
        String providersName = formatLabel("手机的运营商") + getCarrierName();
        String screenResolution = formatLabel("手机的屏幕尺寸") + DeviceInfo.getScreenResolution(this.context);
        String installId = formatLabel("手机install_id")
                + DeviceActivator.getInstance(this.context).getInstallId(this.context);
        String longitude = formatLabel("手机的地理位置Longitude")
                + DeviceInfo.getLongitude();
        String lat = formatLabel("手机的地理位置Lat")
                + DeviceInfo.getLatitude();
        String playId = formatLabel("当前的播放Id") + StatisticsManager2.getInstance(this.context).getSessionId();
        // The trailing note is also passed through formatLabel, so the row ends with a second
        // bracketed part, e.g. "【当前的设备类型】：<value>【0  -indicate Android device.】：".
        String deviceType = formatLabel("当前的设备类型") + DeviceInfo.getDefaultCoordinate() + formatLabel("0  -indicate Android device.");

        // Rows appear in the order of these calls, not the order the strings were built: carrier
        // comes right after the OS rows, and manufacturer comes near the end.
        this.addInfoRow(isDebug);
        this.addInfoRow(versionCode);
        this.addInfoRow(versionName);
        this.addInfoRow(packageName);
        this.addInfoRow(osVersion);
        this.addInfoRow(plantform);
        this.addInfoRow(os);
        this.addInfoRow(providersName);
        this.addInfoRow(channel);
        this.addInfoRow(imsi);
        this.addInfoRow(screenResolution);
        this.addInfoRow(userId);
        this.addInfoRow(uuid);
        this.addInfoRow(devicefirm);
        this.addInfoRow(installId);
        this.addInfoRow(longitude);
        this.addInfoRow(lat);
        this.addInfoRow(playId);
        this.addInfoRow(deviceType);

    }

    /**
     * Reads the IMSI again and checks the branches in order: a null IMSI gives the cannot-read
     * message, and a value matching none of the prefixes gives the unknown label. For example, an
     * IMSI beginning "46001" returns the 中国联通 string.
     */
    private String getCarrierName() {

        String imsi = DeviceInfo.getImsi(this.context);
        String providersName = null;
        if (imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.equals("46007")) {
                providersName = "运营商：中国移动";
            } else if (imsi.startsWith("46001")) {
                providersName = "运营商：中国联通";
            } else if (imsi.startsWith("46003")) {
                providersName = "运营商：中国电信";
            } else {
                providersName = "运营商：未知";
            }
        } else {
            providersName = "无法获取IMSI";
        }
        return providersName;
    }

    /**
     * Wraps a label in brackets and a colon, e.g. "用户的id" becomes "【用户的id】：".
     */
    private String formatLabel(String head) {

        return "【" + head + "】：";
    }

    private void addInfoRow(String info) {

        // A fresh layout is inflated with no parent for each row; only the TextView with id
        // colour_egg_tv is added to colourLayout.
        View view = LayoutInflater.from(this.context).inflate(R.layout.fragment_colour_egg_tv, null);
        TextView colourTV = (TextView) view.findViewById(R.id.colour_egg_tv);
        colourTV.setText(info);
        this.colourLayout.addView(colourTV);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        context = activity;
    }

}
