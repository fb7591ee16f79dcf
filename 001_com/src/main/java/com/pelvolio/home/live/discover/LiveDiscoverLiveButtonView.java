/*
 * Shows a live button row whose click posts an empty string to the default EventBus under the tag
 * "live_button_click_tag". getView inflates the layout only when there is no view to reuse. Each
 * time it does, it makes a new instance, registers it with the bus, attaches its throttled
 * listener and stores the bus in the button's tag for the click to read. A recycled view keeps its
 * listener and tag unchanged.
 */
package com.pelvolio.home.live.discover;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.beltevel.myradio.R;
import com.pelvolio.util.ThrottledClickListener;

import org.simple.eventbus.EventBus;

public class LiveDiscoverLiveButtonView {

    private EventBus eventBus;

    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.live_discover_live_btn:
                    EventBus eventBus = (EventBus) v.getTag();
                    eventBus.post("", "live_button_click_tag");
                    break;
                default:
                    break;
            }
        }
    };

    public static View getView(Activity activity, View convertView) {

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R
                    .layout.item_live_discover_live_button, null);

            LiveDiscoverLiveButtonView mLiveDiscoverLiveButtonView = new LiveDiscoverLiveButtonView();

            mLiveDiscoverLiveButtonView.eventBus = EventBus.getDefault();
            mLiveDiscoverLiveButtonView.eventBus.register(mLiveDiscoverLiveButtonView);

            Button button = (Button) convertView.findViewById(R.id.live_discover_live_btn);
            button.setOnClickListener(mLiveDiscoverLiveButtonView.clickListener);
            button.setTag(mLiveDiscoverLiveButtonView.eventBus);
        }

        return convertView;
    }

}
