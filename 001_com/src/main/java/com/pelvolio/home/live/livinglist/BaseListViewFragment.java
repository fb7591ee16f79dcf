/*
 * Base for a titled, pull-to-refresh list screen whose data comes from a presenter. onCreateView
 * inflates the layout, binds views and sets up the optional title, back and play buttons. It then
 * calls onViewReady, which creates the subclass adapter and forwards refresh and load-more
 * gestures to the presenter. After the view is created, a handler message triggers onFirstLoad,
 * which casts the presenter to LivingListContract.Presenter and calls init. The presenter then
 * switches the screen between loading, content and error states through the View2 methods.
 */
package com.pelvolio.home.live.livinglist;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.WeakHandler;
import com.pelvolio.widget.AloadingView;

public abstract class BaseListViewFragment<M extends BasePresenter<LivingListContract.View2>>
        extends PresenterFragment<LivingListContract.View2, M> implements View.OnClickListener, LivingListContract
        .View2,
        WeakHandler.MessageListener {

    /**
     * Same object as presenter, typed as the list contract. It stays null until onFirstLoad; the
     * refresh listeners check for that.
     */
    LivingListContract.Presenter presenter2;
    @BindView(R.id.listview)
    RefreshListView              mListView;
    @BindView(R.id.layout_title)
    RelativeLayout               mLayout_title;
    @BindView(R.id.loadingview)
    public AloadingView          mLoadingView;
    BaseAdapter adapter;

    /**
     * Holds this fragment through WeakHandler; its message reaches onMessage and then onFirstLoad.
     */
    private WeakHandler<BaseListViewFragment> handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new WeakHandler<>(this);
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        // The presenter created by createListPresenter must also implement
        // LivingListContract.Presenter, or this cast throws ClassCastException.
        presenter2 = (LivingListContract.Presenter) presenter;
        presenter2.init();
    }

    /**
     * Subclass hooks. By default there is no play button, the title is visible, and the loading
     * view gets no title, icon or hint.
     */
    protected boolean showPlayButton() {
        return false;
    }

    protected boolean showTitle() {
        return true;
    }

    protected String getLoadingTitle() {
        return null;
    }

    protected int getLoadingIcon() {
        return 0;
    }

    protected String getLoadingHint() {
        return null;
    }

    @Override
    public RefreshListView getListView() {
        return mListView;
    }

    /**
     * 界面开始显示加载状态
     */
    @Override
    public void showLoadingView() {
        ViewUtils.setVisibility(mLoadingView, View.VISIBLE);
        ViewUtils.setVisibility(mListView, View.GONE);
        mLoadingView.startLoading();
    }

    /**
     * 界面开始显示正常状态
     */
    @Override
    public void showContent() {
        ViewUtils.setVisibility(mLoadingView, View.GONE);
        ViewUtils.setVisibility(mListView, View.VISIBLE);
    }

    /**
     * 界面开始显示加载失败状态
     */
    @Override
    public void showError() {
        // Shows the loading view in its error form. Subclasses may react in onRetryLoad before the
        // title, icon and hint are applied.
        ViewUtils.setVisibility(mListView, View.GONE);
        ViewUtils.setVisibility(mLoadingView, View.VISIBLE);
        onRetryLoad();
        updateLoadingView();
    }

    public void updateLoadingView() {
        mLoadingView.setLoadingInfo(getLoadingTitle(), getLoadingIcon(), getLoadingHint());
    }

    @Override
    protected M createPresenter() {
        // Keeps the subclass presenter in the presenter field, which onFirstLoad later casts.
        presenter = createListPresenter();
        return presenter;
    }

    protected abstract M createListPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        ButterKnife.bind(this, view);
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        // When the title is hidden, the whole title layout is gone and no back listener is set.
        if (showTitle()) {
            TextView title = titleBarHelper.getMiddleTextView(view);
            title.setText(getTitle());
            ImageView backImg = titleBarHelper.getLeftImageView(view);
            backImg.setOnClickListener(this);
        } else {
            ViewUtils.setVisibility(mLayout_title, View.GONE);
        }

        // Clicks on the retry button reach onClick under btn_retry.
        mLoadingView.setOnRetryClickListener(this);

        if (showPlayButton()) {
            ImageView playImg = titleBarHelper.getRightImageView(view);
            bindPlayerImage(playImg);
            playImg.setOnClickListener(this);
        }
        onViewReady(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading state is shown first; the empty message then starts onFirstLoad through the
        // handler.
        showLoading();
        handler.sendEmptyMessageAtTime(0, 500);
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);

        // The loading view is made non-touchable, and the adapter from createAdapter is installed
        // before the refresh listeners. Those listeners read presenter2 and do nothing while it is
        // null.
        setLoadingTouchable(false);
        adapter = createAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(new RefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final LivingListContract.Presenter presenter = presenter2;
                if (presenter != null) {
                    presenter.refresh();
                }
            }

            @Override
            public void onLoadMore() {
                final LivingListContract.Presenter presenter = presenter2;
                if (presenter != null) {
                    presenter.loadMore();
                }
            }
        });
        int dividerColor = getDividerColor();
        // The divider changes only for a positive resource id; the default 0 keeps the list's own
        // divider.
        if (dividerColor > 0){
            setDividerColor(dividerColor);
        }
    }

    private void setDividerColor(int resId) {
        if (mListView != null) {
            ListView listView = mListView.getListView();
            Resources resources = getAppResources();
            // Failures while looking up resources are printed and not rethrown.
            try {
                Drawable drawable = resources.getDrawable(resId);
                listView.setDivider(drawable);
                listView.setDividerHeight(resources.getDimensionPixelOffset(R.dimen.line_height_size));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Override to return a drawable resource id for the list dividers.
     */
    public int getDividerColor() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Retry, back and right-title clicks are told apart by view id, and other ids are ignored.
        // Retry refreshes through presenter2, which is set in onFirstLoad.
        switch (v.getId()) {
            case R.id.btn_retry:
                //重新加载数据
                presenter2.refresh();
                break;
            case R.id.title_left_imageView:
                getActivity().onBackPressed();
                break;
            // The activity must implement TitleBarCallback; its handler runs before the fragment's
            // own onTitleRightClick.
            case R.id.title_right_imageView:
                ((TitleBarCallback) getActivity()).onTitleRightClick();
                onTitleRightClick();
                break;
        }
    }

    /**
     * 用户点击 title 的右边区域时的回调方法，
     * 在 activity 的 TitleBarCallback 处理之后调用，子类可重写
     */
    protected void onTitleRightClick() {
    }


    /**
     * Hook called by showError before the loading view's texts are set.
     */
    public void onRetryLoad() {

    }

    /**
     * Text for the title bar, read in onCreateView when showTitle is true.
     */
    public String getTitle() {
        return "";
    }

    protected abstract BaseAdapter createAdapter();

    /**
     * Any message from handler starts the first load; the only message is sent from onViewCreated.
     */
    @Override
    public void onMessage(Message msg) {
        onFirstLoad();
    }
}
