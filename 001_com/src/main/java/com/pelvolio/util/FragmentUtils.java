/*
 * Adds, shows, hides, looks up and removes support-library fragments by tag. The activity passed
 * in must be a FragmentActivity, or the cast throws ClassCastException. Every createFragment
 * overload builds a transaction and hands it to createFragmentByTag. That method maps the tag to a
 * new fragment, adds it to a container under that tag and pushes a back-stack entry with the same
 * name. removeFragment later pops by that name, and isFragmentExist and getFragment look it up.
 * All commits allow state loss.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltevel.myradio.R;
import com.pelvolio.home.AboutUsFragment;
import com.pelvolio.home.AlbumListFragment;
import com.pelvolio.home.CountDownFragment;
import com.pelvolio.home.ListenReportFragment;
import com.pelvolio.home.PGCFragment;
import com.pelvolio.home.ProgramFragment;
import com.pelvolio.home.ProgramSubCategoryFragment;
import com.pelvolio.home.RadioListFragment;
import com.pelvolio.home.RedHeartFragment;
import com.pelvolio.home.ThemeRadioFragment;
import com.pelvolio.home.UGCFragment;
import com.pelvolio.home.WebFragment;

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
		FragmentTransaction transaction = ((FragmentActivity) activity)
				.getSupportFragmentManager().beginTransaction();
		// A nonzero transition uses a standard transition; 0 uses the push-left/push-right custom
		// animations. Both go into R.id.layout_content.
		if (transition != 0) {
			transaction.setTransition(transition);
		} else {
			transaction.setCustomAnimations(R.anim.push_left_in,
					R.anim.push_left_out, R.anim.push_right_in,
					R.anim.push_right_out);
		}
		createFragmentByTag(Tag, filter, transaction, R.id.layout_content);
	}
	
	private static void createFragmentByTag(String Tag,
			Bundle filter, FragmentTransaction transaction,int layout) {
		Fragment fragment = null;
		// Tag must not be null. A tag that matches none of these still leads to a back-stack entry
		// and a commit, but no fragment is added.
		if (Tag.equals(CountDownFragment.TAG)) {
			fragment = new CountDownFragment();
		} else if (Tag.equals(WebFragment.TAG)) {
			fragment = new WebFragment();
		} else if (Tag.equals(AboutUsFragment.TAG)) {
			fragment = new AboutUsFragment();
		} else if (Tag.equals(ProgramFragment.TAG)) {
			fragment = new ProgramFragment();
		} else if (Tag.equals(PGCFragment.TAG)) {
			fragment = new PGCFragment();
		} else if (Tag.equals(UGCFragment.TAG)) {
			fragment = new UGCFragment();
		} else if (Tag.equals(AlbumListFragment.TAG)) {
			fragment = new AlbumListFragment();
		} else if (Tag.equals(ProgramSubCategoryFragment.TAG)) {
			fragment = new ProgramSubCategoryFragment();
		} else if (Tag.equals(ListenReportFragment.TAG)) {
			fragment = new ListenReportFragment();
		} else if (Tag.equals(RedHeartFragment.TAG)) {
			fragment = new RedHeartFragment();
		} else if (Tag.equals(RadioListFragment.TAG)) {
			fragment = new RadioListFragment();
		} else if (Tag.equals(ThemeRadioFragment.TAG)) {
			fragment = new ThemeRadioFragment();
		}

		if (fragment != null) {
			// The bundle is passed through as given and may be null.
			fragment.setArguments(filter);
			// Calling again with the same tag adds a second instance under that tag.
			transaction.add(layout, fragment, Tag);
		}
		// The entry is named after the tag so removeFragment can pop it by name; going back
		// reverses the add with the pop animations.
		transaction.addToBackStack(Tag);
		// Allowing state loss lets the commit run after onSaveInstanceState without throwing, but
		// the change can be lost if the activity is later restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 创建一个初始化后的fragment
	 *
	 */
	public static void createFragment(Activity activity, String fragmentTag,
                                      Bundle filter, int parentIds,int enterAnimation,int exitAnimation,int popEnterAnimation
	,int popExitAnimation) {
		FragmentTransaction transaction = ((FragmentActivity) activity)
				.getSupportFragmentManager().beginTransaction();
		// The four animation ids are passed as given, and parentIds is used as the container id.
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
	 * Opens the page for a list item's type: 0 an album's program list, 3 a radio. Other types
	 * open nothing.
	 */
	public static void createFragment(Activity activity, int type, Bundle filter) {
		// For example, type 0 becomes ProgramFragment.TAG, while type 5 stays as the tag "5".
		String tag = String.valueOf(type);
		if (type == 0) {
			tag = ProgramFragment.TAG;
		} else if (type == 3) {
			tag = PGCFragment.TAG;
		}
		createFragment(activity, tag, filter, 0);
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
		// Shows the fragment with the same push animations used when a fragment is created.
		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏fragment
	 * 
	 * @param fragment
	 */
	public static void hideFragment(Activity activity, Fragment fragment) {
		FragmentTransaction transaction = ((FragmentActivity) activity)
				.getSupportFragmentManager().beginTransaction();
		// 不用fragment预设的动画了,自定义
		transaction.setCustomAnimations(R.anim.push_right_in,
				R.anim.push_right_out, R.anim.push_right_in,
				R.anim.push_right_out);
		// Hiding keeps the fragment in the manager, so isFragmentExist still returns true for it.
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
		// Without setCustomAnimations the hide runs with no animation.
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
		// Pops, synchronously, the entry with this name and every entry above it; if no entry has
		// the name, nothing is popped.
		fm.popBackStackImmediate(Tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		// Any fragment still found under the tag after the pop is removed in a separate
		// transaction.
		Fragment fragment = fm.findFragmentByTag(Tag);
		if (fragment != null) {
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.remove(fragment);
			transaction.commitAllowingStateLoss();
		}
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
		// Hidden fragments are still found, so a hidden page counts as existing.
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
		// Returns null when no fragment carries the tag.
		return fm.findFragmentByTag(Tag);
	}

}
