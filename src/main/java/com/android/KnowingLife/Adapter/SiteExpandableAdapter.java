/*
 * Binds a two-level expandable list in which each group is a SiteGroup and its children are the
 * rows of the Cursor at the same index in the child list, so both lists must stay the same length
 * and order. Child rows read the FSCode, FName, FStatusCode, FDescription, FPhotoUrl,
 * FNewItemCount, FIsGroupSite and FIsRealAudit columns and pick their colours, badges and buttons
 * from them. Taps on group and child widgets go to the SiteWidgetClick registered through
 * setClick, with row positions or the site code. Icons come from AsyncImageLoader; a late bitmap
 * finds its ImageView in the list view by the URL stored as that view's tag.
 */
package com.android.KnowingLife.Adapter;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.dto.SiteGroup;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife_CYKX.R;

import java.util.List;

public class SiteExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Receives taps from group and child rows; the positions passed are the ones captured when the
	 * row was last bound, not looked up at tap time.
	 */
	public interface SiteWidgetClick{
		void onShowDetail(int groupPosition, int childPosition);
		void onJoinSite(int groupPosition, int childPosition);
		void onIgnore(String siteCode);
		void onSearchMember(int groupPosition);
	}

	private AsyncImageLoader ImageLoader;
	private Activity context = null;
	private ListView listView;
	private List<SiteGroup> group;
	/**
	 * One cursor per group, matched by index to group; getChild and getChildView move these
	 * cursors, so a cursor's position depends on the last call that touched it.
	 */
	private List<Cursor> child;
	private SiteWidgetClick click;

	public SiteWidgetClick getClick() {
		return click;
	}

	public void setClick(SiteWidgetClick click) {
		this.click = click;
	}

	public SiteExpandableAdapter(Activity context,
			List<SiteGroup> group,
			List<Cursor> child,
			ListView listView) {
		this.context = context;
		this.group = group;
		this.child = child;
		this.listView = listView;
		this.ImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Group i has exactly as many children as the cursor at index i has rows.
		return child.get(groupPosition).getCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Cursor cursor = child.get(groupPosition);
		// The cursor is left on childPosition, and the FSCode of that row is returned as a String.
		cursor.moveToPosition(childPosition);
		return cursor.getString(cursor.getColumnIndex("FSCode"));
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false: an id does not follow
		// its item when the data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.site_expandable_group, null);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.tv_title);
		tv.setText(group.get(groupPosition).getName());

		TextView tvSearch = (TextView) convertView.findViewById(R.id.tv_search);
		// The search link is hidden for groups whose flag is 1 or that are business sites;
		// otherwise it is shown and its listener is set again, because a recycled convertView
		// would still carry the listener for its old groupPosition.
		if(group.get(groupPosition).getFlag() == 1 || group.get(groupPosition).isBusiSite()) {
			tvSearch.setVisibility(View.GONE);
		} else {
			tvSearch.setVisibility(View.VISIBLE);
			tvSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SiteExpandableAdapter.this.getClick().onSearchMember(groupPosition);
				}
			});
		}

		return convertView;
	}

	/**
	 * Holds the views of one child row; getChildView fills a fresh one on each call and does not
	 * keep it on the view.
	 */
	public class Hold{
		TextView tvName;
		TextView tvDes;
		ImageView ivCount;
		ImageView ivIcon;
		ImageView ivG;
		ImageView ivV;
		Button btnIgnore;
		Button btnJion;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.site_expandable_child, null);
		}

		Hold hold = new Hold();
		hold.tvName = (TextView)convertView.findViewById(R.id.tv_site_name);
		hold.tvDes = (TextView)convertView.findViewById(R.id.tv_site_des);
		hold.ivCount = (ImageView)convertView.findViewById(R.id.iv_count);
		hold.ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
		hold.ivG = (ImageView)convertView.findViewById(R.id.iv_g);
		hold.ivV = (ImageView)convertView.findViewById(R.id.iv_v);
		hold.btnIgnore = (Button)convertView.findViewById(R.id.btn_ignore);
		hold.btnJion = (Button)convertView.findViewById(R.id.btn_jion);

		Cursor cursor = child.get(groupPosition);
		// When the move fails because childPosition is outside the cursor, none of the fields are
		// set and the recycled view keeps its previous content.
		if(cursor.moveToPosition(childPosition)) {
			final String siteCode = cursor.getString(cursor.getColumnIndex("FSCode"));

			StringBuffer sb = new StringBuffer("");
			// Status 1 or 2 turns the name, ID and description red; any other status gives a black
			// name, gray ID and gray description. Example: FName "A", FSCode "42", status 2 gives
			// "<font color='#ff0000'>A</font><font color='#ff0000'>(ID:42)</font>".
			if(cursor.getInt(cursor.getColumnIndex("FStatusCode")) == 1 ||
					cursor.getInt(cursor.getColumnIndex("FStatusCode")) == 2){
				sb.append("<font color='#ff0000'>");
				sb.append(cursor.getString(cursor.getColumnIndex("FName")));
				sb.append("</font>");
				sb.append("<font color='#ff0000'>(ID:");
				sb.append(siteCode);
				sb.append(")</font>");
				hold.tvDes.setTextColor(this.context.getResources().getColor(R.color.red));
			} else {
				sb.append("<font color='#000000'>");
				sb.append(cursor.getString(cursor.getColumnIndex("FName")));
				sb.append("</font>");
				sb.append("<font color='#555555'>(ID:");
				sb.append(siteCode);
				sb.append(")</font>");
				hold.tvDes.setTextColor((this.context.getResources().getColor(R.color.txt_gray)));
			}
			hold.tvName.setText(Html.fromHtml(sb.toString()));
			hold.tvDes.setText(cursor.getString(cursor.getColumnIndex("FDescription")));

			String imageUrl = cursor.getString(cursor.getColumnIndex("FPhotoUrl"));
			// The tag is set before loading so the callback can find this ImageView by URL; once a
			// recycled view is tagged with a new URL, a bitmap arriving for the old URL no longer
			// matches it.
			hold.ivIcon.setTag(imageUrl);
			if(imageUrl == null || imageUrl.trim().equals("")) {
				hold.ivIcon.setImageResource(R.drawable.icon_gruop);
			} else {
				Bitmap d1 = this.ImageLoader.loaDrawable(imageUrl, new AsyncImageLoader.ImageCallbackN() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String i) {
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(i);
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(imageBitmap);
						}
					}
				});
				// A bitmap returned at once is shown directly; otherwise the placeholder stays
				// until the callback supplies one.
				if (d1 != null) {
					hold.ivIcon.setImageBitmap(d1);
				} else {
					hold.ivIcon.setImageResource(R.drawable.icon_gruop);
				}
			}

			// The new-item badge appears only when status is 0 and FNewItemCount is above 0;
			// status 0 with a count of 0, or any other status, hides it.
			if(cursor.getInt(cursor.getColumnIndex("FStatusCode")) == 0) {
				int iCount = cursor.getInt(cursor.getColumnIndex("FNewItemCount"));
				if(iCount > 0) {
					hold.ivCount.setVisibility(View.VISIBLE);
				} else {
					hold.ivCount.setVisibility(View.GONE);
				}
			} else {
				hold.ivCount.setVisibility(View.GONE);
			}

			if(cursor.getInt(cursor.getColumnIndex("FIsGroupSite")) == 1){
				hold.ivG.setVisibility(View.VISIBLE);
			} else {
				hold.ivG.setVisibility(View.GONE);
			}
			if(cursor.getInt(cursor.getColumnIndex("FIsRealAudit")) == 1){
				hold.ivV.setVisibility(View.VISIBLE);
			} else {
				hold.ivV.setVisibility(View.GONE);
			}

			// Only status 3 shows Ignore and Join; Ignore reports the captured site code, Join
			// reports the row positions.
			if(cursor.getInt(cursor.getColumnIndex("FStatusCode")) == 3){
				hold.btnIgnore.setVisibility(View.VISIBLE);
				hold.btnJion.setVisibility(View.VISIBLE);

				hold.btnIgnore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click.onIgnore(siteCode);
					}
				});

				hold.btnJion.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						click.onJoinSite(groupPosition, childPosition);
					}
				});

			} else {
				hold.btnIgnore.setVisibility(View.GONE);
				hold.btnJion.setVisibility(View.GONE);
			}

			// An icon tap asks for the site's detail by position; this listener is set on every
			// row the cursor could move to.
			hold.ivIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					click.onShowDetail(groupPosition, childPosition);
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
