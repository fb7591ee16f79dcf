/*
 * Asks the server whether the user may enter a live program, then opens the matching page. The
 * constructor captures the context, navigator, page bundle and target type. checkAuthAndOpen sends
 * the auth request, and its callback routes to the player page, the live chat fragment or the
 * secret-key fragment, each with the same bundle.
 */
package com.pelvolio.util;

import android.content.Context;
import android.os.Bundle;

import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.LiveDao;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.home.SecretKeyFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.live.LiveChatFragment;

/**
 * 处理直播间的进入问题
 */
public class LiveProgramAuthHandler {

    private Context context;
    private FragmentNavigator fragmentMgr;
    private Bundle bundle;
    private String programId;
    /**
     * On success, 0 selects the player page; any other value selects the live chat fragment.
     */
    private int targetType;

    /**
     * @param programId 直播间id
     */
    public LiveProgramAuthHandler(Context context, FragmentNavigator fragmentMgr, String programId, Bundle bundle, int targetType) {
        this.context = context;
        this.programId = programId;
        this.bundle = bundle;
        this.fragmentMgr = fragmentMgr;
        this.targetType = targetType;
    }

    /**
     * The id passed here, not the programId field, is what the request checks.
     */
    public void checkAuthAndOpen(String id) {
        LiveDao liveDao = new LiveDao(context, LiveProgramAuthHandler.class.getSimpleName()); //创建LiveDao实例

        liveDao.getCheckUserAuth(id, new JsonResultCallback() {
            @Override
            public void onResult(Object data) {
                // A result of any other type opens nothing and is only logged; a status that is
                // not success opens the secret-key page.
                if(data instanceof StatusResultData) {
                    StatusResultData resp = (StatusResultData)data;
                    if(resp.isSuccess()) {
                        if(targetType == 0) {
                            openPlayerPage(bundle);
                        }else {
                            openLivePage(bundle);
                        }
                    }else {
                        openLoginPage(bundle);
                    }
                }else {
                    LogConfig.logError(LiveProgramAuthHandler.class, "发起请求校验用户的权限错误" );
                }
            }
            @Override
            public void onError(int errorCode, String errorMsg) {
                // A request error shows a generic toast and opens no page.
                ToastUtil2.showShortToast(context, context.getString(R.string.error_default));
            }
        });
    }

    private void openLoginPage(Bundle bundle) {
        fragmentMgr.addFragmentWithAnims(SecretKeyFragment.class, bundle, FragmentNavigator.AnimConfig.fadeAnims);
    }

    private void openPlayerPage(Bundle bundle) {
        PageNavigator.openPlayerPage(context,bundle);
    }

    private void openLivePage(Bundle bundle) {
        fragmentMgr.addFragment(LiveChatFragment.class, bundle);
    }
}
