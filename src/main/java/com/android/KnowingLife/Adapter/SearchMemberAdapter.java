/*
 * Feeds an expandable list of member search results, grouped by site. Each group comes from a map
 * in siteCodeList. Its "code" entry looks up the site name in tbJoinSite, and its "show" entry
 * names the column used for the member's second line. Children are not data themselves: they are
 * row positions in the shared memCursor, kept in memberPositionList. Because of that,
 * memberPositionList must follow the same group order as siteCodeList, and every position must
 * exist in the cursor. Photos load through AsyncImageLoader, and each finished image is matched
 * back to its ImageView in listView by its URL tag.
 */
package com.android.KnowingLife.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchMemberAdapter extends BaseExpandableListAdapter {
	private Context context = null;
	private Cursor memCursor = null;
	/**
	 * Each map holds the group's site code under "code" and, under "show", the memCursor column
	 * name for that group's second text line.
	 */
	private ArrayList<HashMap<String, String>> siteCodeList = new ArrayList<HashMap<String,String>>();
	/**
	 * One inner list per group, in siteCodeList order; each Integer is a row position in
	 * memCursor, so every group reads from the same cursor.
	 */
	private ArrayList<ArrayList<Integer>> memberPositionList = new ArrayList<ArrayList<Integer>>();
	/**
	 * Fixed at construction, so either every group header of this adapter hides its title or none
	 * does.
	 */
	private boolean isHideGroup = false;
	/**
	 * Searched by the image callbacks for the ImageView whose tag equals the loaded URL.
	 */
	private ListView listView = null;
	private AsyncImageLoader ImageLoader = null;
	
	public SearchMemberAdapter(Context context, Cursor memCursor, ArrayList<HashMap<String, String>> siteCodeList, ArrayList<ArrayList<Integer>> memberPositionList, boolean isHideGroup, ListView listView){
		this.context = context;
		this.memCursor = memCursor;
		this.siteCodeList = siteCodeList;
		this.memberPositionList = memberPositionList;
		this.isHideGroup = isHideGroup;
		this.listView = listView;
		ImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getGroupCount() {
		return siteCodeList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the length of the group's position list, so a missing inner list for
		// a group makes this call throw.
		return memberPositionList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return siteCodeList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns a memCursor row position, not the member's data.
		return memberPositionList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they change whenever the lists are rebuilt.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.site_expandable_group, null);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		// 转义单引号，避免拼接的SQL被破坏
		Cursor cursor = MainDbAdater.getInstance().queryData("tbJoinSite", new String[] { "FName" }, "FSCode='" + String.valueOf(siteCodeList.get(groupPosition).get("code")).replace("'", "''") + "'" , "");
		if (cursor != null && cursor.moveToFirst()) {
			tvTitle.setText(cursor.getString(cursor.getColumnIndex("FName")) + "[" + getChildrenCount(groupPosition) + "]");
		}
		if (cursor != null) {
			cursor.close();
		}
		if (isHideGroup) {
			tvTitle.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.site_detail_list_item, null);
		}
		// Translates the child slot into a cursor row; for example, positions [4, 7] in group 0
		// make childPosition 1 read cursor row 7.
		int cursorPosition = memberPositionList.get(groupPosition).get(childPosition);
		// If the cursor is null or the move fails, the recycled view is returned unchanged.
		if (memCursor != null && memCursor.moveToPosition(cursorPosition)) {
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_member_name);
			TextView tvUnit = (TextView) convertView.findViewById(R.id.tv_member_job);
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_member_icon);
			String imageUrl = memCursor.getString(memCursor.getColumnIndex("FPhotoUrl"));
			// The URL tag lets the callback find the view still showing this URL; a row that has
			// since been recycled for another URL no longer matches and is skipped.
			ivIcon.setTag(imageUrl);
			// 设置加载错误图片
			if (imageUrl != null && !imageUrl.trim().equals("")) {
				Bitmap bitmap = ImageLoader.loaDrawable(imageUrl,
						new AsyncImageLoader.ImageCallbackN() {
							@Override
							public void imageLoaded(Bitmap bitmap,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageBitmap(bitmap);
								}
							}
						});
				// A bitmap handed back directly is shown at once; otherwise the h015 placeholder
				// stays until the callback finds the tagged view.
				if (bitmap != null) {
					ivIcon.setImageBitmap(bitmap);
				} else {
					ivIcon.setImageResource(R.drawable.h015);
				}
			} else {
				ivIcon.setImageResource(R.drawable.h015);
			}
			StringBuffer nameAndJob = new StringBuffer("<b><font color='#000000'>");
			nameAndJob.append(memCursor.getString(memCursor.getColumnIndex("FName")));
			nameAndJob.append("    </font></b>");
			// Because the column name comes from each group's "show" entry, different groups can
			// show different fields in the same row layout.
			String unit = memCursor.getString(memCursor.getColumnIndex(siteCodeList.get(groupPosition).get("show")));
			tvName.setText(Html.fromHtml(nameAndJob.toString()));
			tvUnit.setText(unit);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
