/*
 * Base fragment for list screens that show a PullUpListView under an optional title bar, with
 * failure and empty layouts bound alongside it. Subclasses supply the adapter through
 * createAdapter and may show the title bar's play button or hide the title bar. Load-more and
 * retry pulls both go to mPresenter.loadMore. On the lifecycle path, onCreate builds the handler
 * and onCreateView binds the views and runs initView. onViewCreated then shows the loading state
 * and sends message 0 to the handler built around this fragment.
 */
package com.pelvolio.home.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.live.livinglist.LivingListContract;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.WeakHandler;
import com.pelvolio.widget.PullUpListView;

public abstract class BaseCommonListViewFragment<M extends BasePresenter<FragmentActivityBridge>>
        extends PresenterFragment<FragmentActivityBridge, M> implements View.OnClickListener, FragmentActivityBridge, WeakHandler.MessageListener {

    @BindView(R.id.base_common_listview)
    PullUpListView mListView;
    @BindView(R.id.no_net_retry_textView)
    TextView mNoNetRetryTextView;
    @BindView(R.id.layout_load_fail)
    LinearLayout mLayoutLoadFail;
    @BindView(R.id.base_Listview_empty_view)
    LinearLayout mEmptyView;
    BaseAdapter mAdapter;
    @BindView(R.id.layout_title)
    RelativeLayout mLayout_title;

    /**
     * Target of both pull callbacks; it is read each time a pull fires, not when the listener is
     * set.
     */
    LivingListContract.Presenter mPresenter;

    private WeakHandler mHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here because onViewCreated posts to it, so onCreate must run first.
        mHandler = new com.pelvolio.util.WeakHandler<>(this);
    }

    /**
     * 显示播放按钮
     *
     * @return
     */
    protected boolean showPlayButton() {
        return false;
    }

    /**
     * 是否显示标题栏
     *
     * @return
     */
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_common_list_view, container, false);
        // initView reads the bound fields, so binding has to happen first.
        ButterKnife.bind(this, view);

        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoading();

        mHandler.sendEmptyMessageAtTime(0, 500);
    }

    protected void initView(View parentView) {
        setLoadingTouchable(false);
        mAdapter = createAdapter();
        mListView.setAdapter(mAdapter);
        // Retry is handled exactly like load-more: both call mPresenter.loadMore.
        mListView.setOnPullListener(new PullUpListView.OnPullListener() {
            @Override
            public void onLoadMore() {
                mPresenter.loadMore();
            }

            @Override
            public void onRetry() {
                mPresenter.loadMore();
            }
        });
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        if (showTitleBar()) {
            titleStyleUtil.getMiddleTextView(parentView).setText(getTitleText());
            titleStyleUtil.getLeftImageView(parentView).setOnClickListener(this);
        } else {
            // With the title bar hidden, getTitleText is never read and the back button gets no
            // listener.
            ViewUtils.setVisibility(mLayout_title, View.GONE);
        }
        mNoNetRetryTextView.setOnClickListener(this);

        // The play image is bound and made clickable only when a subclass returns true from
        // showPlayButton; its clicks then reach this fragment's onClick.
        if (showPlayButton()) {
            ImageView playImg = titleStyleUtil.getRightImageView(parentView);
            bindPlayerImage(playImg);
            playImg.setOnClickListener(this);
        }
    }

    protected abstract BaseAdapter createAdapter();


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public String getTitleText() {
        return "";
    }


}
