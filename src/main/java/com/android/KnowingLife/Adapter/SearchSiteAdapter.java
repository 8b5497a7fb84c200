package com.android.KnowingLife.Adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.android.KnowingLife_CYKX.R;

import java.util.List;
import java.util.Map;

/**
 * One-line popup list: each row shows the map value under dataName.
 */
public class SearchSiteAdapter extends SimpleAdapter {
	
	/** 显示名称的键 */
	public static final String dataName = "FName";

	public SearchSiteAdapter(Context context, List<? extends Map<String, ?>> data, int resource) {
		super(context, data, resource, new String[] { dataName }, new int[] { R.id.tv_name });
	}
}
