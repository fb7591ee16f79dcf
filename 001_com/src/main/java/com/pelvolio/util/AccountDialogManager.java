/*
 * Shows the app's two centered account prompts through one process-wide instance, with a shared
 * isShowing flag so that a request made while either dialog is open is dropped. The warning prompt
 * logs the user out first. On confirm it announces the choice on the event bus and opens the login
 * screen. The message prompt shows text from the caller, and on confirm it opens the
 * mobile-binding screen. Both dialogs are non-cancelable and clear the flag in their dismiss
 * listeners, so the flag relies on a dismiss actually arriving.
 */
package com.pelvolio.util;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.BindMobileFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.widget.BaseDialog;

import org.simple.eventbus.EventBus;

/**
 * @Title: AccountDialogManager
 * @Description: 账号提示框管理类
 */

public class AccountDialogManager {
    /**
     * Keeps a single dialog from this manager on screen. Only the dialogs' dismiss listeners reset
     * it, so every close path must reach one of them.
     */
    private boolean isShowing = false;

    private AccountDialogManager() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, and the JVM initializes it
     * once, so the single instance is created lazily without explicit locking.
     */
    private static class InstanceHolder {
        private static final AccountDialogManager instance = new AccountDialogManager();
    }

    public static AccountDialogManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * dialogType 1 picks the token-invalid text and 2 picks the kick-out text; any other value
     * still logs out, but shows nothing and leaves isShowing false.
     */
    public void showAccountWarningDialog(final KaolaBaseFragmentActivity activity, int dialogType) {
        if (isShowing) {
            return;
        }
        // Logout runs before the type is checked, so it happens on every call that is not blocked
        // by isShowing.
        UserManager.getInstance().logout(true);
        int strRes = 0;
        switch (dialogType) {
            case 1:
                strRes = R.string.token_invalid_warning_str;
                break;
            case 2:
                strRes = R.string.kick_out_warning_str;
                break;
        }
        // strRes stays 0 for unknown types, and 0 is never a valid Android resource id, so it
        // marks that no dialog should be built.
        if (strRes != 0) {
            isShowing = true;
            final BaseDialog customerDialog = new BaseDialog(activity, R.style.ExitAppDialog);
            // The content and button views looked up below are expected in the layout passed here,
            // so the lookups come after this call.
            customerDialog.showCenterDialog(activity, R.layout.layout_common_dialog);
            TextView layout_common_content_textView = (TextView) customerDialog.findViewById(R.id.layout_common_content_textView);
            layout_common_content_textView.setText(strRes);
            customerDialog.findViewById(R.id.layout_common_confirm_textView).setOnClickListener(new ThrottledClickListener(activity) {
                @Override
                public void onValidClick(View v) {
                    // Confirm posts true under the "dialogKickOutTypeFlag" tag and cancel posts
                    // false, so subscribers can tell which button closed the warning.
                    EventBus.getDefault().post(true, "dialogKickOutTypeFlag");
                    customerDialog.cancel();
                    // The login screen is pushed only when no chat is showing and the top fragment
                    // is not already a LoginFragment, which avoids stacking a second login page.
                    if (!ChatStateUtil.isChatShowing()) {
                        FragmentNavigator fragmentMgr = activity.getNavigator();
                        if (!(fragmentMgr.getTopFragment() instanceof LoginFragment)) {
                            fragmentMgr.addFragmentWithAnims(LoginFragment.class,
                                    null,
                                    FragmentNavigator.AnimConfig.fadeAnims);
                        }
                    }
                }
            });
            customerDialog.findViewById(R.id.layout_common_cancel_textView).setOnClickListener(new ThrottledClickListener(activity) {
                @Override
                public void onValidClick(View v) {
                    EventBus.getDefault().post(false, "dialogKickOutTypeFlag");
                    customerDialog.cancel();
                }
            });
            customerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isShowing = false;
                }
            });
            // Back and outside touches cannot close the dialog, so isShowing resets through the
            // two buttons or when the dialog is dismissed with its window.
            customerDialog.setCancelable(false);
            customerDialog.show();
        }
    }

    /**
     * Unlike the warning, this does no logout and shows msg exactly as given.
     */
    public void showMessageDialog(final KaolaBaseFragmentActivity activity, String msg) {
        if (isShowing) {
            return;
        }
        isShowing = true;
        final BaseDialog customerDialog = new BaseDialog(activity, R.style.ExitAppDialog);
        customerDialog.showCenterDialog(activity, R.layout.layout_common_dialog);
        TextView layout_common_content_textView = (TextView) customerDialog.findViewById(R.id.layout_common_content_textView);
        layout_common_content_textView.setText(msg);
        customerDialog.findViewById(R.id.layout_common_confirm_textView).setOnClickListener(new ThrottledClickListener(activity) {
            @Override
            public void onValidClick(View v) {
                customerDialog.cancel();
                FragmentNavigator fragmentMgr = activity.getNavigator();
                // A null navigator skips opening the binding screen, but the dialog has already
                // been cancelled.
                if (fragmentMgr != null) {
                    UserCenterUserInfoData userCenterUserInfoData = UserManager.getInstance().getUserInfo();
                    Bundle bundle;
                    // The argument is "1" when the stored user info reports a bound email; null
                    // user info or no bound email gives "0".
                    if (userCenterUserInfoData != null && userCenterUserInfoData.isEmailBound()) {
                        bundle = BindMobileFragment.createArgs("1");
                    } else {
                        bundle = BindMobileFragment.createArgs("0");
                    }
                    fragmentMgr.addFragment(BindMobileFragment.class, bundle);
                }
            }
        });
        customerDialog.findViewById(R.id.layout_common_cancel_textView).setOnClickListener(new ThrottledClickListener(activity) {
            @Override
            public void onValidClick(View v) {
                customerDialog.cancel();
            }
        });
        customerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowing = false;
            }
        });
        customerDialog.setCancelable(false);
        customerDialog.show();

    }
}
