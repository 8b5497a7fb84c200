/*
 * Binds rows described by maps, keyed with the ITEM_ constants, to a layout chosen by the caller,
 * which must contain ItemTxt, ItemPhone and ItemCheckBox. Each row shows the name and job joined
 * by a space, the company, and a checkbox that is ticked when the row's bpid is in mArrayList.
 */
package com.android.KnowingLife.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RelativeListAdapter extends BaseAdapter {
	private List<? extends Map<String, ?>> mList;
	private ArrayList<String> mArrayList;

	private LayoutInflater mInflater;
	private int resource;
	public static final String ITEM_NAME = "ItemName";
	public static final String ITEM_COMPANY = "ItemCompany";
	public static final String ITEM_JOB = "ItemJob";
	public static final String ITEM_BPID = "ItemBpid";
	public RelativeListAdapter(Context context, List<? extends Map<String, ?>> data,ArrayList<String> mArrayList, int resource) {
		mInflater = LayoutInflater.from(context);
		mList = data;
		this.resource = resource;
		this.mArrayList = mArrayList;
	}

	
	@Override
	public int getCount() {
		return mList.size();
	}
	
	/**
	 * Returns the boxed position, not the map, so the row's data has to come from the data list
	 * itself.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = mInflater.inflate(resource, null);
		}
		String name = (String)mList.get(position).get(ITEM_NAME);
		String company = (String)mList.get(position).get(ITEM_COMPANY);
		String job = (String)mList.get(position).get(ITEM_JOB);
		String bpid = (String)mList.get(position).get(ITEM_BPID);
		
		TextView tN = (TextView)convertView.findViewById(R.id.ItemTxt);
		tN.setText(name+" "+job);
		
		TextView txtCompany =(TextView)convertView.findViewById(R.id.ItemPhone);
		txtCompany.setText(company);
		
		// No listener is attached here, so the tick reflects only what mArrayList held when the
		// row was bound. The list belongs to the caller, and changes to it show after a redraw.
		CheckBox checkBox=(CheckBox)convertView.findViewById(R.id.ItemCheckBox);
		checkBox.setChecked(mArrayList.contains(bpid));
		
		return convertView;
	}
	
}
