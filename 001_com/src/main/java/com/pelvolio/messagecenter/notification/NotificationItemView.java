/*
 * Builds or rebinds one notification row, as used for type-2 items. createView reuses the
 * ViewHolder stored on convertView when one is given, loads the picture through ImageLoader using
 * a URL from UrlUtil2.resizeImageUrl, fills in the time, title and HTML-rendered detail, and
 * stores the bean on the row for the click handler. Each call makes a new NotificationItemView
 * only to carry the image options and the holder.
 */
package com.pelvolio.messagecenter.notification;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.NotificationBean;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.OperateIntentUtil;
import com.pelvolio.util.UrlUtil2;

public class NotificationItemView {
    private ViewHolder holder;
    private ImageOptions imageOptions = new ImageOptions();
	public NotificationItemView(Activity activity) {
		// These options are rebuilt from resources on every createView call, because each call
		// constructs a new instance.
		imageOptions.setRotation(activity.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
		imageOptions.setLoadingRes(R.drawable.ic_default);
	}

	private static class ViewHolder {
		private UniversalView imageView;
		private TextView timeText;
		private TextView titleText;
		private TextView detailText;
	}

	public static View createView(Activity activity, NotificationBean notificationBean, View convertView) {
		NotificationItemView notificationPushView = new NotificationItemView(activity);
		if (convertView == null) {
			// Inflated with a null parent, so the layout's root layout parameters are not applied.
			convertView = activity.getLayoutInflater().inflate(R.layout.layout_notification_push, null);
			notificationPushView.holder = new ViewHolder();
			notificationPushView.holder.timeText = (TextView) convertView.findViewById(R.id.notification_time);
			notificationPushView.holder.titleText = (TextView) convertView
					.findViewById(R.id.notification_title);
			notificationPushView.holder.imageView = (UniversalView) convertView.findViewById(R.id.notification_img);
			notificationPushView.holder.detailText = (TextView) convertView
					.findViewById(R.id.notification_detail);

			convertView.setTag(notificationPushView.holder);
		} else {
			notificationPushView.holder = (ViewHolder) convertView.getTag();
		}

		notificationPushView.holder.imageView.setUri(UrlUtil2.resizeImageUrl("/100_100", notificationBean.getPic()));
		notificationPushView.holder.imageView.setOptions(notificationPushView.imageOptions);
		ImageLoader.getInstance().display(notificationPushView.holder.imageView);

		notificationPushView.holder.timeText.setText(notificationBean.getCtime());
		notificationPushView.holder.titleText.setText(notificationBean.getTitle());
		// The description is preferred; the content is rendered only when the description is null
		// or empty.
		if (TextUtils.isEmpty(notificationBean.getDesc())) {
			notificationPushView.holder.detailText.setText(Html.fromHtml(notificationBean.getContent()));
		} else {
			notificationPushView.holder.detailText.setText(Html.fromHtml(notificationBean.getDesc()));
		}
		// Storing the bean under R.id.object keeps it apart from the holder tag. The listener
		// reads it at click time, so a recycled row opens the bean it currently shows.
		convertView.setTag(R.id.object, notificationBean);
		convertView.setOnClickListener(new ThrottledClickListener(activity) {

			@Override
			public void onValidClick(View v) {
				NotificationBean notificationBean = (NotificationBean)v.getTag(R.id.object);
				// Rows of type -1 ignore taps; any other type is turned into an OperateInfo and
				// handled.
				if(notificationBean.getType() != -1){
					OperateIntentUtil.OperateInfo baseOperateData = OperateIntentUtil.fromNotification(notificationBean);
					OperateIntentUtil.handleInfoClick(activity,baseOperateData,null,null,null);
				}
			}
		});
		return convertView;
	}
}
