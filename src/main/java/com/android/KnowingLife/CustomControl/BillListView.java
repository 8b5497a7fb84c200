/*
 * Pins a floating copy of the current group header over the list while that group's children
 * scroll past. On each scroll the top row is mapped to a group: a later group gets a new header
 * view added on top of the parent FrameLayout, and an earlier one empties and hides it. The parent
 * must be a FrameLayout.
 */
package com.android.KnowingLife.CustomControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

public class BillListView extends ExpandableListView implements AbsListView.OnScrollListener {

	private ViewGroup mViewGroup;

	private ExpandableListAdapter mExpandableListAdapter;
	/**
	 * Group whose header floats now; -1 means none.
	 */
	public int iGroupIndex = -1;
	
	public BillListView(Context context) {
		
		super(context);
		super.setOnScrollListener(this);
	}

	public BillListView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		super.setOnScrollListener(this);
	}
	
	public BillListView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (mExpandableListAdapter == null) {
			mExpandableListAdapter = getExpandableListAdapter();
		}

		int iPosition = view.pointToPosition(0, 0);
		if (iPosition == AbsListView.INVALID_POSITION) {
			return;
		}

		BillListView mBillListView = ((BillListView) view);
		long lPos = mBillListView.getExpandableListPosition(iPosition);
		int iGroupPosition = ExpandableListView.getPackedPositionGroup(lPos);
		int iChildPosition = ExpandableListView.getPackedPositionChild(lPos);

		// A group row at the top counts as -1, so scrolling up onto group 2's own header row drops
		// the index from 2 and hides the floating header.
		if (iChildPosition < 0) {

			iGroupPosition = -1;
		}

		if (iGroupPosition < iGroupIndex) {

			iGroupIndex = iGroupPosition;

			if (mViewGroup != null) {

				mViewGroup.removeAllViews();
				mViewGroup.setVisibility(8);
			}
		} else if (iGroupPosition > iGroupIndex) {

			// Throws ClassCastException unless the list's parent is a FrameLayout.
			final FrameLayout mFrameLayout = (FrameLayout) this.getParent();

			iGroupIndex = iGroupPosition;

			if (mViewGroup != null) {

				mFrameLayout.removeView(mViewGroup);
			}

			// 悬浮显示当前分组的标题
			mViewGroup = (ViewGroup) getExpandableListAdapter().getGroupView(iGroupPosition, false, null, null);
			// Clicking the floating header collapses its group, removes the floating view and
			// scrolls to that group.
			mViewGroup.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					collapseGroup(iGroupIndex);
					mFrameLayout.removeView(mViewGroup);
					setSelectedGroup(iGroupIndex);
				}});

			mFrameLayout.addView(mViewGroup, mFrameLayout.getChildCount(),new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		}
	}
}
