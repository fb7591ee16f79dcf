package com.pelvolio.home.base;

import com.pelvolio.home.base.fragment.BaseView;

/**
 * FragmentActivity和Fragment的桥接类
 *
 */
public interface FragmentActivityBridge extends BaseView {

}
