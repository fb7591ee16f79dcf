package com.pelvolio.littleframework.base.gkview.presenter;

import com.pelvolio.littleframework.base.presenter.factory.PresenterFactory;

/**
 * PresenterHolder，实现本接口的类使用{@link PresenterFactory}来创建Presenter实例
 */
public interface PresenterHolder<T extends PresenterFactory> {

    /**
     * 获取{@link PresenterFactory}
     *
     * @return 返回{@link PresenterFactory}对象
     */
    T getPresenter();

}
