/*
 * Drives the certification prompt in one of two modes, chosen by the constructor. The view
 * constructor shows a banner only to users for whom isUserVanchor() is false and who have not
 * dismissed it. Its clicks open the status page from the banner, or persist a dismissal from the
 * delete icon. The fragment constructor immediately shows a dialog to those same users: confirm
 * resets the fragment's view and cancel opens the status page. dialogShowing is true only while
 * that dialog is waiting for a choice.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.fragment.anchor.MyLiveFragment;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.user.UserManager;

/**
 * 直播间认证点击监听类
 */

public class AttestationClickListener implements View.OnClickListener {
    View parentView;
    View rightView;
    Activity activity;
    /**
     * The view constructor leaves this null and the fragment constructor leaves the views null, so
     * showAttestationDialog works only on the fragment path, where onConfirm calls
     * liveFragment.resetView().
     */
    MyLiveFragment liveFragment;
    public boolean dialogShowing;

    public AttestationClickListener(Activity activity, View parentView, View rightView) {
        this.parentView = parentView;
        this.rightView = rightView;
        this.activity = activity;
        refreshVisibility();
        // The banner click is registered only if chat is not showing at construction time, while
        // the delete icon is always wired.
        if (!ChatStateUtil.isChatShowing()) {
            parentView.setOnClickListener(this);
        }
        rightView.setOnClickListener(this);
    }

    public AttestationClickListener(MyLiveFragment fragment) {
        this.activity = fragment.getActivity();
        liveFragment = fragment;
        dialogShowing = false;
        checkAndShowDialog();
    }

    public void refreshVisibility() {
        UserManager userSetting = UserManager.getInstance();
        UserCenterUserInfoData userInfo = userSetting.getUserInfo();
        // The banner is hidden when isUserVanchor() is true or the attested flag is set. It is
        // visible only when both are false.
        if (!userInfo.isUserVanchor()) {
            if (AppPreferenceUtils.isAttested(KaolaApplication.appContext)) {
                ViewUtils.setVisibility(parentView, View.GONE);
            } else {
                ViewUtils.setVisibility(parentView, View.VISIBLE);
            }
        } else {
            ViewUtils.setVisibility(parentView, View.GONE);
        }
    }

    public void checkAndShowDialog() {
        UserManager userSetting = UserManager.getInstance();
        UserCenterUserInfoData userInfo = userSetting.getUserInfo();
        // Users for whom isUserVanchor() is true get no dialog, and dialogShowing stays false.
        if (!userInfo.isUserVanchor()) {
            showAttestationDialog();
        }
    }

    private void showAttestationDialog() {
        // Set before the dialog is shown; both callbacks clear it again.
        dialogShowing = true;
        final Activity activity = this.activity;
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                dialogShowing = false;
                liveFragment.resetView();
            }

            @Override
            public void onCancel() {
                dialogShowing = false;
                jumpToStatusPage(activity);
            }
        });
        commonDialogUtil.showContentDialogWithTip(activity, R.string.attestation_text,
                R.string.add_tag_dialog_back, R.string.apply_immediately, false);
    }

    public void jumpToStatusPage(Activity activity) {
        // The activity must be a KaolaBaseFragmentActivity, or the cast fails with
        // ClassCastException.
        Bundle bundle = SpecialFragment.newArguments("http://m.example/client/v/status.html", false, null, null);
        ((KaolaBaseFragmentActivity) activity).getNavigator().openFragment(SpecialFragment.class, bundle);
    }

    public void onDeleteClick(View view) {
        // The dismissal is persisted, so later refreshVisibility calls keep the banner hidden.
        AppPreferenceUtils.setAttested(KaolaApplication.appContext, true);
        ViewUtils.setVisibility(view, View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id are ignored.
        switch (v.getId()) {
            case R.id.layout_attestation:
                // Chat state is checked again at click time, since it may change after
                // construction.
                if (!ChatStateUtil.isChatShowing()) {
                    jumpToStatusPage(activity);
                }
                break;
            case R.id.iv_delete:
                onDeleteClick(parentView);
                break;
        }
    }
}
