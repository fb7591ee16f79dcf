// Stand-in for JPush's cn.jpush.android.api.CustomPushNotificationBuilder, not served: holds the
// layout and icons the app chooses for push notifications (no push arrives here).
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

    public int statusBarDrawable;
    public int layoutIconDrawable;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId,
                                         int textViewId) {
    }
}
