/*
 * Supplies the twelve dial-pad keys to a grid as centred text views, building a view only when
 * none is recycled and otherwise just resetting its text.
 */
package com.android.KnowingLife.Adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Dial pad keys in the order 1 2 3 / 4 5 6 / 7 8 9 / * 0 #, matching CallPhoneActivity.SetTxtFromId.
 */
public class KeyTxtAdapter extends BaseAdapter {
	
	/**
	 * The index of each key is its grid position, and getItemId returns that same position.
	 */
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#" };
	
	private Context context;
	
	public KeyTxtAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return KEYS.length;
	}

	public Object getItem(int position) {
		return KEYS[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView key = (TextView) convertView;
		if (key == null) {
			key = new TextView(context);
			// 52 dp is converted to pixels for this screen's density, so a density of 2.0 gives
			// 104 px; the 26 sp text size also follows the user's font scale.
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
					context.getResources().getDisplayMetrics());
			key.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			key.setGravity(Gravity.CENTER);
			key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		}
		key.setText(KEYS[position]);
		return key;
	}
}
