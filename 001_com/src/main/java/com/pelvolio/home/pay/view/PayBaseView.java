/*
 * Adds no methods to BaseView; implementing it adds only this type.
 */
package com.pelvolio.home.pay.view;

import com.pelvolio.home.base.fragment.BaseView;

public interface PayBaseView extends BaseView {
}
