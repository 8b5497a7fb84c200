package com.android.KnowingLife.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.KnowingLife.dto.AuxMyMessage;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;

import java.util.List;

/**
 * 我的消息列表: each row shows the title (when there is one), the text and the time. The list is
 * the caller's own, refilled in place.
 */
public class MyMsgAdapter extends BaseAdapter {
	
	private Context context;
	private List<AuxMyMessage> list;
	
	/**
	 * @param type 1 system, 3 sms, 4 push; all three use the same row
	 */
	public MyMsgAdapter(Context context, List<AuxMyMessage> list, int type) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.my_msg_item, null);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
		
		AuxMyMessage msg = list.get(position);
		String title = msg.getFTitle();
		if (title == null || title.equals("")) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
		tvContent.setText(msg.getFContent());
		tvTime.setText(Globals.getFormatDate(context, msg.getFTime()));
		return convertView;
	}
}
