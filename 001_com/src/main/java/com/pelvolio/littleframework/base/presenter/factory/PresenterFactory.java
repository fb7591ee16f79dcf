/*
 * Creates the presenter that PresenterLoader caches and delivers to BasePresenterFragment.
 */
package com.pelvolio.littleframework.base.presenter.factory;

import com.pelvolio.littleframework.base.presenter.view.PresenterView;

public interface PresenterFactory<T extends PresenterView> {

  /**
   *  创建 presenter 的实例
   */
  T createPresenter();
}
