/*
 * Builds one ranking page. The title comes from the "NAME" argument, and the back arrow removes
 * this page from the fragment stack. The list itself is a child RankFragment placed in the
 * container. It gets a copy of the same arguments, so it reads the ranking to show from them.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragment;

/**
 * One ranking on a page of its own: a title bar (the "NAME" argument) over the RankFragment list
 * of the ranking "TYPE".
 */
public class RankDetailFragment extends KaolaBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_detail, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) view.findViewById(R.id.rank_detail_title_textView)).setText(args.getString("NAME"));
        view.findViewById(R.id.rank_detail_back_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentStack().removeFragment(RankDetailFragment.this);
            }
        });
        // This runs only on a first creation. After a restore, the child fragment manager brings
        // back the RankFragment it already held, so none is made again.
        if (savedInstanceState == null) {
            RankFragment rankFragment = new RankFragment();
            rankFragment.setArguments(new Bundle(args));
            getChildFragmentManager().beginTransaction().replace(R.id.rank_detail_container, rankFragment).commitAllowingStateLoss();
        }
        return view;
    }
}
