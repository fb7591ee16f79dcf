/*
 * Reads device facts for the rest of the app: build fields, screen metrics, telephony ids,
 * manifest meta-data, the package version and a channel tag taken from the installed APK. The
 * channel tag is read once and kept in channelTag, so later calls in the same process skip the APK
 * scan. The push-tag methods build on the others: getJpushChannel wraps getChannelTag, and both
 * tag builders join that channel with getVersionForJpush, and one of them also adds a carrier code
 * from the IMSI prefix. Most readers catch their own failures and return "" or 0 rather than
 * throwing.
 */
package com.pelvolio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 设备信息工具类
 * 
 * 
 */
public class DeviceUtil {
	private static final Logger logger = LoggerFactory
			.getLogger(DeviceUtil.class);
	private static int mActionNum = 0;
	/** 运营商未知 */
	private static final int PRIVIDER_UNKNOWN = 0;
	/** 中国移动 */
	private static final int PRIVIDER_CHINA_MOBILE = 1;
	/** 中国联通 */
	private static final int PRIVIDER_CHINA_UNICOM = 2;
	/** 中国电信 */
	private static final int PRIVIDER_CHINA_TELE = 3;

	/**
	 * Empty means not read yet. The first getChannelTag call fills it, and it is never reset
	 * afterwards.
	 */
	private static String channelTag = "";//缓存以减少获取时间
	/**
	 * 获取手机型号
	 * 
	 * @return
	 */
	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

    public static String getDevice() {
        return android.os.Build.DEVICE;
    }

	/**
	 * 获取手机屏幕尺寸
	 * 
	 * @return
	 */
	public static String getScreenSize(Context context) {
		String screenSize = "";
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels; // 屏幕宽（px）
			int screenHeight = dm.heightPixels; // 屏幕高（px）
			// Pixels divided by dots per inch gives inches on each side. Example: 1080 px at 400
			// dpi is 2.7 in and 1920 px at 400 dpi is 4.8 in, so the diagonal is sqrt(7.29 +
			// 23.04), about 5.507.
			double x = Math.pow(screenWidth / dm.xdpi, 2); // xdpi为每英寸X轴上的像素点数量（px）
			double y = Math.pow(screenHeight / dm.ydpi, 2); // ydpi为每英寸Y轴上的像素点数量（px）
			double screenInches = Math.sqrt(x + y); // 屏幕尺寸
			screenSize = screenInches + "";
			// Rounds to two decimals through the string form, so 5.507 becomes "5.51". Any failure
			// above leaves "".
			screenSize = Math.round(Double.valueOf(screenSize) * 100) / 100.0
					+ "";
		} catch (Throwable e) {
			logger.error("getScreenSize error: ", e);
		}
		return screenSize;
	}

    /**
     * 获取IMSI(移动用户识别码)
     * @param context
     * @return
     */
	public static String getIMSI(Context context) {
		String txtIMSI = "";
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception from the telephony lookup is swallowed, and so is a missing subscriber
			// id; both give "", never null.
			txtIMSI = mTelephonyMgr.getSubscriberId();
			if (txtIMSI == null) {
				txtIMSI = "";
			}
		} catch (Exception e) {
		}
		return txtIMSI;
	}

	/**
	 * 获取手机屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics displayMetrics = context.getApplicationContext()
				.getResources().getDisplayMetrics();
		return displayMetrics.widthPixels;
	}

	/**
	 * 获取手机屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics displayMetrics = context.getApplicationContext()
				.getResources().getDisplayMetrics();
		return displayMetrics.heightPixels;
	}

    /**
     * 获取屏幕分辨率(宽*高)
     * @param context
     * @return
     */
	public static String getScreenResolution(Context context) {
		String screenResolution = "";
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels; // 屏幕宽（px）
			int screenHeight = dm.heightPixels; // 屏幕高（px）
			screenResolution = screenWidth + "*" + screenHeight;
		} catch (Exception e) {
		}
		return screenResolution;
	}

	/**
	 * 获取SDK版本
	 * 
	 * @return
	 */
	public static String getSDKVersion() {
		return android.os.Build.VERSION.SDK;
	}

	/**
	 * 获取操作系统版本
	 * 
	 * @return
	 */
	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

    /**
     * 获取当前手机的运营商
     * @param context
     * @return
     */
	public static int getProvidersName(Context context) {
		// Stays 0 (unknown) for an empty IMSI or an unlisted prefix. Only the three prefix groups
		// below map to codes 1, 2 and 3.
		int operator = 0;
		String IMSI = getIMSI(context);
		if (IMSI != null) {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
					|| IMSI.startsWith("46007")) {
				operator = PRIVIDER_CHINA_MOBILE;
				logger.info("运营商：中国移动");
			} else if (IMSI.startsWith("46001")) {
				operator = PRIVIDER_CHINA_UNICOM;
				logger.info("运营商：中国联通");
			} else if (IMSI.startsWith("46003")) {
				operator = PRIVIDER_CHINA_TELE;
				logger.info("运营商：中国电信");
			} else {
				logger.info("运营商：未知");
			}
		} else {
			logger.info("无法获取IMSI");
		}
		return operator;
	}

    /**
     * 获取清单文件中<application>元素包含的<meta-data>
     * @param context
     * @param tagName 标签名称
     * @return
     */
	public static String getMetaData(Context context, String tagName) {
		try {
			ApplicationInfo aInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Returns null when the key is absent. A package lookup failure also gives null, but
			// other exceptions are not caught here.
			return aInfo.metaData.getString(tagName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getWandoujiaId(Context context) {
		String wandoujiaAuthKey = "";
		try {
			// Gives "" only when an exception is thrown. An absent key makes getString return
			// null, and that null is returned.
			wandoujiaAuthKey = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("WANDOUJIA_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wandoujiaAuthKey;
	}

	public static String getWandoujiaAuthKey(Context context) {
		String wandoujiaAuthKey = "";
		try {
			wandoujiaAuthKey = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("WANDOUJIA_AUTH_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wandoujiaAuthKey;
	}

    /**
     * 获取IMEI(国际移动设备识别码）
     * @param context
     * @return
     */
	public static String getImei(Context context) {
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (mTelephonyMgr != null) {
				// The id is passed on as the telephony service gives it, so it may be null. Only
				// an exception or a missing service leads to "".
				return mTelephonyMgr.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取渠道名
	 * @param context
	 * @return
	 */
	public static String getChannelTag(Context context) {
		if(!StringUtils.isEmpty(channelTag)){
			return channelTag;
		}
		// Scans the installed APK's zip entries and keeps the name of the first entry that starts
		// with "META-INF/channel". The default "beltevel" has no underscore, so with no match it
		// falls to the else branch below.
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		String ret = "beltevel";
		ZipFile zipfile = null;
		try {
			// Opens the installed APK as a zip. If the open or the scan fails, ret keeps its
			// default.
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String name = entry.getName();
				if (name.startsWith("META-INF/channel")) {
					ret = name;
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// The zip is closed in finally so the file handle is released on both the success and
			// the failure path.
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

		// Keeps everything after the first underscore, later underscores included. Example:
		// "META-INF/channel_abc-1" gives "abc-1", and "META-INF/channel_a_b" gives "a_b". A name
		// with no underscore caches "beltevel".
		String[] split = ret.split("_");
		if (split != null && split.length >= 2) {
			channelTag= ret.substring(split[0].length() + 1);
		} else {
			channelTag="beltevel";
		}
		return channelTag;
	}

	/**
	 * 获取应用包名
	 * 
	 * @return
	 */
	public static String getPackageName() {
		// A fixed package name; it is not read from the context.
		return "com.beltevel.myradio";
	}

	/**
	 * 获取客户端版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		String localVer = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			localVer = info.versionName;
		} catch (Throwable e) {
			logger.error("Failed to get versionName", e);
		}

		return localVer;
	}

    /**
     * 获取VerionCode
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // 0 when the package info could not be read.
        return packInfo == null ? 0 : packInfo.versionCode;
    }

	/**
	 * 设备类型:1：是手持设备，0：是盒子设备
	 * 
	 * @return
	 */
	public static String getDeviceType() {
		// Always reports "0", the box type in the comment above.
		return "0";
	}

	/**
	 * 经度
	 * 
	 * @return
	 */
	public static String getLongitude() {
		return "";
	}

	/**
	 * 纬度
	 * 
	 * @return
	 */
	public static String getLat() {
		return "";
	}

	/**
	 * 极光推送标签(渠道名 _ 版本 )
	 * 
	 * @return
	 */
	public static String getJpushTagChannelVersion(Context mContext) {
		// Example: channel "abc_1" and version "2x3x1" give "abc_1_2x3x1".
		return DeviceUtil.getJpushChannel(mContext) + "_"
				+ getVersionForJpush(mContext);
	}

	/**
	 * 极光推送标签(渠道名 _ 版本 _运营商)
	 * 
	 * @return
	 */
	public static String getJpushTagChannelVersionOperator(Context mContext) {
		// These codes differ from getProvidersName. Prefixes 46000 and 46002 give 0, 46001 gives 1
		// and 46003 gives 3. Any other prefix, 46007 included, or an empty IMSI gives 0.
		int operator = 0;
		String IMSI = getIMSI(mContext);
		if (IMSI != null) {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				operator = 0;
			} else if (IMSI.startsWith("46001")) {
				operator = 1;
			} else if (IMSI.startsWith("46003")) {
				operator = PRIVIDER_CHINA_TELE;
			}
		}
		return DeviceUtil.getJpushChannel(mContext) + "_"
				+ getVersionForJpush(mContext) + "_" + operator;
	}

	public static String getJpushChannel(Context context) {
		String channel = DeviceUtil.getChannelTag(context);
		// Hyphens become underscores, so "abc-1" becomes "abc_1"; the tags then use only
		// underscores as separators.
		channel = channel.replace("-", "_");
		return channel;
	}

	/*
	 * 版本号超过三段时去掉最后一段，并将.替换为x，如 2.3.1.5->2x3x1
	 */
	private static String getVersionForJpush(Context mContext) {
		String version = DeviceUtil.getVersionName(mContext);
		String s[] = version.split("\\.");
		if (s.length - 1 > 2) {
			version = version.substring(0, version.lastIndexOf("."));
		}
		version = version.replace(".", "x");
		return version;
	}

}
