/*
 * A refresh container backed by a plain ListView, forwarding adapter, header and footer calls to
 * it. If initGestureDetector has been called, touch interception also requires the gesture
 * detector to judge the drag as vertical. Without that call, the base class's pull detection
 * decides alone.
 */
package com.mivanix.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class RefreshListView extends RefreshView<ListView> {

	private GestureDetector gestureDetector;

	/**
	 * Called from the base constructor, before this class's fields are initialised, so it only
	 * builds the list.
	 */
	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		return init(context, attrs);
	}

	public RefreshListView(Context context) {
		super(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化手势检测
	 * 
	 * @param context
	 */
	public void initGestureDetector(Context context) {
		// Must be called explicitly after construction; until then gestureDetector is null.
		gestureDetector = new GestureDetector(context,
				new VerticalScrollDetector());
	}

	protected ListView init(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected void addFooterInternal(View view) {
		((ListView) getListView()).addFooterView(view);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		((ListView) getListView()).setAdapter(adapter);
	}

	@Override
	public ListAdapter getAdapter() {
		return ((ListView) getListView()).getAdapter();
	}

	public void addHeaderView(View view) {
		((ListView) getListView()).addHeaderView(view);

	}

	public void addFooterView(View view) {
		((ListView) getListView()).addFooterView(view);
	}

	@Override
	public int getHeaderViewsCount() {
		return ((ListView) getListView()).getHeaderViewsCount();
	}

	/**
	 * 在预期会有水平拖动行为的时候返回false. 这个方法调用super.onInterceptTouchEvent(ev)来决定是否应该拖动，
	 * 再调用手势检测gestureDetector.onTouchEvent(ev)来决定是否应该是水平滑动.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// No detector: interception depends only on the base pull logic.
		if (gestureDetector == null) {
			return super.onInterceptTouchEvent(ev);
		} else {

			// The & does not short-circuit, so the detector receives every event, including the
			// down event.
			return super.onInterceptTouchEvent(ev)
					& gestureDetector.onTouchEvent(ev);
		}
	}

	/**
	 * 检测滑动是否是竖直方向
	 * 
	 */
	private class VerticalScrollDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Ties count as vertical; for example, dx = 5 and dy = 5 returns true, while dx = 10
			// and dy = 4 returns false.
			return Math.abs(distanceY) >= Math.abs(distanceX);
		}
	}
}
