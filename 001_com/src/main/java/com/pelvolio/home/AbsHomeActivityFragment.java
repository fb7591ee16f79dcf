package com.pelvolio.home;

import android.support.v4.app.Fragment;

/**
 * Base of the pages of the older home screen (HomeIndexFragment and the pages shown before it).
 */
public abstract class AbsHomeActivityFragment extends Fragment {

    /**
     * Puts the home index page in this page's place, in the same container.
     */
    protected void jumpToHomeIndexFragment() {
        if (getFragmentManager() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getFragmentManager().beginTransaction()
                .replace(getId(), new HomeIndexFragment(), HomeIndexFragment.TAG)
                .commitAllowingStateLoss();
    }
}
