/*
 * String helpers. getCustomPicUrl turns an image URL into a sized variant by replacing its last
 * path segment with a size suffix such as "/100_100" while keeping the extension. appendValue
 * builds "|"-separated log strings.
 */
package com.pelvolio.ad.sdk.core.util;

import android.text.TextUtils;

/**
 * Url工具类:用于获取对的Url
 */
public final class UrlUtil {
    /**
     * 100*100的图片尺寸，用于Url地址后缀拼接
     */
    public static final String PIC_100_100 = "/100_100";
    /**
     * 250*250的图片尺寸，用于Url地址后缀拼接
     */
    public static final String PIC_250_250 = "/250_250";
    /**
     * 340*340的图片尺寸，用于Url地址后缀拼接
     */
    public static final String PIC_340_340 = "/340_340";
    /**
     * 550*550的图片尺寸，用于Url地址后缀拼接
     */
    public static final String PIC_550_550 = "/550_550";
    /**
     * 720*254的图片尺寸，用于Url地址后缀拼接
     */
    public static final String PIC_720_254 = "/720_254";
    /**
     * Jpg图片  后缀名称
     */
    private static final String JPG_STR = ".JPG";
    /**
     * Jpeg图片  后缀名称
     */
    private static final String JPEG_STR = ".JPEG";
    /**
     * png图片  后缀名称
     */
    private static final String PNG_STR = ".PNG";

    private UrlUtil() {
    }

    /**
     * 获取自定义拼接的图片Url地址
     *
     * @param libPic 图片尺寸后缀
     * @param rawUrl 请求的原始URL
     * @return 处理后的URL
     */
    public static String getCustomPicUrl(final String libPic, final String rawUrl) {
        // A null URL gives "", and an empty size suffix returns the URL unchanged.
        if (rawUrl == null) {
            return "";
        }
        if (TextUtils.isEmpty(libPic)) {
            return rawUrl;
        }
        int index_suffix = rawUrl.lastIndexOf(".");//图片名称后缀索引
        int index_resolution = rawUrl.lastIndexOf("/");//分辨率 索引

        // Without a "." or a "/" the URL is returned unchanged. If the last "." comes before the
        // last "/", the suffix holds a slash, fails the extension check and the URL also comes
        // back unchanged.
        if(index_suffix < 0 || index_resolution < 0 || TextUtils.isEmpty(rawUrl)) {
            return rawUrl;
        }

        //获取后缀名
        String suffixStr = rawUrl.substring(index_suffix);

        String upperCaseSuffixStr = suffixStr.toUpperCase();

        //不是图片类型，直接返回原来的URL地址
        if((!JPG_STR.equals(upperCaseSuffixStr))&&(!PNG_STR.equals(upperCaseSuffixStr))&&(!JPEG_STR.equals(upperCaseSuffixStr))) {
            return rawUrl;
        }


        //图片的分辨率
        String caseUrl = rawUrl.substring(0, index_resolution);
        return StringUtil.join(caseUrl, libPic, suffixStr);
    }

    /**
     * 拼接日志格式
     */
    public static void appendValue(StringBuilder builder, String key) {
        if (builder != null) {
            // A null builder is ignored. Calls with "a" then "b" give "a|b|", always with a
            // trailing separator.
            builder.append(key).append("|");
        }
    }


    /**
     * 拼接日志格式
     */
    public static void appendValue(StringBuilder builder, String key, boolean isAddFlag) {
        if (builder != null) {
            builder.append(key);
            // Lets the last field omit the separator: "a" with true, then "b" with false, gives
            // "a|b".
            if(isAddFlag) {
                builder.append("|");
            }
        }
    }
}
