package com.pelvolio.littleframework.base.presenter;

import android.content.Context;
import android.support.v4.content.Loader;

import com.pelvolio.littleframework.base.presenter.factory.PresenterFactory;
import com.pelvolio.littleframework.base.presenter.view.PresenterView;

/**
 * 对Loader进行封装，通过 PresenterFactory 来创建 Presenter.
 */
public class PresenterLoader<T extends PresenterView> extends Loader<T> {

  private final PresenterFactory<T> factory;
  private T presenter;

  public PresenterLoader(Context context, PresenterFactory<T> factory) {
    super(context);
    this.factory = factory;
  }

  /**
   * Reuses the cached presenter so repeated calls share one instance; only an empty cache falls
   * through to forceLoad().
   */
  @Override protected void onStartLoading() {
    if (presenter != null) {
      // 如果有缓存，直接使用就可以
      deliverResult(presenter);
    } else {
      // 没有缓存，需要初始化presenter
      forceLoad();
    }
  }

  @Override
  protected void onForceLoad() {
    // Each call builds a fresh presenter from the factory and replaces the cached one.
    presenter = factory.createPresenter();
    deliverResult(presenter);
  }

  /**
   * presenter may be null if the loader was never started; clearing it means the next onStartLoading() no longer finds a cached one.
   */
  @Override protected void onReset() {
    if (presenter != null) {
      presenter.destroy();
    }
    presenter = null;
  }
}
