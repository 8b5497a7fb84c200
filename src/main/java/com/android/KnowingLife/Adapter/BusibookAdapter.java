/*
 * Adapts a list of string-keyed maps into rows of the caller-supplied layout, filling name, ID,
 * parent ID and member-count text views and a button showing the update count. The public key
 * constants name the map entries each row reads, so callers must build their maps with these keys.
 */
package com.android.KnowingLife.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.KnowingLife_CYKX.R;

import java.util.List;
import java.util.Map;

public class BusibookAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<? extends Map<String, ?>> mList;

	private int resource;
	public static final String FName = "FName";
	public static final String FTID = "fTID";
	public static final String FUpID = "fUpID";
	public static final String FMemCount = "fMemCount";
	public static final String FUpdateCount = "fUpdateCount";

	public BusibookAdapter(Context context, List<? extends Map<String, ?>> data,int resource) {
		mInflater = LayoutInflater.from(context);
		mList = data;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Map<String, ?> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused when the list passes one back, so every view, including the button's
		// visibility, is set again on each call.
		if (convertView == null) {
			convertView = mInflater.inflate(resource, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_busi_list_items);
		tvName.setText((String) mList.get(position).get(FName));
		TextView tv_ID = (TextView) convertView.findViewById(R.id.tv_city_id);
		tv_ID.setText((String) mList.get(position).get(FTID));
		TextView tv_Up_ID = (TextView) convertView.findViewById(R.id.tv_up_id);
		tv_Up_ID.setText((String) mList.get(position).get(FUpID));
		TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		// Each value is cast to String, so the maps must hold Strings under these keys; a member
		// count of 12 shows as [12].
		tv_count.setText("[" + (String) mList.get(position).get(FMemCount) + "]");
		
		Button btn_update_count = (Button)convertView.findViewById(R.id.btn_show_update_count);
		String update_count = (String) mList.get(position).get(FUpdateCount);
		// The button hides only when the count is exactly "0"; a missing update count fails here,
		// since equals is called on it.
		if(update_count.equals("0")){
			btn_update_count.setVisibility(View.GONE);
		}else{
			btn_update_count.setVisibility(View.VISIBLE);
		}
		btn_update_count.setText(update_count+"");
		return convertView;
	}

}
