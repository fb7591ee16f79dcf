/*
 * Hosts the player screen for activities that use the IPlayerFragmentControll interface. When live
 * playback is enabled, showPlayerFragment opens the live chat fragment with the current live data
 * instead of the ordinary player. Otherwise it reuses, restores or adds a single PlayerFragment in
 * R.id.layout_player. The hide and query methods all act on that one cached fragment.
 */
package com.beltevel.myradio.pelvolio.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.LiveData;
import com.beltevel.myradio.pelvolio.util.BreakpointPlayUtil;
import com.beltevel.myradio.pelvolio.util.FragmentUtils;

public class KaolaFragmentActivity extends FragmentActivity implements IPlayerFragmentControll {
    /**
     * Null until the player is first shown or recovered from the fragment manager.
     */
    private PlayerFragment mPlayerFragment;

    @Override
    public void showPlayerFragment() {
        BreakpointPlayUtil.getInstance().hiddenPopWindow(this);
        // In live mode a visible player is hidden first, so the two screens never show together.
        if(LivePlayerManager.getInstance(this).isShowLivePlayerEnabled()) {
            if ((mPlayerFragment != null) && mPlayerFragment.isVisible()) {
                hidePlayerFragment();
            }

            // The chat fragment is created only if none with its tag exists, which prevents
            // stacking duplicates on repeated calls.
            if (!FragmentUtils.isFragmentExist(this, ChatFragment.TAG)) {
                LiveData liveData = LivePlayerManager.getInstance(this).getLiveData();
                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_LIVE_DATA", liveData);
                bundle.putBoolean("KEY_LIVE_SHOW_PLAYER_FIRST", true);
                FragmentUtils.createFragment(this, ChatFragment.TAG, bundle);
            }
        } else {
            if (mPlayerFragment == null) {
                // After the activity is recreated, the field is null but the fragment manager may
                // still hold the old player; adopting it avoids adding a second copy to the
                // container.
                Fragment restored = getSupportFragmentManager().findFragmentById(R.id.layout_player);
                if (restored instanceof PlayerFragment) {
                    mPlayerFragment = (PlayerFragment) restored;
                }
            }
            if (mPlayerFragment == null) {
                mPlayerFragment = new PlayerFragment();

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                        R.anim.push_right_in, R.anim.push_right_out);
                ft.add(R.id.layout_player, mPlayerFragment);
                // Allowing state loss lets the add go through even after the activity's state has
                // been saved, at the cost that this transaction may be lost on restore.
                ft.commitAllowingStateLoss();
            } else {
                FragmentUtils.showFragment(this, mPlayerFragment);
                //显示闹钟提示
                mPlayerFragment.ShowAlarm();
            }
        }
    }

    @Override
    public void hidePlayerFragment() {
        FragmentUtils.hideFragment(this, mPlayerFragment);
    }

    @Override
    public boolean isPlayerFragmentShown() {
        return (mPlayerFragment != null) && mPlayerFragment.isVisible();
    }

    @Override
    public void hidePlayerFragmentFromPlay() {
        FragmentUtils.hideFragmentFromPlay(this, mPlayerFragment);
    }
}
