/*
 * Shows the user agreement or the privacy protocol page in a SpecialFragment, chosen by the
 * protocol_value extra, and closes when that fragment reports its dialog destroyed.
 */
package com.pelvolio.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.util.UrlConstants;

public class ProtocolActivity extends KaolaBaseFragmentActivity {

    int protocolType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_protocol);
        Intent intent = getIntent();
        protocolType = intent.getIntExtra("protocol_value", 1);
        // The extra defaults to 1, so a missing value shows the user agreement; any value other
        // than 1 shows the privacy protocol.
        if (protocolType==1){
            openProtocolPage(UrlConstants.userAgreementUrl);
        }else {
            openProtocolPage(UrlConstants.privacyProtocolUrl);
        }
    }

    private void openProtocolPage(String url) {
        SpecialFragment specialFragment = new SpecialFragment();

        specialFragment.setDialogDestroyListener(this::finish);
        Bundle bundle = SpecialFragment.newArguments(url, false, null, null);
        specialFragment.setArguments(bundle);

        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The fragment goes into the R.id.right container of activity_protocol, with an empty tag.
        fragmentTransaction.add(R.id.right, specialFragment, "");

        fragmentTransaction.commit();
    }
}
