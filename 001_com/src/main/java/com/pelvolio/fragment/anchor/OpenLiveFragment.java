/*
 * Screen where a logged-in user names a new live program and starts broadcasting. A click on the
 * start button stores the typed name, then checks login and, through a server call, anchor
 * permission. With permission the program is saved through MyLivePresenter, whose result comes
 * back to onDataResult. A successful save records a statistics event, closes this screen, opens
 * the live room for the returned program id and stops both players. The typed name is kept in
 * programName because the permission callback and the save read it later, after the click handler
 * has returned.
 */
package com.pelvolio.fragment.anchor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RecommendDao;
import com.pelvolio.dao.bean.LivePlanBean;
import com.pelvolio.dao.bean.MyLiveListViewItemBean;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.presenter.MyLivePresenter;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.ScreenUtil;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.ToastUtil2;

import java.io.File;
import java.util.List;

/**
 * 新开直播界面
 */

public class OpenLiveFragment extends KaolaBaseFragment implements View.OnClickListener,
        MyLivePresenter.OnGetDataListener {

    @BindView(R.id.iv_living_bg)
    UniversalView ivLivingBg;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.et_project)
    EditText etProject;
    @BindView(R.id.btn_open_living)
    Button btnOpenLiving;
    @BindView(R.id.layout_project)
    RelativeLayout layout_project;
    /**
     * Set on each start click and read in the permission callback; an empty value makes the save
     * use the default title.
     */
    String programName;
    private MyLivePresenter anchorPresenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_open_live, container, false);
        ButterKnife.bind(this, root);
        ImageLoader imageLoader = ImageLoader.getInstance();
        String uri = AudioIdUtil.concat(new Object[]{
                "res://", "", File.separator, R.drawable.live_bg
        });
        ivLivingBg.setUri(uri);
        imageLoader.display(ivLivingBg);


        ivDelete.setOnClickListener(this);
        btnOpenLiving.setOnClickListener(this);
        layout_project.setOnClickListener(this);

        // The presenter reports saveAnchor results through this fragment's onDataResult, so the
        // listener must be set before any start click.
        anchorPresenter = new MyLivePresenter(getHostActivity());
        anchorPresenter.setListener(this);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                getHostActivity().onBackPressed();
                break;
            case R.id.layout_project:
                ScreenUtil.showKeyboard(etProject);
                break;
            case R.id.btn_open_living:
                String projectName = etProject.getText().toString();
                // Stored before the asynchronous permission check, because that check reads
                // programName rather than this local.
                programName = projectName;
                String avatar = UserManager.getInstance().getUserInfo().getAvatar();
                // A null or empty avatar becomes an empty string, so openLive always receives a
                // non-null convertUrl from here. It therefore takes its third branch, which leads
                // to saveAnchor after the permission check.
                if (TextUtils.isEmpty(avatar)) {
                    avatar = "";
                }
                openLive(null, avatar);
                break;

        }
    }

    /**
     * Logged-out users get a toast and the login page, with the login refer set to "0". Otherwise
     * the two arguments pick the permission-check mode. Both null plans a program, and only a
     * programId opens that program's chat. A non-null convertUrl saves a program with that url and
     * drops any programId passed along with it.
     */
    private void openLive(String programId, String convertUrl) {
        Activity mContext = getHostActivity();
        if (!UserManager.getInstance().isUserLoggedIn()) {
            ToastUtil2.showToastRes(mContext, R.string.enter_anchor_live_toast_str, Toast.LENGTH_SHORT);
            DeviceActivator.getInstance(mContext).setLoginRefer("0");
            getFragmentStack().addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
        } else {
            if (programId == null && convertUrl == null) {
                checkAnchorPermission(null, null);
            } else if (convertUrl == null) {
                checkAnchorPermission(programId, null);
            } else {
                checkAnchorPermission(null, convertUrl);
            }
        }
    }

    /**
     * 校验是否有主播权限
     */
    private void checkAnchorPermission(final String programId, final String converUrl) {
        // The callback casts this context to KaolaBaseFragmentActivity to hide the loading view
        // and reach the navigator, so it relies on being that activity.
        final Context mContext = getSafeContext();
        showLoading();
        RecommendDao recommendDao = new RecommendDao(mContext, "" +
                "MyLiveAdapter.class");
        // Every result and error path hides the loading view shown just above.
        recommendDao.getAnchorPermission(new JsonResultCallback() {
            @Override
            public void onResult(Object data) {
                StatusResultData mResult = (StatusResultData) data;
                ((KaolaBaseFragmentActivity) mContext).hideLoading();
                // Any nonzero status means no anchor permission and shows the dialog; status 0
                // goes on in the mode chosen by the two arguments.
                if (mResult.getStatus() != 0) {
                    showPermissionDialog();
                } else {
                    if (programId == null && converUrl == null) {
                        LiveData liveData = new LiveData();
                        if (!TextUtils.isEmpty(programName)) {
                            liveData.setProgramName(programName);
                        }
                        // With no id and no url, a fresh LiveData carrying only the typed name, if
                        // there is one, goes to the prediction page.
                        openLivePlan("releasePredict", liveData);
                    } else if (converUrl == null) {
                        // Both players are stopped before the chat page opens for the given
                        // program id.
                        stopLivePlayer();
                        stopPlayerManager();
                        MyLiveFragment.openChat(mContext, programId, false, false);
                        LogConfig.info(MyLiveFragment.class, "jump to ChatFragment " +
                                " program id：{}", programId);
                    } else {
                        // An empty typed name is replaced by the default title formatted with the
                        // user's nickname. In both cases the result goes to the listener set in
                        // onCreateView.
                        if (TextUtils.isEmpty(programName)) {
                            anchorPresenter.saveAnchor(anchorPresenter.getListener(),
                                    String.format(mContext.getString(R
                                                    .string.anchor_default_title),
                                            UserManager.getInstance().getUserInfo()
                                                    .getNickName()),
                                    converUrl);
                        } else {
                            anchorPresenter.saveAnchor(anchorPresenter.getListener(),
                                    programName,
                                    converUrl);
                        }
                    }
                }

            }

            @Override
            public void onError(int error, String message) {
                // Error code 50327 sends the user to the login page with refer "0"; any other
                // error shows the no-network toast.
                if (error == 50327) {
                    ((KaolaBaseFragmentActivity) mContext).hideLoading();
                    DeviceActivator.getInstance(mContext).setLoginRefer("0");
                    ((KaolaBaseFragmentActivity) mContext).getNavigator()
                            .addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
                } else {
                    ((KaolaBaseFragmentActivity) mContext).hideLoading();
                    ToastUtil2.showToastRes(mContext, R.string.no_net_error_str, Toast.LENGTH_SHORT);
                }

            }
        });
    }

    /**
     * 显示没有主播权限Dialog
     */
    private void showPermissionDialog() {
        // The confirm listener is empty, so confirming runs no extra code here.
        Activity mContext = getHostActivity();
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setSingleOperationListener(new CommonDialogUtil.SingleOperationListener() {

            @Override
            public void onConfirm() {

            }
        });
        commonDialogUtil.showAnchorPermissionDialog(mContext);
    }

    /**
     * Copies the program fields of liveData into a LivePlanBean and pushes PredictionFragment with
     * the type and bean as arguments. From this screen only the program name may be set.
     */
    private void openLivePlan(final String type, final LiveData liveData) {
        LivePlanBean preditionBean = new LivePlanBean(liveData.getProgramId(),
                liveData.getProgramName(), liveData.getBegintime(),
                liveData.getShowStartTime(),
                liveData.getProgramPic(), liveData.getStartTime());
        Bundle bundle = PredictionFragment.newInstance(type, preditionBean);
        getFragmentStack().addFragment(PredictionFragment.class, bundle);
        LogConfig.info(MyLiveFragment.class, "jump to AnchorModeEditFragment params: {}",
                preditionBean.toString());
    }

    public void stopLivePlayer() {
        Context mContext = getSafeContext();
        LivePlayerManager manager = LivePlayerManager.getInstance(mContext);
        // Stops live playback only while isPlaying() is true.
        if (manager.isPlaying()) {
            manager.stopLivePlayback();
        }
    }

    /**
     * Checking buffering as well as playing also covers a stream that has not started producing
     * sound yet.
     */
    public void stopPlayerManager() {
        Context mContext = getSafeContext();
        PlaybackManager manager = PlaybackManager.getInstance(mContext);
        if (manager.isPlaying() || manager.isBuffering()) {
            manager.pause();
        }
    }

    /**
     * Request code 2 is the save result: on success, msg carries the new program id used to open
     * the live room. A failed save with code 2 does nothing here.
     */
    @Override
    public void onDataResult(boolean isSuccess, List<MyLiveListViewItemBean> livingList, String msg, int
            requestParam) {
        // Any exception from the branches is caught and printed. For example, a non-numeric msg
        // makes Long.parseLong in jumpToPodcastLive throw after the screen was already popped, so
        // the live room does not open and the two stop calls after it are skipped.
        try {
            switch (requestParam) {
                case 2:
                    if (isSuccess) {
                        reportOpenLiveStat();
                        jumpToPodcastLive(getSafeContext(), msg, true, true);
                        stopPlayerManager();
                        stopLivePlayer();
                    }
                    
                    break;
                // Code 50330 shows msg on the top fragment without hiding loading; every other
                // code hides loading first.
                case 50330:
                    getFragmentStack().getTopFragment().showToastMessage(msg);
                    break;
                default:
                    hideLoading();
                    getFragmentStack().getTopFragment().showToastMessage(msg);
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        
    }

    private void reportOpenLiveStat() {
        StatisticsManager2 statisticsManager = StatisticsManager2.getInstance(getHostActivity
                ());
        statisticsManager.logPageCodeEvent("300050", "200016");
    }

    public void jumpToPodcastLive(Context mContext, String programId, boolean podcast_living_playing_flag, boolean
            podcast_live_at_once_flag) {
        // Nothing happens when no network is available.
        if (NetworkUtils.isNetworkAvailable(mContext, true)) {
            // Closes this screen first, then opens the live room.
            getHostActivity().onBackPressed();

            LogConfig.debug(MyLiveFragment.class, "当前跳入 主播间 的信息是：" +
                            "直播模式(PODCAST_FLAG) -> {}, 直播中状态(PODCAST_LIVING_PLAYING_FLAG) -> {}, 立即开始主播(PODCAST_LIVE_AT_ONCE_FLAG) -> {}",
                    true,
                    podcast_living_playing_flag, podcast_live_at_once_flag);

            // The bundle marks podcast mode and carries the program id and both flags under these
            // keys.
            Bundle bundle = new Bundle();
            bundle.putBoolean("PODCAST_FLAG", true);
            bundle.putString("KEY_AUCHOR1", programId);
            bundle.putBoolean("podcast_living_playing_flag", podcast_living_playing_flag);
            bundle.putBoolean("podcast_live_at_once_flag", podcast_live_at_once_flag);
            LiveData live = new LiveData();
            // programId must be a decimal number, otherwise Long.parseLong throws
            // NumberFormatException; lock type 0 is set along with it.
            live.setProgramId(Long.parseLong(programId));
            live.setLockType(0);
            // The context is cast to KaolaBaseFragmentActivity to reach its navigator.
            PageNavigator.openLiveRoom(mContext, ((KaolaBaseFragmentActivity) mContext).getNavigator(), bundle, live, true);
        }
    }

}
