/*
 * Marker view type for the notification screen that adds nothing to BaseView.
 */
package com.pelvolio.messagecenter.notification;

import com.pelvolio.home.base.fragment.BaseView;

public interface NotificationView extends BaseView {
}
