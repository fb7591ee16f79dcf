/*
 * Builds a page made of a title bar above a pull-to-refresh list, and registers itself as the
 * list's refresh listener. onCreateView inflates getLayoutResId, applies the background colour and
 * configures the title bar from the showBackButton, getTitleText and showPlayButton hooks. It then
 * finds refresh_listview and calls onContentViewCreated for subclass additions. bindAdapter
 * attaches the list adapter. showErrorView and hideErrorView switch between the list and a lazily
 * created no-network view whose retry click calls onRetry.
 */
package com.pelvolio.home.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.util.EmptyViewHelper;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;

/**
 * Title bar + refresh list view
 *
 */
public abstract class RefreshListFragment extends KaolaBaseFragment implements RefreshView.OnRefreshListener{
	
	protected RefreshListView refreshListView;

    private View errorView;

    protected BaseAdapter listAdapter;
	
	public int getLayoutResId(){//扩展后可用 resid为容器layout resId,须包含refreshview的整个局部
		return R.layout.fragment_common_refresh_list;
	}

    protected int getBackgroundColorResId() {
        return R.color.gray_light_color;
    }

    protected void initTitleBar(View container) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
		//左侧按钮，默认返回，可以签名中控制显示或不显示
        if (showBackButton()) {
            titleStyleUtil.getLeftImageView(container).setOnClickListener(titleClickListener);
        }
		
		//中心文字，默认为空
        String title = getTitleText();
        // A null title leaves the middle text as the layout defines it.
        if (title != null) {
			TextView textView = titleStyleUtil.getMiddleTextView(container);
			textView.setText(title);
		}
        
		//右侧播放按钮，默认显示
        if (showPlayButton()) {
			ImageView playImg = titleStyleUtil.getRightImageView(container);
			// Binding hands the play button to the base class, whose lifecycle callbacks start and
			// stop its animation.
			bindPlayerImage(playImg);
			playImg.setOnClickListener(titleClickListener);
		}
	}
	
	protected boolean showBackButton() {
		return true;
	}
	protected String getTitleText() {
		return null;
	}
	protected boolean showPlayButton() {
		return true;
	}
	
	private View.OnClickListener titleClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dispatches on view id because one listener serves both title images.
			switch (v.getId()) {
			case R.id.title_left_imageView:
				getActivity().onBackPressed();
				break;
			// Requires the host activity to implement TitleBarCallback. The activity handles the
			// click before this fragment's own onTitleRightClick hook runs.
			case R.id.title_right_imageView:
				((TitleBarCallback)getActivity()).onTitleRightClick();
				RefreshListFragment.this.onTitleRightClick();
				break;
			default:
				break;
			}
		}
	};

    /**
     * Sets the adapter on the list and keeps it in listAdapter for subclasses. Call only after
     * onCreateView has assigned refreshListView.
     */
    protected void bindAdapter(BaseAdapter adapter) {
        refreshListView.setAdapter(adapter);
        listAdapter = adapter;
    }
	
	protected void onRetry() {

	}
	protected void onTitleRightClick() {	//子类可重写
	
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(getLayoutResId(), container, false);
		v.setBackgroundResource(getBackgroundColorResId());
		
		initTitleBar(v);
		
		// The layout from getLayoutResId must contain refresh_listview as a RefreshListView,
		// because it is cast and used here without a check.
		refreshListView = (RefreshListView)v.findViewById(R.id.refresh_listview);
		refreshListView.setOnRefreshListener(this);
		// Runs after the list has been found, so overrides can already use refreshListView.
		onContentViewCreated(v);
		return v;
	}

    public void onContentViewCreated(View view) {
		//子类可以在这里扩展内容，不需要在listview里的内容
	}

    /**
     * The error view is created once, on first call, and reused. If getView() is null nothing happens,
     * and a later call tries again.
     */
    protected void showErrorView() {
        if (errorView == null) {
            View v = getView();
            if (v != null) {
                // Only clicks that ThrottledClickListener forwards to onValidClick reach onRetry.
                errorView = new EmptyViewHelper().createNoNetView(v, new ThrottledClickListener(this) {

                    @Override
                    public void onValidClick(View v) {
                        onRetry();
                    }
                });
                errorView.setVisibility(View.VISIBLE);
                refreshListView.setVisibility(View.GONE);//need to ensure listview was initialized
            }
        } else {
            if (errorView.getVisibility() != View.VISIBLE) {
                errorView.setVisibility(View.VISIBLE);
            }
            if (refreshListView.getVisibility() != View.GONE) {
                refreshListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing until showErrorView has created the error view. showListView false hides the
     * error without making the list visible again.
     */
    protected void hideErrorView(boolean showListView) {
        if (errorView != null) {
            if (errorView.getVisibility() != View.GONE) {
                errorView.setVisibility(View.GONE);
            }
            if (showListView && refreshListView.getVisibility() != View.VISIBLE) {
                refreshListView.setVisibility(View.VISIBLE);
            }
        }
    }

}
