/*
 * A lazily created singleton that opens a discover web page in the top activity once two checks
 * pass. The device must have a network connection, or a short toast is shown instead. The user
 * must be logged in, or the login fragment is shown instead of the page. Both fragment paths act
 * only when the top activity is a KaolaBaseFragmentActivity and otherwise do nothing.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;

public class DiscoverPageOpener {
    private volatile static DiscoverPageOpener instance;

    private DiscoverPageOpener() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance. The second check inside the lock stops two threads from each creating one.
     */
    public static DiscoverPageOpener getInstance() {
        if (instance == null) {
            synchronized (DiscoverPageOpener.class) {
                if (instance == null) {
                    instance = new DiscoverPageOpener();
                }
            }
        }
        return instance;
    }

    public void openPageByType(Context context, int type, String id) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtil2.showToastRes(context, R.string.no_net_error_str, Toast.LENGTH_SHORT);
        } else {
            if (!UserManager.getInstance().isUserLoggedIn()) {
                Activity activity = ActivityStack.getInstance().getTopActivity();
                if (activity instanceof KaolaBaseFragmentActivity) {
                    ((KaolaBaseFragmentActivity) activity).getNavigator().addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
                }
            } else {
                openDiscoverWebPage(type, id);
            }
        }
    }

    private void openDiscoverWebPage(int type, String id) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity instanceof KaolaBaseFragmentActivity) {
            // The query is appended straight after accusationUrl. For example, type 2 and id "55"
            // add "type=2&id=55".
            String url  = StringUtils.concat(UrlConstants.accusationUrl ,"type=" ,String.valueOf(type) ,"&" ,"id=" ,id);
            Bundle bundle = SpecialFragment.newArguments(url,false,null,null);
            ((KaolaBaseFragmentActivity) activity).getNavigator().addFragment(SpecialFragment.class, bundle);
        }
    }
}
