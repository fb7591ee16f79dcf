/*
 * Empty marker interface bounding the view type of presenter fragments.
 */
package com.pelvolio.home.base.fragment;

public interface BaseView {
}
