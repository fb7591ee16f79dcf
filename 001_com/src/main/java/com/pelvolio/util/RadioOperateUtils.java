/*
 * Turns list models into RadioOperateData and opens the screen that matches the data's type
 * string: the album page, an in-app web page, the external browser, or a fixed update page for any
 * other type. handleOperate does nothing when the network check fails or the data is null.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelvolio.dao.model.CommonRadioAlbum;
import com.pelvolio.dao.model.CommonRadioBase;
import com.pelvolio.dao.model.RadioOperateData;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.discover.SpecialFragment;

/**
 * 公用，运营相关跳转操作工具类
 */
public class RadioOperateUtils {
	
	/**
	 * The type is converted to a string so that handleOperate can compare it with "0", "4" and
	 * "6". rValue is copied only for CommonRadioAlbum and stays unset for other subclasses.
	 */
	public static RadioOperateData toOperateData(CommonRadioBase dataListItem){
		RadioOperateData radioOperateData = new RadioOperateData();
		radioOperateData.setRid(dataListItem.getId());
		radioOperateData.setType(String.valueOf(dataListItem.getType()));
		radioOperateData.setPayType(dataListItem.getPayType());
		if (dataListItem instanceof CommonRadioAlbum) {
			radioOperateData.setrValue(((CommonRadioAlbum) dataListItem).getRvalue());;
		}
		
		return radioOperateData;
	}
	
	public static void handleOperate(Activity mActivity,RadioOperateData operateData) {
    	if (NetworkUtils.isNetworkAvailable(mActivity, true) && operateData != null) {
    		long rId = operateData.getRid();
    		String rType = operateData.getType();
    		String rIdStr = String.valueOf(rId);
    		//根据r_type的不同分别处理：
    		if (StringUtils.isEqual(rType, "0")) {//0：打开专辑详情页
    			Bundle bundle = new Bundle();
    			bundle.putString("KEY_RADIO_ID", rIdStr);
    			bundle.putString("KEY_RESOURCE_TYPE", rType);
    			try {
					// Any exception while opening the album page is printed and ignored.
					PayControlUtil.getInstance().openAlbumPage(mActivity, bundle, operateData.getPayType(), rIdStr, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
    		} else if (StringUtils.isEqual(rType, "4")) {//4：打开网页
    			openWebFragment(mActivity, operateData.getrValue());
    		} else if (StringUtils.isEqual(rType, "6")) {//6：打开浏览器
				// Opens the rValue as a URI with ACTION_VIEW. If no activity handles it or the
				// launch fails, the exception is logged and nothing opens.
				try{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(operateData.getrValue());
					intent.setData(content_url);
					mActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					LogConfig.log(RadioOperateUtils.class, "没有找到启动浏览器");
				}
    		} else {//其他 提示要更新版本
    			// Used for any other type, including a null one.
    			openWebFragment(mActivity, "http://m.radio.example/update.html");
    		}
    	}
	}
	
	/**
	 * A null or empty URL does nothing. If mActivity is not a KaolaBaseFragmentActivity, the cast
	 * exception is printed and nothing opens.
	 */
	public static void openWebFragment(Activity mActivity,String url) {
    	if (url != null && url.length() > 0) {
	        Bundle bundle = SpecialFragment.newArguments(url, false, null, "");
			try {
				((KaolaBaseFragmentActivity) mActivity).getNavigator().openFragment(SpecialFragment.class, bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
}
