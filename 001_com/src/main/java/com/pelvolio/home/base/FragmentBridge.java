package com.pelvolio.home.base;

import com.pelvolio.home.base.fragment.BaseView;

/**
 * Fragment和Fragment的桥接类
 *
 */
public interface FragmentBridge extends BaseView {

}
