/*
 * Shows one row per AuxMemberCommentExt, in list order, with avatar, user name, formatted time,
 * comment text, grade icons, star rating and an optional per-person average. The avatar loads
 * through AsyncImageLoader, and a late bitmap is matched back to its ImageView in the list view by
 * the URL stored as the view's tag.
 */
package com.android.KnowingLife.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.KnowingLife.dto.AuxMemberCommentExt;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.widget.GradeView;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;

public class SiteMemberCommentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AuxMemberCommentExt> list;
	private ListView listView;
	private AsyncImageLoader ImageLoader;

	public SiteMemberCommentAdapter(Context context, ArrayList<AuxMemberCommentExt> list, ListView listView) {
		this.context = context;
		this.list = list;
		this.listView = listView;
		this.ImageLoader = new AsyncImageLoader();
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
		// The id is the position, so it does not follow an item if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.site_member_comment_list_item, null);
		}

		ImageView ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		GradeView gv = (GradeView) convertView.findViewById(R.id.gv);
		TextView tvAvg = (TextView) convertView.findViewById(R.id.tv_average);
		TextView tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
		RatingBar rb = (RatingBar) convertView.findViewById(R.id.rb_rating);

		AuxMemberCommentExt memberending = list.get(position);
		String imageUrl = memberending.getFPhotoUrl();
		// The tag lets the callback find this ImageView by URL; after recycling the tag changes,
		// so a bitmap for the old URL finds no match.
		ivIcon.setTag(imageUrl);
		if(imageUrl == null || imageUrl.trim().equals("")) {
			ivIcon.setImageResource(R.drawable.h015);
		} else {
			Bitmap imageBitmap = this.ImageLoader.loaDrawable(imageUrl, new AsyncImageLoader.ImageCallbackN() {
				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setImageBitmap(imageBitmap);
					}
				}
			});
			// A bitmap returned at once is shown directly; otherwise the default avatar stays
			// until the callback sets the loaded one.
			if (imageBitmap != null) {
				ivIcon.setImageBitmap(imageBitmap);
			} else {
				ivIcon.setImageResource(R.drawable.h015);
			}
		}

		tvName.setText(memberending.getFUserName());
		tvTime.setText(Globals.getFormatDate(this.context, memberending.getFTime()));
		tvComment.setText(memberending.getFContent());
		// Crown, sun, moon and star counts are passed in that order, and each one reads
		// getOUserGrade(), so every item needs a grade object.
		gv.setParam(memberending.getOUserGrade().getFCrownCount(), memberending.getOUserGrade().getFSunCount(), memberending.getOUserGrade().getFMoonCount(), memberending.getOUserGrade().getFStarCount());
		rb.setRating(memberending.getFScore());

		// An average of 0 hides the label; for example an average of 35 shows "[人均] ￥35".
		if(memberending.getFAverage() == 0) {
			tvAvg.setVisibility(View.GONE);
		} else {
			tvAvg.setVisibility(View.VISIBLE);
			tvAvg.setText("[人均] ￥" + memberending.getFAverage());
		}

		// Passing 0 for both specs measures the row with MeasureSpec.UNSPECIFIED, so it takes its
		// content size.
		convertView.measure(0, 0);

		return convertView;
	}

}
