/*
 * Builds one list row per sign-up record, showing the person's name in bold with their phone, the
 * option names they chose, and an icon for their sign status. The isPubUser flag given at
 * construction decides whether phones are shown in full as tappable links or partly masked. Each
 * call to getView inflates a fresh row rather than reusing convertView.
 */
package com.android.KnowingLife.Adapter;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.KnowingLife.dto.AuxNoticeActiveSign;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;

public class ActivityApplyUserAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AuxNoticeActiveSign> list;
	/**
	 * Fixed at construction; when true, phones stay unmasked and become dialable links.
	 */
	private boolean isPobUser;

	public ActivityApplyUserAdapter(Context context, ArrayList<AuxNoticeActiveSign> list, boolean isPubUser) {
		this.context = context;
		this.list = list;
		this.isPobUser = isPubUser;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_apply_user_item, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_option = (TextView) view.findViewById(R.id.tv_option);
		ImageView iv_affirm = (ImageView) view.findViewById(R.id.iv_affirm);

		String fPhone = list.get(position).getFMPhone();
		if (isPobUser == false) {
			// Only 11-character numbers are masked, keeping the first seven characters and the
			// last one, so 13812345678 becomes 1381234***8; other lengths, empty or null values
			// pass through unchanged.
			if (fPhone != null && !fPhone.equals("") && fPhone.length() == 11) {
				String start = fPhone.substring(0, 7);
				String end = fPhone.substring(10, 11);
				fPhone = start + "***" + end;
			}
		}
		if(isPobUser){
			tv_name.setAutoLinkMask(Linkify.PHONE_NUMBERS);
		}
		tv_name.setText(Html.fromHtml("<b>" + list.get(position).getFName() + "</b>" + "," + fPhone));
				
		// The option line is hidden when no items were chosen; equals is called on the value, so
		// it must not be null.
		if (list.get(position).getFSelectedItemNames().equals("")) {
			tv_option.setVisibility(View.GONE);
		} else {
			tv_option.setVisibility(View.VISIBLE);
		}
		tv_option.setText(list.get(position).getFSelectedItemNames());
		
		// Status 2 shows the confirm icon and 3 the cancel icon; 1 and any other code hide the
		// icon.
		if(list.get(position).getFSignStatusCode()==1){
			iv_affirm.setVisibility(View.GONE);
		}else if(list.get(position).getFSignStatusCode()==2){
			iv_affirm.setImageResource(R.drawable.ic_apply_affirm);
			iv_affirm.setVisibility(View.VISIBLE);
		}else if(list.get(position).getFSignStatusCode()==3){
			iv_affirm.setImageResource(R.drawable.ic_apply_cancel);
			iv_affirm.setVisibility(View.VISIBLE);
		}else{
			iv_affirm.setVisibility(View.GONE);
		}
		return view;
	}

}
