/*
 * Rewrites an image URL for a size variant by replacing its last path segment's name with one of
 * the size markers and keeping the extension.
 */
package com.pelvolio.util;

public class UrlUtil {
	public static final String PIC_100_100 = "/100_100";
	public static final String PIC_250_250 = "/250_250";
	public static final String PIC_550_550 = "/550_550";
	public static final String PIC_340_340 = "/340_340";
	public static final String PIC_720_254 = "/720_254";
	public static synchronized String getCustomPicUrl(String type, String url) {
		if(url == null){
			// A null url becomes an empty string, and a null or empty type leaves the url
			// unchanged.
			url = "";
		}else if(type == null || "".equals(type)){
			//do nothing;
		}else{
			int index_suffix = url.lastIndexOf(".");
			int index_resolution = url.lastIndexOf("/");
			if (index_suffix >= 0 && index_resolution >= 0 && !StringUtils.isEmpty(url)) {
				// For example, "x/a/b.jpg" with "/100_100" becomes "x/a" + "/100_100" + ".jpg",
				// which is "x/a/100_100.jpg".
				url = url.substring(0, index_resolution) + type + url.substring(index_suffix);
			}
		}
		return url;
	}
}
