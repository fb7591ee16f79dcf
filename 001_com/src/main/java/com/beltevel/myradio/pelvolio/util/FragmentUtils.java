package com.beltevel.myradio.pelvolio.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.home.AboutUsFragment;
import com.beltevel.myradio.pelvolio.home.AlarmClockFragment;
import com.beltevel.myradio.pelvolio.home.CategoryFragment;
import com.beltevel.myradio.pelvolio.home.ChatFragment;
import com.beltevel.myradio.pelvolio.home.CountDownFragment;
import com.beltevel.myradio.pelvolio.home.DetailFragment;
import com.beltevel.myradio.pelvolio.home.DownloadedProgramFragment;
import com.beltevel.myradio.pelvolio.home.DownloadingProgramFragment;
import com.beltevel.myradio.pelvolio.home.HistoryFragment;
import com.beltevel.myradio.pelvolio.home.LivePlayerFragment;
import com.beltevel.myradio.pelvolio.home.LiveRadioFragment;
import com.beltevel.myradio.pelvolio.home.MoreRadioFragment;
import com.beltevel.myradio.pelvolio.home.RankFragment;
import com.beltevel.myradio.pelvolio.home.RepeatFragment;
import com.beltevel.myradio.pelvolio.home.SearchFragment;
import com.beltevel.myradio.pelvolio.home.SearchFragmentLocal;
import com.beltevel.myradio.pelvolio.home.WebFragment;

/**
 * 
 * 创建fragment工具类
 * 
 * 
 */
public class FragmentUtils {

	/**
	 * 创建一个初始化后的fragment
	 * 
	 * @param Tag
	 * @param filter
	 */
	public static void createFragment(Activity activity, String Tag,
			Bundle filter, int transition) {
		// activity must be a FragmentActivity, or the cast throws.
		FragmentTransaction transaction = ((FragmentActivity) activity)
				.getSupportFragmentManager().beginTransaction();
		// A non-zero value is used as a standard transition. 0 selects the push-left/push-right
		// animations instead.
		if (transition != 0) {
			transaction.setTransition(transition);
		} else {
			transaction.setCustomAnimations(R.anim.push_left_in,
					R.anim.push_left_out, R.anim.push_right_in,
					R.anim.push_right_out);
		}
		// Always targets R.id.layout_content.
		createFragmentByTag(Tag, filter, transaction, R.id.layout_content);
	}
	
	private static void createFragmentByTag(String Tag,
			Bundle filter, FragmentTransaction transaction,int layout) {
		Fragment fragment = null;
		// Each call builds a new instance. Calling twice with the same tag adds a second fragment
		// under that tag.
		if (Tag.equals(CountDownFragment.TAG)) {
			fragment = new CountDownFragment();
		} else if (Tag.equals(WebFragment.TAG)) {
			fragment = new WebFragment();
		} else if (Tag.equals(AboutUsFragment.TAG)) {
			fragment = new AboutUsFragment();
		} else if (Tag.equals(HistoryFragment.TAG)) {
			fragment = new HistoryFragment();
		} else if (Tag.equals(CategoryFragment.TAG)) {
			fragment = new CategoryFragment();
		} else if (Tag.equals(SearchFragment.TAG)) {
			fragment = new SearchFragment();
		} else if (Tag.equals(DetailFragment.TAG)) {
			fragment = new DetailFragment();
		} else if (Tag.equals(DownloadedProgramFragment.TAG)) {
			fragment = new DownloadedProgramFragment();
		} else if (Tag.equals(DownloadingProgramFragment.TAG)) {
			fragment = new DownloadingProgramFragment();
		} else if (Tag.equals(LiveRadioFragment.TAG)) {
			fragment = new LiveRadioFragment();
		} else if (Tag.equals(ChatFragment.TAG)) {
			fragment = new ChatFragment();
		} else if (Tag.equals(LivePlayerFragment.TAG)) {
			fragment = new LivePlayerFragment();
		}  else if (Tag.equals(SearchFragmentLocal.TAG)) {
			fragment = new SearchFragmentLocal();
		} else if (Tag.equals(AlarmClockFragment.TAG)) {
			fragment = new AlarmClockFragment();
		} else if (Tag.equals(RepeatFragment.TAG)) {
			fragment = new RepeatFragment();
		}	else if (Tag.equals(RankFragment.TAG)) {
			fragment = new RankFragment();
		} else if (Tag.equals(MoreRadioFragment.TAG)) {
			fragment = new MoreRadioFragment();
		} 

		// An unknown tag adds nothing, but the back-stack entry named Tag is still recorded and
		// committed below.
		if (fragment != null) {
			fragment.setArguments(filter);
			transaction.add(layout, fragment, Tag);
		}
		transaction.addToBackStack(Tag);
		// Allows commit after the activity state is saved. Such a change may be missing after a
		// restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 创建一个初始化后的fragment
	 *
	 */
	public static void createFragment(Activity activity, String fragmentTag,
                                      Bundle filter, int parentIds,int enterAnimation,int exitAnimation,int popEnterAnimation
	,int popExitAnimation) {
		// The caller supplies the container id and all four animations, and the entry goes on the
		// back stack under fragmentTag.
		FragmentTransaction transaction = ((FragmentActivity) activity)
				.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(enterAnimation,exitAnimation,popEnterAnimation,
				popExitAnimation);
		createFragmentByTag(fragmentTag, filter, transaction, parentIds);
	}

	/**
	 * 创建一个初始化后的fragment
	 * 
	 * @param Tag
	 * @param filter
	 */
	public static void createFragment(Activity activity, String Tag,
			Bundle filter) {
		createFragment(activity, Tag, filter, 0);
	}

	/**
	 * 创建一个fragment,不添加到回退栈
	 *
	 */
	public static void createFragmentNotAddToBackStack(Activity activity, String fragmentTag,
                                                       Bundle filter, int parentIds,int enterAnimation,int exitAnimation) {
		Fragment fragment = null;
		FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(enterAnimation,exitAnimation);
		// Only LivePlayerFragment is created here. Any other tag commits an empty transaction.
		if (fragmentTag.equals(LivePlayerFragment.TAG)) {
			fragment = new LivePlayerFragment();
		}
		if (fragment != null) {
			fragment.setArguments(filter);
			transaction.add(parentIds, fragment, fragmentTag);
		}
		// Not on the back stack, so Back does not undo it. Removing it takes an explicit remove.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 显示fragment
	 * 
	 * @param fragment
	 */
	public static void showFragment(Activity activity, Fragment fragment) {
		FragmentTransaction transaction = ((FragmentActivity) activity)
				.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.push_left_in,
				R.anim.push_left_out, R.anim.push_right_in,
				R.anim.push_right_out);
		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏fragment
	 * 
	 * @param fragment
	 */
	public static void hideFragment(Activity activity, Fragment fragment) {
		// Uses the push-right pair for both enter and exit, so hiding and its reversal animate the
		// same way.
		FragmentTransaction transaction = ((FragmentActivity) activity)
				.getSupportFragmentManager().beginTransaction();
		// 不用fragment预设的动画了,自定义
		transaction.setCustomAnimations(R.anim.push_right_in,
				R.anim.push_right_out, R.anim.push_right_in,
				R.anim.push_right_out);
		transaction.hide(fragment);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 隐藏fragment(无动画)，用于从播放界面返回
	 * @param activity
	 * @param fragment
	 */
	public static void hideFragmentFromPlay(Activity activity, Fragment fragment) {
		FragmentTransaction transaction = ((FragmentActivity) activity)
				.getSupportFragmentManager().beginTransaction();
		transaction.hide(fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 移除页面
	 * 
	 * @param activity
	 */
	public static void removeFragment(Activity activity, String Tag) {
		FragmentManager fm = ((FragmentActivity) activity)
				.getSupportFragmentManager();
		// Pops the entry named Tag and every entry above it. This must come first, so the remove
		// below only handles an instance still attached under the tag.
		fm.popBackStackImmediate(Tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		Fragment fragment = fm.findFragmentByTag(Tag);
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.remove(fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 查询页面是否存在
	 * 
	 * @param activity
	 * @param Tag
	 * @return
	 */
	public static boolean isFragmentExist(Activity activity, String Tag) {
		FragmentManager fm = ((FragmentActivity) activity)
				.getSupportFragmentManager();
		// True if any fragment carries the tag, shown or hidden.
		Fragment fragment = fm.findFragmentByTag(Tag);
		if (fragment == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 根据tag获取Fragment
	 * 
	 * @param activity
	 * @param Tag
	 * @return
	 */
	public static Fragment getFragment(Activity activity, String Tag) {
		FragmentManager fm = ((FragmentActivity) activity)
				.getSupportFragmentManager();
		return fm.findFragmentByTag(Tag);
	}

}
