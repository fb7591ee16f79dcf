/*
 * Shows the background-sound screen: a titled page with a search box over a song list, filled by
 * BackgroundSongPresenter. onCreateView binds the views, wires the title's back button, shows the
 * loading state and attaches an empty BackgroundSongAdapter. The song query starts only once the
 * enter animation ends. The presenter then pushes the songs into the adapter it reaches through
 * getAdapter. The presenter comes from the overridable newBackgroundSongPresenter factory.
 */
package com.pelvolio.home.backgroundsong;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.BackgroundSongAdapter;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.util.TitleBarHelper;

public class BackgroundSongFragment extends PresenterFragment implements View.OnClickListener, AdapterView.OnItemClickListener, BackgroundSongContract.BackgroundSongView {

    @BindView(R.id.listview)
    ListView mListview;
    @BindView(R.id.search_edit_song_text)
    EditText mEditText;
    BackgroundSongAdapter mAdapter;
    Html.ImageGetter mImageGetter;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the factory so a subclass can swap the presenter; its return type keeps the
        // cast in onEnterAnimationEnd valid as long as createPresenter itself is not overridden.
        return newBackgroundSongPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background_song, container, false);
        // Binding must come before any use of mListview or mEditText below, because only this call
        // fills those fields.
        ButterKnife.bind(this, view);
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleStyleUtil.getMiddleTextView(view).setText(R.string.background_sound);
        titleStyleUtil.getLeftImageView(view).setOnClickListener(this);
        // The presenter hides this loading state only after a non-empty song list arrives.
        showLoading();
        setupSearchHint();
        mAdapter = new BackgroundSongAdapter(getActivity());
        mListview.setAdapter(mAdapter);
        return view;

    }


    /**
     * 设置搜索栏的提示文字，文字前加一个图标
     */
    private void setupSearchHint() {

        mEditText.setHint(Html.fromHtml("<img src=\"2130839670\" /> 搜索听伴音频", mImageGetter, null));
        mEditText.setGravity(Gravity.CENTER);
        // Makes the keyboard's action key a search key.
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    protected BackgroundSongPresenter newBackgroundSongPresenter(){
        return new BackgroundSongPresenter();
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation animation) {
        // The song query starts here, after the enter animation has finished, not when the view is
        // created.
        super.onEnterAnimationEnd(enter, animation);
        ((BackgroundSongPresenter) presenter).loadSongs();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_imageView:
                // The title's left image acts as a back button by handing off to the activity's
                // back handling.
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public BaseAdapter getAdapter() {
        // The presenter checks that this is a BackgroundSongAdapter before calling setSongs on it.
        return mAdapter;
    }

    @Override
    public void notifyDataChanged() {

    }
}
