/*
 * Custom CoordinatorLayout that inflates its own layout into itself, binds the toolbar, collapsing
 * toolbar, sliding tab strip and app bar through ButterKnife, makes the toolbar the host
 * activity's support action bar, and registers an app bar state listener. Setup runs only in the
 * two- and three-argument constructors, and only outside edit mode. The order is inflate, bind,
 * toolbar, listener, then attributes. The host context must be an AppCompatActivity, because the
 * toolbar step casts it.
 */
package com.pelvolio.widget.coordinatortablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.beltevel.myradio.R;
import com.pelvolio.widget.coordinatortablayout.listener.AppBarStateChangeListener;

public class BaseCoordinatorTabLayout extends CoordinatorLayout {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingtoolbarlayout;
    @BindView(R.id.slidingTabLayout)
    SlidingTabLayout tl1;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;

    private ActionBar actionBar;

    private Context context;

    /**
     * Only stores the context: nothing is inflated or bound here, so every bound view field stays
     * null.
     */
    public BaseCoordinatorTabLayout(Context context) {
        super(context);
        this.context = context;
    }

    public BaseCoordinatorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Skipped in the layout editor preview, so inflation, binding and the activity cast in
        // initToolbar do not run there.
        if (!isInEditMode()) {
            initView(context);
            initAttributes(context, attrs);
        }
    }

    public BaseCoordinatorTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (!isInEditMode()) {
            initView(context);
            initAttributes(context, attrs);
        }
    }

    private void initView(Context context) {
        // With attachToRoot true, the inflated views become children of this layout and the
        // returned view is this layout itself, so binding against it finds the ids.
        View view = LayoutInflater.from(context).inflate(R.layout.view_base_coordinatortab_layout, this, true);
        // Binding must come before initToolbar and initAppBarListener, which dereference toolbar
        // and appBarLayout.
        ButterKnife.bind(this, view);
        initToolbar();
        initAppBarListener();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoordinatorTabLayout);

        // colorPrimary
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        typedArray.getColor(R.styleable.CoordinatorTabLayout_tabTextColor, Color.BLACK);

        // The TypedArray is recycled once it has been read, as obtainStyledAttributes requires.
        typedArray.recycle();
    }

    private void initToolbar() {
        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        // Read back after setSupportActionBar, so the stored ActionBar wraps this toolbar; a
        // context that is not an AppCompatActivity fails with ClassCastException on the cast
        // above.
        actionBar = ((AppCompatActivity) context).getSupportActionBar();
    }

    public void initAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    // 展开状态
                } else if (state == State.COLLAPSED) {
                    // 折叠状态
                } else {
                    // 中间状态
                }
            }
        });
    }
}
