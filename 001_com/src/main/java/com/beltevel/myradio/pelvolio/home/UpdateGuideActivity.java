/*
 * Shows a one-screen guide whose single button opens the home activity with a fade, then calls
 * AppPreferenceUtils.markUserGuided and closes the guide. The activity is registered with the
 * shared activity manager on creation, and the analytics agent is notified in onResume and
 * onPause.
 */
package com.beltevel.myradio.pelvolio.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.beltevel.myradio.R;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.KaolaActivityManager;
import com.pelvolio.util.AppPreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class UpdateGuideActivity.
 */
public class UpdateGuideActivity extends Activity implements View.OnClickListener {

    /** The Constant logger. */
    private final static Logger logger = LoggerFactory.getLogger(UpdateGuideActivity.class);

    /** The m create radio btn. */
    private Button mCreateRadioBtn;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_guide);
        mCreateRadioBtn = (Button) findViewById(R.id.btn_launch_radio);
        mCreateRadioBtn.setOnClickListener(this);
        reportEnterUpdateGuideEvent();
        // Registers this activity with the shared activity manager singleton after the view and
        // button are set up.
        KaolaActivityManager.getInstance().addActivity(this);
    }

    private void reportEnterUpdateGuideEvent() {
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // The analytics agent's onResume and onPause calls are paired so each visit to this screen
        // is counted.
        MobclickAgent.onResume(this);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_launch_radio:
                // Home is started before the guided flag is written; the application context is
                // used because launchHomeActivity finishes this activity.
                launchHomeActivity();
                AppPreferenceUtils.markUserGuided(getApplicationContext());
                break;
            default:
                break;
        }
    }

    /**
     * Launch home activity.
     */
    private void launchHomeActivity() {
        try {
            Intent intent = new Intent(UpdateGuideActivity.this, HomeActivity.class);
            startActivity(intent);
            // Fades between screens, then finish removes the guide so Back does not return to it.
            overridePendingTransition(R.anim.alpha_in_500, R.anim.alpha_out_500);
            finish();
        } catch (Throwable e) {
            // Any failure while starting home is only logged, and the guide stays open.
            logger.error("Start HomeActivity error : {}", e);
        }
    }

}
