/*
 * Backs an expandable review list whose groups are the sites in the given list and whose children
 * are each site's applications, read from the list on every call. Group rows show the site name
 * and its count in parentheses, and child rows show name, phone and company. Tapping a child
 * starts ReViewInfoActivity for a result and passes the whole site plus both positions, so the
 * caller can find the entry when the result comes back.
 */
package com.android.KnowingLife.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.android.KnowingLife.ReViewInfoActivity;
import com.android.KnowingLife.dto.AuxSiteApply;
import com.android.KnowingLife.dto.AuxSiteAudit;
import com.android.KnowingLife_CYKX.R;

import java.util.List;

/**
 * 审核列表: one group per site, one child per application. Tapping a child opens
 * ReViewInfoActivity for it; the group views also serve BillListView's pinned header, so they are
 * built without a parent.
 */
public class ReviewListAdapter extends BaseExpandableListAdapter {
	
	private Activity activity;
	private List<AuxSiteAudit> list;
	
	public ReviewListAdapter(Activity activity, List<AuxSiteAudit> list) {
		this.activity = activity;
		this.list = list;
	}

	public int getGroupCount() {
		return list.size();
	}

	public int getChildrenCount(int groupPosition) {
		List<AuxSiteApply> apply = list.get(groupPosition).getLSiteApply();
		// A site with no application list counts as having no children instead of throwing.
		return apply == null ? 0 : apply.size();
	}

	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getLSiteApply().get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups and hasStableIds is false, so ids are not used to follow
		// rows across changes.
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.review_group_layout, null);
		}
		AuxSiteAudit audit = list.get(groupPosition);
		((TextView) convertView.findViewById(R.id.groupName_review)).setText(audit.getFName());
		((TextView) convertView.findViewById(R.id.groupCount_review)).setText("(" + audit.getFCount() + ")");
		return convertView;
	}

	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.review_child_layout, null);
		}
		AuxSiteApply apply = list.get(groupPosition).getLSiteApply().get(childPosition);
		((TextView) convertView.findViewById(R.id.childname_review)).setText(apply.getFName());
		((TextView) convertView.findViewById(R.id.childnumber_review)).setText(apply.getFMPhone());
		((TextView) convertView.findViewById(R.id.childcompany_review)).setText(apply.getFCompany());
		// The listener is replaced on every bind, so a recycled row opens the child it now shows
		// and not the one it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// ReViewInfoActivity answers with result code 1 and these two positions.
				Intent it = new Intent(activity, ReViewInfoActivity.class);
				// putExtra accepts the site only because it is Serializable or Parcelable.
				it.putExtra("item", list.get(groupPosition));
				it.putExtra("position", childPosition);
				it.putExtra("upposition", groupPosition);
				activity.startActivityForResult(it, 0);
			}
		});
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
