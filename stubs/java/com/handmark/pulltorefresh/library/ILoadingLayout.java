// Stand-in for the pull-to-refresh library's ILoadingLayout (its apklib can't be used by this build): own code with the members the app calls.
package com.handmark.pulltorefresh.library;

/** The texts a header or footer shows while pulled, past the release point, and while refreshing. */
public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);
}
