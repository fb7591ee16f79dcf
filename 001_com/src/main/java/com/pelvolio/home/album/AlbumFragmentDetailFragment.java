/*
 * Shows album details from a ButterKnife-bound layout in which the cancel, like, comment,
 * download, share and edit views all share one click listener. loadData, run from onViewCreated,
 * reads the "isAnchor" argument and fills the RandomTextViews with ten placeholder strings whose
 * item clicks show a toast; onViewReady uses isAnchor to show or hide the edit view. The presenter
 * comes from createPresenter, which a subclass can override to supply another
 * AlbumDetailPresenter.
 */
package com.pelvolio.home.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.mvp.BaseFragment;
import com.pelvolio.home.base.mvp.BaseListPresenter;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.ClickListener;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.NoScrollListView;
import com.pelvolio.widget.RandomTextViews;

import java.util.ArrayList;

/**
 * 专辑详情fragment
 */
public class AlbumFragmentDetailFragment extends BaseFragment implements AlbumDetailView {
    @BindView(R.id.album_fragment_title)
    TextView albumFragmentTitle;
    @BindView(R.id.album_fragment_anchor_listv)
    NoScrollListView anchorListView;

    @BindView(R.id.album_fragment_cover_img)
    UniversalView albumFragmentCoverImg;
    @BindView(R.id.album_fragment_like_tv)
    TextView albumFragmentLikeTv;
    @BindView(R.id.album_fragment_time_tv)
    TextView albumFragmentTimeTv;

    @BindView(R.id.album_fragment_like_part)
    TextView albumFragmentLikePart;
    @BindView(R.id.album_fragment_comment_part)
    TextView albumFragmentCommentPart;
    @BindView(R.id.album_fragment_download_part)
    TextView albumFragmentDownloadPart;
    @BindView(R.id.album_fragment_share_part)
    TextView albumFragmentSharePart;
    @BindView(R.id.album_fragment_edit_part)
    TextView albumFragmentEditPart;
    @BindView(R.id.album_fragment_cancel_tv)
    TextView albumFragmentCancelTv;
    @BindView(R.id.album_fragment_random_text)
    RandomTextViews albumFragmentRandomTextV;


    /**
     * Handed to each action view in onCreateView, so it must be set before the view is created;
     * setting it later does not reach views already bound.
     */
    ClickListener clickListener;
    /**
     * 来自主播
     */
    private boolean isAnchor;


    @Override
    protected BaseListPresenter getPresenter() {
        // Delegates to createPresenter, so every call returns a new presenter rather than a cached
        // one.
        return createPresenter();
    }

    protected AlbumDetailPresenter createPresenter() {
        return new AlbumDetailPresenter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_of_album, container, false);
        // Must run before the listener setup below, because the bound fields are null until
        // ButterKnife fills them.
        ButterKnife.bind(this, view);
        albumFragmentCancelTv.setOnClickListener(clickListener);
        albumFragmentLikePart.setOnClickListener(clickListener);
        albumFragmentCommentPart.setOnClickListener(clickListener);
        albumFragmentDownloadPart.setOnClickListener(clickListener);
        albumFragmentSharePart.setOnClickListener(clickListener);
        albumFragmentEditPart.setOnClickListener(clickListener);
        return view;
    }

    @Override
    protected void onCreateAnimation(boolean enter, Animation animation) {
        super.onCreateAnimation(enter, animation);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadData();
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        // GONE removes the edit view from the layout, so the other action views take its space;
        // the result depends on isAnchor having been read in loadData first.
        ViewUtils.setVisibility(albumFragmentEditPart, isAnchor ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void loadData() {
        super.loadData();

        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as false, hiding the edit view; with no arguments at all
            // isAnchor keeps its earlier value.
            isAnchor = args.getBoolean("isAnchor");

        }


        // Builds the labels "number 0" through "number 9".
        ArrayList<String> stringList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            stringList.add("number " + i);
        }

        albumFragmentRandomTextV.setDataSource(stringList);
        albumFragmentRandomTextV.setOnRandomTextViewItemClickListener(new RandomTextViews.OnItemClickListener() {
            @Override
            public void onItemClick(int index, String str) {
                // Index and text are joined with no separator, so item 3 shows "3number 3".
                showToast(String.valueOf(index) + str);
            }
        });
        albumFragmentRandomTextV.refresh(false);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
