/*
 * Forwards page loads and read reports to a NotificationDao, creating a new dao with tag
 * "NotificationPresenter" on every call and passing the caller's callback straight through.
 */
package com.pelvolio.messagecenter.notification;

import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.NotificationDao;
import com.pelvolio.home.base.fragment.BasePresenter;

public class NotificationPresenter extends BasePresenter<NotificationView> {

    public void getNotificationPage(int page,int size, final JsonResultCallback callback) {
        NotificationDao dao = new NotificationDao(getContext(),"NotificationPresenter");
        dao.getNotification(page, size, callback);
    }

    public void reportNotification(long id, final JsonResultCallback callback) {
        NotificationDao dao = new NotificationDao(getContext(),"NotificationPresenter");
        dao.reportNotification(id, callback);
    }
}
