/*
 * Lists the call-log entries for one number, each row showing a direction icon, the formatted call
 * date and a duration line. The type code of each entry picks both the icon in getView and the
 * wording from getInfoForDuration, where type 3 yields the missed-call text instead of a duration.
 */
package com.android.KnowingLife.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.KnowingLife.contacts.SamePhoneData;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;

public class CallAllLogAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private ArrayList<SamePhoneData> mList;
	private Context context;

	public CallAllLogAdapter(Context context, ArrayList<SamePhoneData> list) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the SamePhoneData element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The transparent background is set only when a row is first inflated; reused rows keep
		// it.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.calllog_show_three_items,
					null);
			convertView.setBackgroundColor(0x00000000);
		}
		ImageView img = (ImageView) convertView
				.findViewById(R.id.img_calllog_three);
		int iType = mList.get(position).getType();
		// Type 1 shows the incoming icon and 2 the outgoing icon; any other type, including 3,
		// shows the missed-call icon.
		if (iType == 1) {
			img.setImageResource(R.drawable.call_log_callin);
		} else if (iType == 2) {
			img.setImageResource(R.drawable.call_log_callout);
		} else {
			img.setImageResource(R.drawable.call_log_misscall);
		}
		TextView txt_date = (TextView) convertView
				.findViewById(R.id.txt_calllog_three_date);
		txt_date.setTextSize(14);
		txt_date.setTextColor(0xFF3390DC);
		long lDate = mList.get(position).getDate();
		txt_date.setText(Globals.getInfoForDate(context, lDate));

		TextView txt_duration = (TextView) convertView
				.findViewById(R.id.txt_calllog_three_duration);
		txt_duration.setTextSize(15);
		txt_duration.setTextColor(0xFF3390DC);
		long iDuration = mList.get(position).getDuration();

		txt_duration.setText(getInfoForDuration(iDuration, iType));

		return convertView;
	}

	/**
	 * 获取通话时长
	 * 
	 * @param iFlag
	 *            1-来电
	 */
	private String getInfoForDuration(long duration, int iFlag) {
		String info_duraion = "";
		StringBuffer buff_duration;
		if (iFlag == 3) // 3-未接
		{
			buff_duration = new StringBuffer(
					context.getString(R.string.string_missed));
			info_duraion = buff_duration.toString();
		} else {
			buff_duration = new StringBuffer(
					context.getString(R.string.string_call));
			// Splits the seconds into hours, minutes and seconds; hours and minutes are added only
			// when nonzero, seconds whenever the remainder is not negative. 3725 gives the call
			// prefix, then 1 hour, 2 minutes and 5 seconds; 0 gives just 0 seconds.
			if (duration / 3600 > 0) {
				buff_duration.append(duration / 3600
						+ context.getString(R.string.string_hour));
				duration = duration % 3600;
			}
			if (duration / 60 > 0) {
				buff_duration.append(duration / 60
						+ context.getString(R.string.string_minute));
				duration = duration % 60;
			}
			if (duration >= 0) {
				buff_duration.append(duration
						+ context.getString(R.string.string_second));
			}
			info_duraion = buff_duration.toString();
		}
		return info_duraion;
	}
}
