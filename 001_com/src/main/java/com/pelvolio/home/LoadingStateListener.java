/*
 * Callback that tells a component to show or hide its loading state.
 */
package com.pelvolio.home;

public interface LoadingStateListener {

    void setLoading(boolean loading);
}
