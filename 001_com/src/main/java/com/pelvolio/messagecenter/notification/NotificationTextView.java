/*
 * Fills a list row for one notification, reusing a recycled row when one is given. A throwaway
 * NotificationTextView carries the ViewHolder, which is cached in the row's plain tag. The bean
 * itself sits under a separate keyed tag that the click handler reads.
 */
package com.pelvolio.messagecenter.notification;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.NotificationBean;
import com.pelvolio.util.OperateIntentUtil;
import com.pelvolio.util.ThrottledClickListener;

public class NotificationTextView {

    private NotificationTextView.ViewHolder holder;

    public static View getView(final Activity activity, final NotificationBean bean, View convertView) {

        NotificationTextView textView = new NotificationTextView();

        // New rows are inflated and get a fresh holder; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.layout_notification_text, null);

            textView.holder = new NotificationTextView.ViewHolder();
            textView.holder.time = (TextView) convertView.findViewById(R.id.notification_time);
            textView.holder.title = (TextView) convertView.findViewById(R.id.notification_title);
            textView.holder.detail = (TextView) convertView.findViewById(R.id.notification_detail);
            convertView.setTag(textView.holder);

        } else {
            textView.holder = (NotificationTextView.ViewHolder) convertView.getTag();
        }

        textView.holder.time.setText(bean.getCtime());
        textView.holder.title.setText(bean.getTitle());

        // Jumptype -1 shows the full detail up to 99 lines with no click. Any other value caps it
        // at 3 lines and opens the target on click. The listener is cleared explicitly because a
        // recycled row may still carry one.
        if (bean.getJumptype() == -1) {
            textView.holder.detail.setMaxLines(99);
            convertView.setOnClickListener(null);
        } else {
            textView.holder.detail.setMaxLines(3);
            convertView.setOnClickListener(new ThrottledClickListener(activity) {
                @Override
                public void onValidClick(View v) {
                    // The bean is read from the tag at click time, so a recycled row acts on its
                    // current bean; this branch checks getType, not jumptype.
                    NotificationBean bean = (NotificationBean) v.getTag(R.id.object);
                    if (bean.getType() != -1) {
                        OperateIntentUtil.OperateInfo operateInfo = OperateIntentUtil.fromNotification(bean);
                        OperateIntentUtil.handleInfoClick(activity, operateInfo, null, null, null);
                    }
                }
            });
        }
        // Desc is preferred and content is the fallback; either is parsed as HTML.
        if (TextUtils.isEmpty(bean.getDesc())) {
            textView.holder.detail.setText(Html.fromHtml(bean.getContent()));
        } else {
            textView.holder.detail.setText(Html.fromHtml(bean.getDesc()));
        }

        // Stored under R.id.object so it does not overwrite the holder kept in the plain tag.
        convertView.setTag(R.id.object, bean);

        return convertView;
    }

    private static class ViewHolder {
        private TextView time;    // 时间
        private TextView title;    // title
        private TextView detail;    // 信息内容
    }
}
