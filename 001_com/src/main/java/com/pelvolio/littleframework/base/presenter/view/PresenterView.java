package com.pelvolio.littleframework.base.presenter.view;

import com.pelvolio.littleframework.base.gkview.base.BasePresenterFragment;

/**
 * 定义一个PresenterView 用来处理一般的Presenter的行为，T 为绑定的视图类型
 */
public interface PresenterView<T extends BasePresenterFragment> {

  /** 将 view 绑定到 presenter **/
  void attachView(T v);

  /** 将view 从 presenter 去掉 **/
  void detachView();

  /** 销毁 presenter **/
  void destroy();
}
