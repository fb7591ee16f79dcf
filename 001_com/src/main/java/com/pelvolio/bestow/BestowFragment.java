/*
 * Shows a paged list of bestow items with a header of user-property details for one program and
 * user. On first load it reads the program and user ids from its arguments, gives an empty list to
 * a BestowAdapter and asks BestowPresenter to load. The presenter then appends pages through
 * getAdapter, drives the list footer through getListView, and calls showUserProperty when the
 * header data arrives. Pull-to-load-more and retry from the list both go back to the presenter,
 * which keeps the page counter.
 */
package com.pelvolio.bestow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.BestowAdapter;
import com.pelvolio.dao.bean.BestowItemBean;
import com.pelvolio.dao.bean.UserPropertyInfo;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.view.UserViewHelper;
import com.pelvolio.widget.PullUpListView;

import java.util.ArrayList;

public class BestowFragment extends PresenterFragment
        implements AdapterView.OnItemClickListener, BestowView,
                    PullUpListView.OnPullListener
{
    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.user_icon)
    UniversalView userIcon;
    @BindView(R.id.user_icon_layout)
    RelativeLayout userIconLayout;
    @BindView(R.id.user_name)
    TextView userNameAndSex;
    @BindView(R.id.leaf_count)
    TextView leafCount;

    @BindView(R.id.listView)
    PullUpListView listView;

    private Context context;
    ArrayList<BestowItemBean.DataListEntity> items;
    BestowAdapter adapter;
    @BindView(R.id.user_vip)
    ImageView userVip;
    private UserViewHelper userInfoBinder;
    private String programId, userId;

    /**
     * Delegates to createBestowPresenter, which a subclass may override to supply another
     * BestowPresenter. onFirstLoad and the pull callbacks cast the presenter to BestowPresenter,
     * so the result must be one.
     */
    @Override protected BasePresenter createPresenter() {
        return createBestowPresenter();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bestow, null);
        // Fills the @BindView fields and wires go_back and user_icon clicks to onClick, through
        // BestowFragment_ViewBinding.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Context must be set before onFirstLoad, because onFirstLoad builds the adapter with it.
        context = getContext();
        onViewReady(view);
        onFirstLoad();
    }

    @Override protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        listView.setOnItemClickListener(this);
        listView.setOnPullListener(this);
    }

    @Override protected void onFirstLoad() {
        super.onFirstLoad();
        // The ids are read before load because the presenter stores them and uses them for every
        // later page and property request.
        loadArguments();
        items = new ArrayList<>();
        adapter = new BestowAdapter(context, items);
        listView.setAdapter(adapter);
        // The list shows its loading state with the footer hidden. The fragment-wide loading
        // indicator started below stays up until showUserProperty hides it.
        listView.showLoading();
        listView.hideFooter();
        showLoading();
        ((BestowPresenter) presenter).load(programId, userId);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        // Both ids come from the caller's arguments under these keys. The presenter parses
        // programId as a long, so it must be numeric.
        programId = bundle.getString("chat_room_program_id_flag");
        userId = bundle.getString("chat_room_user_id_flag");
    }

    @Override public void onDetach() {
        super.onDetach();
    }

    @OnClick({ R.id.go_back, R.id.user_icon })
    public void onClick(View view) {
        // Only go_back has an action, which removes this fragment from the fragment stack. A click
        // on user_icon falls to the default branch and does nothing.
        switch (view.getId()) {
            case R.id.go_back:
                getFragmentStack().removeFragment(this);
                break;
            default:
                break;
        }
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Asks for the next page; the presenter tracks which page number that is.
     */
    @Override public void onLoadMore() {
        ((BestowPresenter)presenter).loadNextPage();
    }

    /**
     * The presenter advances its page counter only after a successful page, so a retry after an
     * error requests the same page again. The user property is fetched again as well.
     */
    @Override public void onRetry() {
        listView.showLoading();
        ((BestowPresenter)presenter).loadNextPage();
        ((BestowPresenter)presenter).loadUserProperty(userId);
    }

    protected BestowPresenter createBestowPresenter() {
        return new BestowPresenter();
    }

    @Override public PullUpListView getListView() {
        return listView;
    }

    @Override public BestowAdapter getAdapter() {
        return adapter;
    }

    /**
     * The presenter calls this when the property request succeeds. It ends the loading state begun
     * in onFirstLoad and fills the header with the count as text, the VIP mark, the name with
     * gender, and the avatar.
     */
    @Override public void showUserProperty(UserPropertyInfo userProperty){
        hideLoading();
        userInfoBinder = UserViewHelper.getInstance(context);
        userInfoBinder.setLeafCount(leafCount, String.valueOf(userProperty.getCount()));
        userInfoBinder.setUserVipVisible(userVip, userProperty.getIsVanchor());
        userInfoBinder.setUserNameAndSex(userNameAndSex, userProperty.getNickName(), userProperty.getGender());
        userInfoBinder.setUserIcon(userIcon, userProperty.getAvatar());
    }
}
