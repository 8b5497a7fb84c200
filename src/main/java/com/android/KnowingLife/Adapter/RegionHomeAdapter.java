/*
 * Shows a region list that must already be grouped by first letter. Each row shows its name, its
 * parent region when that is not blank, and the letter when it is the first row of a letter run.
 * The constructor scans the list once, maps each letter to its first position and hands that map
 * to the letter bar. The bar and the rows agree only while the list keeps that order.
 */
package com.android.KnowingLife.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.KnowingLife.dto.AuxRegionInfoSite;
import com.android.KnowingLife.widget.QuickAlphabeticBar;
import com.android.KnowingLife_CYKX.R;

import java.util.HashMap;
import java.util.List;

/**
 * Region list sorted by first letter. The first row of each letter shows the letter, and the
 * letter bar gets the position of that row.
 */
public class RegionHomeAdapter extends BaseAdapter {
	
	private Context context;
	private List<AuxRegionInfoSite> list;
	
	public RegionHomeAdapter(Context context, List<AuxRegionInfoSite> list, QuickAlphabeticBar alpha) {
		this.context = context;
		this.list = list;
		// 字母 -> 该字母第一行的位置
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < list.size(); i++) {
			String letter = list.get(i).getFFistChar();
			// Only the first occurrence is kept, so the letters A, A, B give A->0 and B->2; a null
			// letter is stored like any other key.
			if (!alphaIndexer.containsKey(letter)) {
				alphaIndexer.put(letter, i);
			}
		}
		alpha.setAlphaIndexer(alphaIndexer);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.region_site_item, null);
		}
		TextView tvAlpha = (TextView) convertView.findViewById(R.id.alpha);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_son_region);
		TextView tvUpName = (TextView) convertView.findViewById(R.id.tv_father_region);
		
		AuxRegionInfoSite item = list.get(position);
		String letter = item.getFFistChar();
		// The header is decided by comparing with the previous row, not by the map; at position 0
		// preLetter is null, so a non-null letter always shows.
		String preLetter = position > 0 ? list.get(position - 1).getFFistChar() : null;
		if (letter != null && !letter.equals(preLetter)) {
			tvAlpha.setVisibility(View.VISIBLE);
			tvAlpha.setText(letter);
		} else {
			tvAlpha.setVisibility(View.GONE);
		}
		tvName.setText(item.getFRName());
		String upName = item.getFUpName();
		if (upName == null || upName.trim().equals("")) {
			tvUpName.setVisibility(View.GONE);
		} else {
			tvUpName.setVisibility(View.VISIBLE);
			tvUpName.setText(upName);
		}
		return convertView;
	}
}
