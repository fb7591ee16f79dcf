/*
 * Hosts the guess list screen. onCreateView inflates and binds the views, and onViewCreated wires
 * the header and the recycler. Loading starts only when the enter animation ends, through
 * onFirstLoad, which asks the GuessLikePresenter for the page. The presenter answers through the
 * GuessLikeView callbacks: showGuessList builds one header entity followed by one entity per
 * album, and appendGuessList inserts later batches either just under the header or at the bottom.
 * showEntities is created in onFirstLoad, so results must not arrive before it runs.
 */
package com.pelvolio.home.other.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.GuessAlbumItem;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.other.adapter.GuessWhatYouLikeAdapter;
import com.pelvolio.home.other.modle.GuessWhatYouLikeShowEntity;
import com.pelvolio.home.other.profile.GuessLikePresenter;
import com.pelvolio.home.other.view.GuessLikeView;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.ThrottledClickListener;

import java.util.ArrayList;

public class GuessWhatYouLikeFragment extends PresenterFragment implements GuessLikeView {

    @BindView(R.id.head_title_view_back)
    ImageView headTitleViewBack;
    @BindView(R.id.head_title_view_title)
    TextView headTitleViewTitle;
    @BindView(R.id.head_title_view_explain)
    TextView headTitleViewExplain;
    @BindView(R.id.guess_what_you_like_recycler_view)
    RecyclerView guessWhatYouLikeRecyclerView;

    @BindView(R.id.no_data_id_viewStub)
    ViewStub noDataIdViewStub;

    private GuessWhatYouLikeAdapter adapter;
    /**
     * An int field starting at 0, passed to loadData in onFirstLoad.
     */
    private int page;
    /**
     * Throttled so that rapid taps are filtered. The back and explain views both use it, but only
     * the back id has a case; the explain id falls through to default and does nothing.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.head_title_view_back:
                    // getActivity can be null once the fragment is detached, so back is forwarded
                    // only while attached.
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private ArrayList<GuessWhatYouLikeShowEntity> showEntities;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through createGuessPresenter so a subclass can supply another presenter; the casts
        // elsewhere in this class still require a GuessLikePresenter.
        return createGuessPresenter();
    }


    protected GuessLikePresenter createGuessPresenter() {
        return new GuessLikePresenter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_guess_what_you_like, container, false);
        // Binding before returning the view lets the @BindView fields be ready when onViewCreated
        // uses them.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(view);
        setupRecyclerView();
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        // Each first load starts a fresh list, which the presenter callbacks then fill.
        showEntities = new ArrayList<>();
        ((GuessLikePresenter) presenter).loadData(page);
    }


    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        headTitleViewTitle.setText(getString(R.string.guess_you_like_str));
        headTitleViewBack.setOnClickListener(clickListener);
        headTitleViewExplain.setOnClickListener(clickListener);
    }


    @Override
    protected void onEnterAnimationEnd(boolean isHideEnter, Animation anim) {
        super.onEnterAnimationEnd(isHideEnter, anim);
        // Loading is deferred until the enter animation finishes, rather than starting in
        // onViewCreated.
        onFirstLoad();
    }


    public void setupRecyclerView() {
        setupAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        guessWhatYouLikeRecyclerView.setLayoutManager(manager);
        //设置适配器
        guessWhatYouLikeRecyclerView.setAdapter(adapter);
    }


    public void setupAdapter() {
        // The adapter starts with null data and receives its list later through setNewData.
        adapter = new GuessWhatYouLikeAdapter(R.layout.item_guess_like_view, R.layout.view_my_like_head, null);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {

        });

        // Without a network the bottom loader is disabled and its spinner closed; otherwise
        // loadMore(false) requests albums that appendGuessList adds at the bottom.
        adapter.setOnLoadMoreListener(() -> {
            if (!NetworkUtils.checkNetwork(getContext(), true)) {
                adapter.setEnableLoadMore(false);
                adapter.loadMoreComplete();
            } else {
                ((GuessLikePresenter) presenter).loadMore(false);
            }
        }, guessWhatYouLikeRecyclerView);
        // Up-fetch triggers once the list reaches position 0.
        adapter.setUpFetchEnable(true);
        adapter.setStartUpFetchPosition(0);

        // 设置上拉刷新回调接口
        adapter.setUpFetchListener(() -> {
            // The fetching flag is set before the request, and appendGuessList clears it when a
            // non-empty up batch arrives.
            adapter.setUpFetching(true);
            //上拉刷新回调调用
            ((GuessLikePresenter) presenter).loadMore(true);
        });

    }


    private void showEmpty() {
    }

    @Override
    public void showGuessList(ArrayList<GuessAlbumItem> list) {
        // An empty result goes to showEmpty. Otherwise one header entity is added first, so three
        // albums produce four entities with the header at index 0.
        if (ListUtil.isEmpty(list)) {
            showEmpty();
        } else {
            GuessWhatYouLikeShowEntity all = new GuessWhatYouLikeShowEntity(true, "");
            this.showEntities.add(all);
            for (GuessAlbumItem i : list
                    ) {
                GuessWhatYouLikeShowEntity si = new GuessWhatYouLikeShowEntity(false, "");
                si.t = i;
                showEntities.add(si);
            }
            adapter.setNewData(showEntities);
        }
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void appendGuessList(boolean up, ArrayList<GuessAlbumItem> list) {
        // An empty batch changes nothing, and neither setUpFetching(false) nor loadMoreComplete is
        // called for it.
        if (!ListUtil.isEmpty(list)) {
            if (up) {
                for (GuessAlbumItem i : list
                        ) {
                    GuessWhatYouLikeShowEntity si = new GuessWhatYouLikeShowEntity(false, "");
                    si.t = i;
                    // Each album is inserted at index 1, right under the header, so a batch lands
                    // in reverse order. For example, header,X plus [A,B] becomes header,A,X and
                    // then header,B,A,X.
                    showEntities.add(1, si);
                }
                adapter.setUpFetching(false);
            } else {
                for (GuessAlbumItem i : list
                        ) {
                    GuessWhatYouLikeShowEntity si = new GuessWhatYouLikeShowEntity(false, "");
                    si.t = i;
                    showEntities.add(si);
                }
                // Ends the bottom loading state once the appended albums are in place.
                adapter.loadMoreComplete();
            }
            // A full refresh is used because insertions at index 1 shift every later position.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setLoadingUp(boolean up) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
