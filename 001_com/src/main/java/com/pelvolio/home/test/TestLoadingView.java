/*
 * Test screen for AloadingView. It reuses an existing layout, adds a loading view in code below
 * the top bar, gives it a large text as content and starts it in the loading state. Four buttons
 * switch the view between content, custom error, empty and loading, so each state can be checked
 * by hand.
 */
package com.pelvolio.home.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.widget.AloadingView;

public class TestLoadingView extends KaolaBaseFragment {

    @BindView(R.id.top)
    LinearLayout top;

    /**
     * Created in code rather than bound, so ButterKnife does not touch it.
     */
    AloadingView loadingView4;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle args) {
        View v = inflater.inflate(R.layout.fragment_about_us1, container, false);
        ButterKnife.bind(this, v);

        loadingView4 = new AloadingView(getActivity());

        // -1 is MATCH_PARENT for both width and height; the BELOW rule only takes effect if the
        // inflated root is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(RelativeLayout.BELOW, top.getId());
((ViewGroup)v).addView(loadingView4, params);
        TextView textView = new TextView(getActivity());
        textView.setText("哈哈");
        textView.setTextSize(100);
        loadingView4.setContentView(textView);

        // Posted to the view's queue, so showLoading runs after onCreateView returns and the view
        // has been attached.
        loadingView4.post(new Runnable() {
            @Override
            public void run() {
                loadingView4.showLoading();
            }
        });
        v.findViewById(R.id.btn_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView4.showContent();
            }
        });
        v.findViewById(R.id.btn_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView4.showCustomError("商品信息加载失败", R.drawable.ic_default, "哈哈个");
            }
        });
        v.findViewById(R.id.btn_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView4.showEmpty("1", R.drawable.ic_default, "hah");
            }
        });
        v.findViewById(R.id.btn_loading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView4.showLoading();
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
