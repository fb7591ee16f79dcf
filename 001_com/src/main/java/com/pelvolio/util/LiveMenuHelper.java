/*
 * Builds the bottom-sheet menus for a live room: a viewer menu (report, share image), a host menu
 * (view password, edit, forbid speaking, invite friends), the report-reason dialog, the share
 * flows and a status-code-to-text mapping. The show methods store the LiveData, and for the viewer
 * menu the image, in fields first. Later click handlers, report posting and share callbacks read
 * those fields, so the most recently shown menu decides what a pending action uses. Share actions
 * first ask UserForbiddenUtil whether the user may share. They then open ShareDialogHelper's live
 * share dialog with a listener that logs the chosen channel.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.adapter.MyLiveAdapter;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RecommendDao;
import com.pelvolio.dao.ReportLiveDao;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.LivePlanAddLockItem;
import com.pelvolio.dao.model.ShareEntry;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.fragment.anchor.AnchorEditFragment;
import com.pelvolio.home.BlackListFragment;
import com.pelvolio.home.PasswordFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.base.SwitchableFragment;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.share.ShareDialogHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LiveMenuHelper {
    /**
     * Passed as the tag for the ReportLiveDao that reportLive creates.
     */
    private static final String logTag = LiveMenuHelper.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LiveMenuHelper.class);
    /**
     * Set by both show methods. It is read by reportLive, by both share paths and by the invite
     * handler; the share-permission methods do nothing while it is null.
     */
    private LiveData liveData;
    /**
     * Read only by shareLiveImage to choose the resources for its error text; when it is null, the
     * application context's strings are used instead.
     */
    private KaolaBaseFragmentActivity activity;
    private SwitchableFragment baseFragment;
    private int bufferSize = 32768;
    /**
     * Set by showLiveMoreDialog and passed by shareLive to the share dialog. No other method here
     * assigns it.
     */
    private Bitmap shareImage;

    public LiveMenuHelper() {

    }

    /**
     * Records the fragment, then delegates using the fragment's host activity.
     */
    public void showLiveMoreDialogFromFragment(SwitchableFragment fragment, LiveData mLiveData, Bitmap img) {
        this.baseFragment = fragment;
        showLiveMoreDialog(fragment.getHostActivity(), mLiveData, img);
    }

    /**
     * Viewer menu. The data and image are stored in fields before the dialog is built, because
     * reportLive and the share flow read them from there.
     */
    public void showLiveMoreDialog(final Activity activity, final LiveData mLiveData, final Bitmap img) {

        liveData = mLiveData;
        shareImage = img;
        final Dialog dialog = new Dialog(activity, R.style.play_fragment_dialog_style);
        View view = activity.getLayoutInflater().inflate(R.layout.chat_report_more_dialog, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // 设置窗口动画
        window.setWindowAnimations(R.style.mystyle);
        // 设置窗口出现位置
        window.setGravity(Gravity.BOTTOM);
        // 代码设置窗口大小
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        //主播直播分享显隐
        View charShareView=view.findViewById(R.id.char_share);
        View charShareBottomLine=view.findViewById(R.id.char_share_bottom_line);
        // isLockLive hides both the share row and its divider. The lock-type check at the end runs
        // afterwards, so a nonzero lock type hides the share row even when isLockLive is false. In
        // that case the divider stays visible.
        if(mLiveData.isLockLive()){
            charShareView.setVisibility(View.GONE);
            charShareBottomLine.setVisibility(View.GONE);
        }else{
            charShareView.setVisibility(View.VISIBLE);
            charShareBottomLine.setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.char_report_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a toast is shown when the network is unavailable; the report dialog still
                // opens on the next line.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtil2.showToast(activity,activity.getResources().getString(R.string.no_net_error_str));
                }
                showReportDialog(activity);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.char_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the img captured from this call, not the shareImage field. Both hold the
                // same bitmap unless another menu has been shown since.
                shareImageWithPermission(activity, img);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.clock_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //加锁类型不为0时隐藏分享按钮
        if (mLiveData.getLockType() != 0) {
            view.findViewById(R.id.char_share).setVisibility(View.GONE);
        }
    }

    /**
     * Host menu. The activity is cast to KaolaBaseFragmentActivity for its navigator, so it must
     * be called with that activity type. The edit and forbid actions push fragments on that
     * navigator.
     */
    public void showPodcastMoreDialog(final Activity activity, final LiveData mLiveData,
                                      final String audioId, final String ownerId, final String podcastLiveId) {
        liveData = mLiveData;
        FragmentNavigator fragmentMgr = ((KaolaBaseFragmentActivity) activity).getNavigator();

        final Dialog dialog = new Dialog(activity, R.style.play_fragment_dialog_style);
        View view = activity.getLayoutInflater().inflate(R.layout.chat_podcast_more_dialog, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // 设置窗口动画
        window.setWindowAnimations(R.style.mystyle);
        // 设置窗口出现位置
        window.setGravity(Gravity.BOTTOM);
        // 代码设置窗口大小
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        //主播直播间分享显隐
        View reviewSecretView = view.findViewById(R.id.podcast_manager_review_secret_key_id);
        View reviewSecretDividerView = view.findViewById(R.id.podcast_manager_review_secret_key_divider);
        View podcastInviteFriend = view.findViewById(R.id.podcast_invite_friend);
        View shareBottomLine = view.findViewById(R.id.share_bottom_line);

        // A locked live swaps the invite row and its divider for the view-password row and its
        // divider. The two pairs are never visible at the same time.
        if (mLiveData.isLockLive()) {
            podcastInviteFriend.setVisibility(View.GONE);
            shareBottomLine.setVisibility(View.GONE);
            reviewSecretView.setVisibility(View.VISIBLE);
            reviewSecretDividerView.setVisibility(View.VISIBLE);
        } else {
            podcastInviteFriend.setVisibility(View.VISIBLE);
            shareBottomLine.setVisibility(View.VISIBLE);
            reviewSecretView.setVisibility(View.GONE);
            reviewSecretDividerView.setVisibility(View.GONE);
        }
        //查看口令
        reviewSecretView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the program id, which showLivePassword receives under the name liveId.
                showLivePassword(activity, mLiveData.getProgramId());
                dialog.dismiss();
            }
        });
        //编辑直播
        view.findViewById(R.id.podcast_manager_edit_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the program's name, picture and id under the keys TITLE, LOCALPATH and
                // ID.
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", mLiveData.getProgramName());
                bundle.putString("LOCALPATH", mLiveData.getProgramPic());
                bundle.putLong("ID", mLiveData.getProgramId());
                fragmentMgr.addFragment(AnchorEditFragment.class, bundle);

                dialog.dismiss();
            }
        });
        //禁言用户
        view.findViewById(R.id.podcast_manager_forbid_speak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The live id is converted to a string, and ownerId comes straight from the
                // caller. Both are stored under fully qualified extra keys.
                bundle.putString("com.beltevel.myradio.pelvolio.home.liveid.extra", String.valueOf(mLiveData.getLiveId()));
                bundle.putString("com.beltevel.myradio.pelvolio.home.ownerid.extra", ownerId);
                fragmentMgr.addFragment(BlackListFragment.class, bundle);
                dialog.dismiss();
            }
        });
        //邀请朋友
        view.findViewById(R.id.podcast_invite_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the liveData field, which this method set to mLiveData at its start. The
                // uid of that data is passed for the forbidden check.
                shareLiveWithPermission(activity, audioId, String.valueOf(liveData.getLiveId()), podcastLiveId, liveData.getUid());
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.clock_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same reason layout as the comment report menu, but each button sends its reason text, read
     * from the matching string resource, instead of a numeric code.
     */
    private void showReportDialog(final Activity mContext) {
        final Dialog dialog = new Dialog(mContext, R.style.play_fragment_dialog_style);
        View view = mContext.getLayoutInflater().inflate(R.layout.chat_report_dialog, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // 设置窗口动画
        window.setWindowAnimations(R.style.mystyle);
        // 设置窗口出现位置
        window.setGravity(Gravity.BOTTOM);
        // 代码设置窗口大小
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();


        view.findViewById(R.id.report_ad).setOnClickListener(new ThrottledClickListener(this) {

            @Override
            public void onValidClick(View v) {
                reportLive(mContext, mContext.getString(R.string.report_ad));

                dialog.dismiss();
            }
        });
        view.findViewById(R.id.report_attack).setOnClickListener(new ThrottledClickListener(this) {

            @Override
            public void onValidClick(View v) {
                reportLive(mContext, mContext.getString(R.string.report_attack));
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.report_sexy).setOnClickListener(new ThrottledClickListener(this) {

            @Override
            public void onValidClick(View v) {
                reportLive(mContext, mContext.getString(R.string.report_sexy));
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.report_political).setOnClickListener(new ThrottledClickListener(this) {

            @Override
            public void onValidClick(View v) {
                reportLive(mContext, mContext.getString(R.string.report_political));
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.clock_cancel_button).setOnClickListener(new ThrottledClickListener(this) {

            @Override
            public void onValidClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the program name, the reason text, the live id and a fixed type of 3. Only a
     * StatusResultData that reports success shows report_sucess. Any other result, including null,
     * and onError both show report_fail.
     */
    private void reportLive(final Activity mContext, String content) {
        ReportLiveDao reportLiveDao = new ReportLiveDao(mContext, logTag);
        reportLiveDao.postReport(liveData.getProgramName(),content,liveData.getLiveId(),3, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                if(result instanceof StatusResultData && ((StatusResultData) result).isSuccess()){
                    ToastUtil2.showToast(mContext, R.string.report_sucess, Toast.LENGTH_SHORT);
                }else{
                    ToastUtil2.showToast(mContext, R.string.report_fail, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil2.showToast(mContext, R.string.report_fail, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * When the network is down, a toast is shown but the check still proceeds. Sharing starts when
     * onCanResult gives true or onForbiddenResult gives false. The opposite answers show the
     * forbidden-share toast.
     */
    private void shareLiveWithPermission(final Activity context, final String audioId,
                                         final String liveId, final String podcastId,
                                         String uid){
        if(!NetworkUtils.isNetworkAvailable(context)){
            ToastUtil2.showShortToast(context,context.getString(R.string.no_net_error_str),Toast.LENGTH_SHORT);
        }
        if(liveData!=null) {
            UserForbiddenUtil.getInstance().checkUserForbidden(new UserForbiddenUtil.UserForbiddenListener() {
                @Override
                public void onCanResult(boolean result) {
                    if(result==true){
                        shareLive(context,audioId,liveId,podcastId);
                    }else{
                        ToastUtil2.showShortToast(context,context.getString(R.string.user_is_forbidden_share_not_allow_str),Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onForbiddenResult(boolean isForbidden) {
                    if (isForbidden) {
                        ToastUtil2.showShortToast(context,context.getString(R.string.user_is_forbidden_share_not_allow_str),Toast.LENGTH_SHORT);
                    }else{
                        shareLive(context,audioId,liveId,podcastId);
                    }
                }
            },uid);
        }
    }

    /**
     * Checks the network and liveData again and shows not_data_not_share if either check fails.
     * Otherwise it registers a listener that logs the chosen channel, then opens the share dialog
     * with liveData and the shareImage field.
     */
    private void shareLive(Activity context, final String audioId,
                           final String liveId, final String podcastId) {
        if(!NetworkUtils.isNetworkAvailable(context)||liveData==null){
            ToastUtil2.showToast(context, context.getResources().getString(R.string.not_data_not_share));
        }else{
            ShareDialogHelper shareUtil = ShareDialogHelper.getInstance(context);
           shareUtil.setShareListener(new ShareDialogHelper.OnShareClickListener() {
               @Override
               public void onShareTypeSelected(ShareEntry.ShareType type) {
                   // Any share type not listed keeps this default of "10". For example,
                   // TYPE_QQ_FRIEND sends "13" and TYPE_COPY_LINK sends "14".
                   String channelCode = "10";  //分享渠道{新浪微博：10；微信朋友圈：11；微信好友：12}
                   switch (type) {
                       case TYPE_SINA_WEIBO:
                           channelCode = "10";
                           break;
                       case TYPE_WECHAT_FRIENDS:
                           channelCode = "11";
                           break;
                       case TYPE_WECHAT:
                           channelCode = "12";
                           break;
                       case TYPE_QQ_FRIEND:
                           channelCode = "13";
                           break;
                       case TYPE_QZONE:
                           channelCode = "15";
                           break;
                       case TYPE_COPY_LINK:
                           channelCode = "14";
                           break;
                       default:
                           break;
                   }
                   // Logged with the audio, live and podcast ids captured when shareLive was
                   // called.
                   StatisticsManager2.getInstance(context).logAudioEventPlay(audioId,
                           liveId, podcastId, channelCode);
               }
           });
            // The listener is registered on the helper returned by getInstance before the dialog
            // is shown, so it is in place for the first selection.
            shareUtil.showLiveShareDialog(context,1,liveData,shareImage);
        }
    }

    /**
     * Same permission flow as shareLiveWithPermission, except that the uid comes from the liveData
     * field instead of from the caller.
     */
    private void shareImageWithPermission(final Activity mContext, final Bitmap img) {
        if(!NetworkUtils.isNetworkAvailable(mContext)){
            ToastUtil2.showShortToast(mContext,mContext.getString(R.string.no_net_error_str),Toast.LENGTH_SHORT);
        }
        if(liveData!=null) {
            UserForbiddenUtil.getInstance().checkUserForbidden(new UserForbiddenUtil.UserForbiddenListener() {
                @Override
                public void onCanResult(boolean result) {
                    if (result == true) {
                        shareLiveImage(mContext, img);
                    }else{
                            ToastUtil2.showShortToast(mContext, mContext.getString(R.string.user_is_forbidden_share_not_allow_str), Toast.LENGTH_SHORT);
                    }
                    }

                    @Override
                    public void onForbiddenResult(boolean isForbidden) {
                        if (isForbidden) {
                            ToastUtil2.showShortToast(mContext, mContext.getString(R.string.user_is_forbidden_share_not_allow_str), Toast.LENGTH_SHORT);
                        } else {
                            shareLiveImage(mContext, img);
                        }
                    }
            },liveData.getUid());
        }

    }

    /**
     * If the network is down or liveData is null, the not_data_not_share toast is shown, with its
     * text taken from the activity field's resources or from the application context. Otherwise
     * each share selection builds a CommonEvent and dispatches it.
     */
    private void shareLiveImage(Activity mContext, Bitmap img) {
        if(!NetworkUtils.isNetworkAvailable(mContext) || liveData == null){
            if(this.activity==null){
                ToastUtil2.showToast(mContext,KaolaApplication.appContext.getString(R.string.not_data_not_share));
            }else {
                ToastUtil2.showToast(mContext,activity.getSafeResources().getString(R.string.not_data_not_share));
            }
        } else{
            final ShareDialogHelper shareUtil = ShareDialogHelper.getInstance(mContext);
            final Activity finalContext = mContext;
            shareUtil.setShareListener(new ShareDialogHelper.OnShareClickListener() {
                @Override
                public void onShareTypeSelected(ShareEntry.ShareType type) {
                    CommonEvent event = new CommonEvent(finalContext);
                    // The event type is ShareDialogHelper's code for the chosen share type. The
                    // ids come from liveData, turned into strings, and refer is set to "5".
                    event.setEventType(ShareDialogHelper.shareTypeToCode(type));
                    event.setPayment("200012");
                    event.setSpeedValue("300008");
                    event.setEventId(String.valueOf(liveData.getLiveId()));
                    event.setRadioId(String.valueOf(liveData.getAlbumId()));
                    event.setAudioId(String.valueOf(liveData.getProgramId()));
                    event.setRefer(String.valueOf(5));
                    StatisticsManager2.getInstance(finalContext).dispatchEvent((StatisticsEvent) event);
                }
            });
            shareUtil.showLiveShareDialog(mContext, 1, liveData, img);
        }
    }

    /**
     * Maps a live status code to display text. For example, status 1 gives auchor_live_ing, and
     * status 3 formats live_program_status_today with an empty argument. A null context or an
     * unlisted status, such as 8, returns "".
     */
    public static String getStatusText(Context mContext, int status) {
        String str = "";
        if (mContext!=null){
        switch (status) {
            case 1:
                str = mContext.getString(R.string.auchor_live_ing);
                break;
            case 6:
                str = mContext.getString(R.string.auchor_live_no);
                break;
            case 7:
                str = mContext.getString(R.string.auchor_live_dely);
                break;
            case 0:
                str = mContext.getString(R.string.auchor_live_end);
                break;
            case 2:
                str = mContext.getString(R.string.live_program_status_ready);
                break;
            case 3:
                str = String.format(mContext.getString(R.string.live_program_status_today), "");
                break;
            case 4:
                str = String.format(mContext.getString(R.string.live_program_status_tomorrow), "");
                break;
            case 5:
                str = String.format(mContext.getString(R.string.live_program_status_the_day_after_tomorrow), "");
                break;
        }
        }

        return str;
    }

    /**
     * Fetches the lock info for the given id and casts mContext to KaolaBaseFragmentActivity to
     * reach its navigator. Type "1" pushes PasswordFragment with the text under "password". Any
     * other type treats the text as a URL and opens SpecialFragment with it.
     */
    private void showLivePassword(final Context mContext, long liveId) {
        RecommendDao recommendDao = new RecommendDao(mContext,LiveMenuHelper.class.getSimpleName());
        recommendDao.getLivePwd(liveId, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                LivePlanAddLockItem data = (LivePlanAddLockItem) result;
                if (data != null) {
                        String content = data.getText();//也有可能传递一个URL
                        Bundle bundle = new Bundle();
                        if (StringUtils.isEqual(data.getType(), "1")) {//文本
                            bundle.putString("password", content);
                            ((KaolaBaseFragmentActivity)mContext).getNavigator().addFragment(PasswordFragment.class, bundle);
                        } else {
                            bundle.putString("com.beltevel.myradio.pelvolio.home.discover.URL", content);
                            ((KaolaBaseFragmentActivity)mContext).getNavigator().addFragment(SpecialFragment.class, bundle);
                        }

                } else {
                    // A null result only logs the failure; no page is opened and no toast is
                    // shown.
                    LogUtil.info(MyLiveAdapter.class, "获取直播计划认证密码失败:{}", result);

                }
            }

            @Override
            public void onError(int code, String msg) {
                // Network error codes go to NetErrorHandler first, and then the code is logged.
                NetErrorHandler.handleNetError(code, mContext);
                AppLogger.error(LiveMenuHelper.class,"错误信息是：",code);
            }
        });
    }

}
