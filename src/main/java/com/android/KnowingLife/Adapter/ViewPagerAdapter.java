package com.android.KnowingLife.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a list of views. The caller may clear and refill the same list and then call
 * notifyDataSetChanged(); every page is rebuilt.
 */
public class ViewPagerAdapter extends PagerAdapter {
	
	private List<View> views;
	
	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// The list may have been refilled with new views, so no page is kept.
		return POSITION_NONE;
	}
}
