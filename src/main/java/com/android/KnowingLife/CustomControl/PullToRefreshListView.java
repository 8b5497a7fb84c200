package com.android.KnowingLife.CustomControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.android.KnowingLife.widget.RefreshHead;

/**
 * Expandable list with a pull-down refresh header. Pulling down at the top past the header's
 * height shows "release"; releasing shows "refreshing" and calls onRefresh() once. The caller ends
 * it with onRefreshComplete(). The header is not selectable, so group and child positions and the
 * context menu info are unchanged.
 */
public class PullToRefreshListView extends ExpandableListView {
	
	public interface OnRefreshListener {
		void onRefresh();
	}
	
	private RefreshHead head;
	
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		head = new RefreshHead(context);
		addHeaderView(head.view, null, false);
	}
	
	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}
	
	/**
	 * Shows the refreshing header for a load the caller starts itself; no listener is called.
	 */
	public void refreshFirst() {
		head.refreshing();
		setSelection(0);
	}
	
	public void onRefreshComplete() {
		head.complete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!head.isRefreshing()) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				head.down(ev.getY(), getFirstVisiblePosition() == 0);
				break;
			case MotionEvent.ACTION_MOVE:
				if (head.move(ev.getY(), getFirstVisiblePosition() == 0)) {
					// Keeps the rows still while the header grows or shrinks.
					setSelection(0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (head.up()) {
					if (refreshListener != null) {
						refreshListener.onRefresh();
					} else {
						onRefreshComplete();
					}
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
