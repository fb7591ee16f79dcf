/*
 * Shows the payment-success screen. onCreateView inflates the layout, sets the title bar text and
 * back button, and logs a statistics event once each time the view is created. The back arrow
 * hands control to the host activity's back handling.
 */
package com.pelvolio.home.prepaid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.TitleBarHelper;

/**
 * 支付成功页面
 */
public class PayTourResultFragment extends KaolaBaseFragment {

    TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // Inflated with attachToRoot false, so the container only supplies the layout params.
        View v = inflater.inflate(R.layout.fragment_pay_tour_result, container, false);
        // Called here because onCreateView builds the view itself.
        onViewReady(v);
        sendStatistics();
        return v;
    }

    /**
     * Logs one common event whose event id and page id are the same value.
     */
    public void sendStatistics() {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setEventId("200062");
        commonEvent.setPageId("200062");
        StatisticsManager2.getInstance(getHostActivity()).logCommonEvent(commonEvent);
    }

    @Override
    public void onViewReady(View view) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        // TitleBarHelper finds the title bar's middle text and left image inside the given view,
        // so the layout must include that title bar.
        titleView = titleStyleUtil.getMiddleTextView(view);
        titleView.setText(R.string.pay_tour_success_title);
        //获取控件
        ImageView btnBack = titleStyleUtil.getLeftImageView(view);
        btnBack.setOnClickListener(backClickListener);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a click on the title bar's left image navigates back. The listener ignores
            // every other id.
            switch (v.getId()) {
                case R.id.title_left_imageView:
                    getHostActivity().onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

}
