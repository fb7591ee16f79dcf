package com.pelvolio.home.base;

/**
 * Fragment接口
 *
 * @param <A> Fragment承载的Activity
 */
public interface FragmentHolder<A extends NavigatorProvider> {

}
