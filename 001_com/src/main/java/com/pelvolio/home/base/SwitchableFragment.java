package com.pelvolio.home.base;

import android.os.Bundle;

/**
 * 可切换的Fragment
 *
 */
public abstract class SwitchableFragment extends KaolaBaseFragment {

    /**
     * 启动Fragment
     *
     * @param fragmentClass Fragment类
     * @param args          传递的数据
     * @param closeCurrent  是否关闭当前Fragment
     * @return KaolaBaseFragment Fragment
     */
    public KaolaBaseFragment startFragment(Class<? extends KaolaBaseFragment> fragmentClass, Bundle args, boolean closeCurrent) {

        // The current fragment is removed first, with popExitAnims, so the new fragment becomes
        // the top instead of being stacked over this one.
        if (closeCurrent) {
            removeSelf();
        }
        return getFragmentStack().addFragment(fragmentClass, args);
    }


    /**
     * 启动Fragment
     *
     * @param fragmentClass Fragment类
     * @param args          传递的数据
     * @param anim          动画
     * @param closeCurrent  是否关闭当前Fragment
     * @return KaolaBaseFragment Fragment
     */
    public KaolaBaseFragment startFragmentWithAnims(Class<? extends KaolaBaseFragment> fragmentClass, Bundle args, int[] anim, boolean closeCurrent) {

        if (closeCurrent) {
            this.removeSelf();
        }
        return getFragmentStack().addFragmentWithAnims(fragmentClass, args, anim);
    }


    /**
     * 移出自身
     */
    private void removeSelf() {
        getFragmentStack().removeFragmentWithAnims(this, FragmentNavigator.AnimConfig.popExitAnims);
    }

}
