package com.pelvolio.littleframework.base.gkview.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import butterknife.Unbinder;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.littleframework.base.gkview.config.FeatureConfig;
import com.pelvolio.littleframework.base.gkview.xrecyclerview.XRecyclerContentLayout;
import com.pelvolio.littleframework.base.gkview.xrecyclerview.XRecyclerView;
import com.pelvolio.littleframework.base.gkview.xrecyclerview.XStateController;
import com.pelvolio.littleframework.library.util.ButterKnifeHelper;
import com.pelvolio.littleframework.library.util.NetError;
import com.pelvolio.util.RotateAnimUtil;

/**
 * Fragment base that inflates a page layout, binds its views with ButterKnife, and wires a state
 * controller found by id xrc_contentLayout with retry, message and loading views. onAttach builds
 * the FeatureConfig that later steps read, and onCreateView runs the setup hooks in a fixed order.
 * onViewReady adds recycler setup when the controller is an XRecyclerContentLayout. Loading, retry
 * and error display then go through the stored stateController, and onRetry is the hook behind the
 * retry view's click.
 */
public abstract class BaseStateFragment extends KaolaBaseFragment{

    /**
     * 是否第一次加载
     */
    private boolean firstLoad = true;
    /**
     * 对用户是否可见
     */
    private boolean visibleToUser = false;
    /**
     * 视图是否被创建
     */
    private boolean viewCreated = false;

    /**
     * Set by bindFeature when ButterKnife binding runs; stays null if the knife kit is off or the
     * root view was null.
     */
    private Unbinder unbinder;

    private FeatureConfig config;


    protected StateView stateView; //点击后重试
    protected MessageSingleView singleMessageView;  //只有标题和内容提示的的时候
    protected MessageDoubleView doubleMessageView;  //有标题和双按钮的内容
    protected XStateController stateController;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            visibleToUser = true;
        } else {
            visibleToUser = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Reads config, which only onAttach(Context) creates, so onAttach must already have run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        if (config.getUseRxbus()) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fresh config is built on each attach, with rxbus and permissions off and the knife kit
        // on, so of the bindFeature codes only 6501 does work. onActivityCreated and bindFeature
        // both dereference config, so they depend on this running first.
        config = new FeatureConfig();
        config.setUseRxbus(false);
        config.setUsePermissions(false);
        config.setUseKnifeKit(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbindFeature(6502);
    }

    //getLayoutId()和initContentView() 可由子类复写
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View contentView;
        // A layout id of zero or less skips all setup and returns a null view, leaving
        // stateController untouched.
        if (getLayoutId() > 0) {
            contentView = inflater.inflate(getLayoutId(),container, false);

            initContentView(contentView);

            // Code 6501 selects the ButterKnife branch of bindFeature, which stores the Unbinder
            // for later.
            bindFeature(6501, contentView);

            // The cast assumes the view with this id is an XStateController; if the layout lacks
            // it, stateController becomes null and onViewReady wires nothing.
            stateController = (XStateController) contentView.findViewById(R.id.xrc_contentLayout);

            //仅仅是对view的设定，但是不绑定数据
            onViewReady(contentView);
            // Title and page views are set up once the bound fields and the recycler exist.
            initTitle(contentView);
            initView(contentView);
            viewCreated = true;
        } else {
            contentView = null;
        }
        return contentView;
    }

    /**
     * Default layout when a subclass does not override this; any positive id enables the setup
     * path in onCreateView.
     */
    public int getLayoutId(){
        return R.layout.fragment_base_pager;
    }
    public void initContentView(View view){

    }

    public void initTitle(View view) {
    }

    public void initView(View view) {
    }

    //这个是由view类创建的时候的
    public void bindFeature(int useModel, View rootLayout) {
        // Binding needs both code 6501 and an enabled knife kit; a null root is skipped, leaving
        // unbinder unchanged.
        if (useModel == 6501 && config.getUseKnifeKit()) {
            if (rootLayout != null) {
                unbinder = ButterKnifeHelper.bind(this, rootLayout);
            }
        } else if (useModel == 6503 && config.getUsePermissions()) {
        } else if (useModel == 6502) {
        }
    }

    //这个是由view类销毁的时候进行调用的
    public void unbindFeature(int useModel) {
        // Unbinding mirrors bindFeature: it needs code 6501 with the knife kit on, and a binder
        // must have been stored.
        if (useModel == 6501 && config.getUseKnifeKit()) {
            if (unbinder != null) {
                ButterKnifeHelper.unbind(unbinder);
            }
        } else if (useModel == 6503 && config.getUsePermissions()) {
        } else if (useModel == 6502 && config.getUseRxbus()) {
        }
    }


    /**
     * 子类可复写此方法
     * 注意：布局文件中状态控件的id须为 xrc_contentLayout
     */
    @Override
    public void onViewReady(View view){

        // The more specific XRecyclerContentLayout is tested first; a null stateController fails
        // both instanceof checks, so nothing is wired.
        if(stateController instanceof XRecyclerContentLayout){
            XRecyclerContentLayout mGKRecyclerContentLayout = (XRecyclerContentLayout)stateController ;

            // initRecyclerView receives the content layout's recycler before any state views are
            // attached.
            initRecyclerView(mGKRecyclerContentLayout.getRecyclerView());

            // State and message views are created only when null, so they survive view recreation
            // and are reattached to the new controller; the loading view, by contrast, is inflated
            // anew on each call.
            if(stateView == null){
                stateView = new StateView(getActivity());
                stateView.setOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the state view routes to onRetry, which BasePresenterFragment
                        // overrides.
                        onRetry();
                    }
                });
            }

            if(singleMessageView == null){
                singleMessageView = new MessageSingleView(getActivity());
            }

            if(doubleMessageView == null){
                doubleMessageView = new MessageDoubleView(getActivity());
            }

            mGKRecyclerContentLayout.setDoubleMessageView(doubleMessageView);
            mGKRecyclerContentLayout.setSingleMessageView(singleMessageView);
            mGKRecyclerContentLayout.setStateView(stateView);

            mGKRecyclerContentLayout.setLoadingView(View.inflate(getContext(), R.layout.aloading_view,null));

            // Default load-more is turned on only when the layout actually exposes a recycler.
            if(mGKRecyclerContentLayout.getRecyclerView() != null){
                //默认加载更多工能
                mGKRecyclerContentLayout.getRecyclerView().useDefaultLoadMore();
            }

        } else if(stateController instanceof XStateController) {
            // Plain controllers get the same retry, message and loading views but no recycler
            // setup.
            if(stateView == null){
                stateView = new StateView(getActivity());
                stateView.setOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetry();
                    }
                });
            }
            stateController.setStateView(stateView);

            if(singleMessageView == null){
                singleMessageView = new MessageSingleView(getActivity());
            }

            if(doubleMessageView == null){
                doubleMessageView = new MessageDoubleView(getActivity());
            }


            stateController.setDoubleMessageView(doubleMessageView);
            stateController.setSingleMessageView(singleMessageView);

            stateController.setLoadingView(View.inflate(getContext(), R.layout.aloading_view,null));
        }
    }

    public void onRetry() {

    }

    public abstract void initRecyclerView(XRecyclerView recyclerView);


    public void onContextReady(Context context) {
        //钩子方法，子类按需实现
    }

    public void showError(NetError error) {
        stateController.showError();
    }

    @Override
    public View showLoading() {
        if (stateController != null) {
            // Acts only while the controller reports state 1, the same value isLoadingShowing
            // tests. It starts the rotation on img_login_loading inside the loading view before
            // showing it, and the method always returns null.
            if(stateController.getState() == 1 ){
                Animation rotate = RotateAnimUtil.getRotateAnimation(getActivity());
                View loadingView = stateController.getLoadingView();
                View animImageView = loadingView.findViewById(R.id.img_login_loading);

                animImageView.startAnimation(rotate);
                stateController.showLoading();
            }
        }
        return null;
    }

    public void retryLoading() {
        // Retry is forwarded only when the controller exists and reports state 4; otherwise the
        // call does nothing.
        if (stateController != null && stateController.getState() == 4) {
            stateController.retry();
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected boolean isLoadingShowing() {
        return stateController.getState() == 1;
    }


    public XStateController getStateController() {
        return stateController;
    }
}
