package com.pelvolio.home.base;

/**
 * Host activities implement this; ActivityFragmentProxy.attach rejects any activity that does not.
 */
public interface NavigatorProvider {

    /**
     * 获取Fragment导航器
     *
     * @return FragmentNavigator 用来操作Fragment
     */
    public FragmentNavigator getNavigator();
}
