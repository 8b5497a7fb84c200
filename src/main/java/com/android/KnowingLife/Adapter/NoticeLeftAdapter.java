/*
 * Lists NoticeLeftItem entries as a side menu. Each entry shows its name, a red dot when the item
 * has new content and a highlighted background when the item is flagged as selected. A click only
 * reports its position to the LeftAdapterListener; the adapter changes no state on its own.
 */
package com.android.KnowingLife.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.KnowingLife.dto.NoticeLeftItem;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;

public class NoticeLeftAdapter extends BaseAdapter {

	public interface LeftAdapterListener{
		void onItemClick(int position);
	}
	private LayoutInflater inflater;
	private ArrayList<NoticeLeftItem> items;
	/**
	 * Starts at 0, and setSelectPosition stores it and redraws, but getView takes the highlight
	 * from each item's isSelect flag.
	 */
	private int selectPosition = 0;//默认选中第一条
    private LeftAdapterListener listener;
	public NoticeLeftAdapter(Context context,
							ArrayList<NoticeLeftItem> items, LeftAdapterListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.listener = listener;
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notice_left_item, null);
		}
		TextView tvItem = (TextView) convertView.findViewById(R.id.tv_item);
		ImageView iv_red_dot=(ImageView)convertView.findViewById(R.id.iv_red_dot);
        if (items.get(position).isHaveNew()) {
            iv_red_dot.setVisibility(View.VISIBLE);
        } else {
            iv_red_dot.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, so a recycled view reports the position it now
        // shows.
        convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onItemClick(position);
			}
		});
		// The transparent background for unselected items clears any highlight a recycled view
		// still carries.
		if (items.get(position).isSelect()) {
			convertView.setBackgroundResource(R.drawable.sort_bg_selected);
		} else {
			convertView
				.setBackgroundResource(android.R.color.transparent);
		}
		tvItem.setText(items.get(position).getName());
		return convertView;
	}

}
