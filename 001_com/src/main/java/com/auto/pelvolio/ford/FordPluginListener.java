/*
 * Handles clicks and the switch on the settings fragment. The help rows open fixed pages through
 * the fragment's openUrl. The launch row either launches the companion app or downloads its
 * installer through DownloadUtil. The switch saves its state with FordPluginPrefs and then starts
 * or stops the processor registered for the plugin package.
 */
package com.auto.pelvolio.ford;

import android.view.View;
import android.widget.CompoundButton;

import com.auto.pelvolio.AutoSettingsFragment;
import com.auto.pelvolio.processor.Processor;
import com.auto.pelvolio.processor.ProcessorFactory;
import com.beltevel.myradio.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FordPluginListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private final Logger logger = LoggerFactory.getLogger(FordPluginListener.class);
    AutoSettingsFragment fragment;

    public FordPluginListener(AutoSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ford_help:
                fragment.openUrl("http://m.radio-app.example/event/ford/help-android.html");
                break;
            case R.id.carlife_help:
                fragment.openUrl("http://m.radio-app.example/client/carlife/index.html");
                break;
            case R.id.carlife_launch:
                // The view's tag must be a Boolean set elsewhere: true launches the app, false
                // starts the download with the network check, and a null tag throws on unboxing.
                if ((Boolean) v.getTag()){
                    fragment.launchCarLife();
                } else {
                    DownloadUtil.downloadWithNetworkCheck("http://boscdn.bpc.baidu.com/operation-storage/CarLife_officialweb.apk", fragment.getHostActivity());
                }
                break;
            case R.id.neu_layout:
                fragment.openUrl("http://m.radio-app.example/event/qdrive/help-android.html");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is saved before the processor lookup, so the switch state persists even
        // when no processor is registered for the package.
        FordPluginPrefs.setFordPluginEnabled(fragment.getSafeContext(), isChecked);
        Processor processor = ProcessorFactory.forPackage("com.beltevel.myradio.ford");
        // ProcessorFactory may return null, and then only the preference changes.
        if (processor != null) {
            if (isChecked) {
                processor.start(fragment.getSafeContext());
            } else {
                processor.stop(fragment.getSafeContext());
            }
        }
    }
}
