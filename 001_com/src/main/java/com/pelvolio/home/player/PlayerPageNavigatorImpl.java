/*
 * Opens the comment page on behalf of a player fragment. The bundle stored by setPageArguments is
 * handed to CommentAudioFragment through the host's startFragment, and nothing happens when the
 * host is not a SwitchableFragment.
 */
package com.pelvolio.home.player;

import android.os.Bundle;

import com.pelvolio.home.CommentAudioFragment;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.SwitchableFragment;

/**
 * 播放器跳转页面实现类
 */

public class PlayerPageNavigatorImpl implements PlayerPageNavigator {

    private final KaolaBaseFragment fragment;
    private Bundle pageArguments;

    public PlayerPageNavigatorImpl(KaolaBaseFragment mBasePlayerFrgmt) {
        this.fragment = mBasePlayerFrgmt;
    }

    @Override
    public void setPageArguments(Bundle bundle) {
        pageArguments = bundle;
    }

    @Override
    public void openTargetPage() {
        if (fragment instanceof SwitchableFragment) {
            ((SwitchableFragment) fragment).startFragment(CommentAudioFragment.class, pageArguments, false);
        }
    }
}
