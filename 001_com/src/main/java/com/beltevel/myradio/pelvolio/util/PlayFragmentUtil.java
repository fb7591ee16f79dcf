/*
 * Shows a bottom-docked, full-width dialog that opens either the countdown or the alarm screen and
 * hides the player, and keeps a static list of alarm listeners. Both screen buttons drop any
 * fragment already under that tag, create a new one in R.id.layout_content with the same bundle
 * and animations, then hide the player through the activity and close the dialog.
 */
package com.beltevel.myradio.pelvolio.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.home.AlarmClockFragment;
import com.beltevel.myradio.pelvolio.home.CountDownFragment;
import com.beltevel.myradio.pelvolio.home.IPlayerFragmentControll;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <对外提供静态的与播放界面相关的工具类>
 */

public class PlayFragmentUtil {
    
	private static final Logger logger = LoggerFactory
			.getLogger(PlayFragmentUtil.class);
    
	/**
	 * Passed under "KEY_RESOURCE_TYPE" to both fragments this dialog opens.
	 */
	public static final String STATUS = "1";
	
    /**
     * One list shared by every caller; only the add and remove methods below change it.
     */
    private static List<OnAlarmChangedListener> sOnAlarmChangedListeners = new ArrayList<OnAlarmChangedListener>();

	  /**
     * 弹出Dialog
     */
	public static void jumpToDialog(final Activity activity) {

		final Dialog dialog = new Dialog(activity,
				R.style.play_fragment_dialog_style);

		// 添加布局文件
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.playfragment_dialog, null);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// 设置dialog的动画和位置
		window.setWindowAnimations(R.style.mystyle);
		window.setGravity(Gravity.BOTTOM);

		// 设置dialog的宽度为当前手机屏幕的宽度
		// 获取手机的宽
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// Setting the width to the display width before show() makes the bottom-docked dialog span
		// the whole screen on its first layout.
		p.width = d.getWidth(); // 宽度为屏幕的宽度
		dialog.getWindow().setAttributes(p); // 将以上设置的参数赋给dialog
		dialog.show();
		
		Button btn_back = (Button)view.findViewById(R.id.btn_back);
    	Button btnsetalarm = (Button)view.findViewById(R.id.btnsetalarm);
    	 Button btn_cacle = (Button)view.findViewById(R.id.btn_cacle);

		 btn_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Removing an existing CountDownFragment first means createFragment always
					 // adds a fresh one carrying this bundle, instead of leaving two under the
					 // same tag.
					 if (FragmentUtils.isFragmentExist(activity, CountDownFragment.TAG)) {
				          	FragmentUtils.removeFragment(activity, CountDownFragment.TAG);
		                }
		           		
		           		Bundle bundle = new Bundle();
		           		bundle.putString("KEY_RESOURCE_TYPE",STATUS);		            		
						FragmentUtils.createFragment(activity, CountDownFragment.TAG, bundle,  R.id.layout_content, R.anim.push_left_in,
								R.anim.push_left_out, R.anim.push_right_in,
								R.anim.push_right_out);
						
						((IPlayerFragmentControll) activity).hidePlayerFragmentFromPlay();
                        // The activity must implement IPlayerFragmentControll; otherwise the cast
                        // above throws ClassCastException and the dialog is never dismissed.
                        dialog.dismiss();
				}
			});
          
		 btnsetalarm.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					 // Same replace-then-create order as the countdown button, but for
					 // AlarmClockFragment.
					 if (FragmentUtils.isFragmentExist(activity, AlarmClockFragment.TAG)) {
				          	FragmentUtils.removeFragment(activity, AlarmClockFragment.TAG);
		                }
		           		
		           		Bundle bundle = new Bundle();
		           		bundle.putString("KEY_RESOURCE_TYPE",STATUS);		            		
						FragmentUtils.createFragment(activity, AlarmClockFragment.TAG, bundle,  R.id.layout_content , R.anim.push_left_in,
								R.anim.push_left_out, R.anim.push_right_in,
								R.anim.push_right_out);
						((IPlayerFragmentControll) activity).hidePlayerFragmentFromPlay();
         				dialog.dismiss();
				}
			});
		 
		 btn_cacle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel only closes the dialog and opens nothing.
					dialog.dismiss();	
				}
			});	
	  }
		
   public static void removeOnUserInfoChangedListener(
			OnAlarmChangedListener onUserInfoChangedListener) {
		// Removes the first entry equal to the argument; nothing happens if it is not in the list.
		sOnAlarmChangedListeners.remove(onUserInfoChangedListener);
   }

   public static void addOnUserInfoChangedListener(
			OnAlarmChangedListener onUserInfoChangedListener) {
		// Duplicates are not checked, so a listener added twice is stored twice and needs two
		// removals.
		sOnAlarmChangedListeners.add(onUserInfoChangedListener);
   }
   
   public interface OnAlarmChangedListener {
		public void onAlarmChanged();
   }
	    
}
