/*
 * Drives an expandable list of site details in which each group's flag picks the child layout: 0
 * for sites, 1 for categories, and 2 for members, or for companies when isBusiSite is set. group
 * and child are parallel lists, with child.get(i) holding the cursor for group i. Each bind moves
 * that shared cursor to the child position before reading any columns, so a cursor's position only
 * means something within a single call. One site_detail_item layout holds all four sub-views, and
 * each known flag shows one of them and hides the other three. Some binds run extra count queries
 * through MainDbAdater. Icon and download taps are passed to the OnWidgetClickListener supplied by
 * setOnWidgetClickListener.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.SiteGroup;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife_CYKX.R;

import java.util.List;

/**
 * 站点详细信息列表适配器
 */
public class SiteDetailListAdapter extends BaseExpandableListAdapter{
	/**
	 * The flag of group i decides how the rows of child.get(i) are drawn and whether the header
	 * offers a download link.
	 */
	private List<SiteGroup> group;
	/**
	 * One open cursor per group, in the same order as group; these cursors are repositioned, never
	 * closed, by this adapter.
	 */
	private List<Cursor> child;
	private Activity context;
	private com.android.KnowingLife.util.AsyncImageLoader ImageLoader = null;
	private ListView listView = null;
	
	/**
	 * Column name read for the member's second line in flag 2 rows of non-business sites.
	 */
	private String memberShow = "FCName";
	/**
	 * When true, flag 2 groups render as companies instead of members.
	 */
	private boolean isBusiSite = false;//默认不是商业活动站点
	/**
	 * A value of 0 gives category rows an update badge and the header a download link; any other
	 * value shows category member counts instead.
	 */
	private int busiType = 0;
	
	public SiteDetailListAdapter(Activity context,List<SiteGroup> group,List<Cursor> child, boolean isBusiSite, ListView listView){
		this.context=context;
		this.group=group;
		this.child=child;
		this.isBusiSite = isBusiSite;
		this.listView = listView;
        ImageLoader = new AsyncImageLoader();
	}
	
	public void setMemberShow(String MemberShow){
		this.memberShow=MemberShow;
	}
	
	public void setBusiType(int busiType){
		this.busiType=busiType;
	}
	
	//获得站点控件点击事件监听
	private OnWidgetClickListener onWidgetClickListener;
	
	public void setOnWidgetClickListener(OnWidgetClickListener onWidgetClickListener){
		this.onWidgetClickListener = onWidgetClickListener;
	}
	
	public OnWidgetClickListener getOnWidgetClickListener(){
		return onWidgetClickListener;
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the row count of that group's cursor.
		return child.get(groupPosition).getCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the row's FSCode, or null when the move fails; it also moves the shared cursor
		// as a side effect.
		return child.get(groupPosition).moveToPosition(childPosition) ? child.get(groupPosition).getString(child.get(groupPosition).getColumnIndex("FSCode")) : null;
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
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.site_expandable_group, null);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tvDownload = (TextView) convertView.findViewById(R.id.tv_download);
		
		tvTitle.setText(group.get(groupPosition).getName());
		// The download link appears only for flag 1 groups while busiType is 0; the click reports
		// the captured groupPosition.
		if (group.get(groupPosition).getFlag() == 1 && busiType == 0) {//分组分类
			tvDownload.setVisibility(View.VISIBLE);
			tvDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getOnWidgetClickListener().onDownloadAllGroup(groupPosition);
				}
			});
		} else {
			tvDownload.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {
		// Every child of the group shares this cursor, so each column read must follow the
		// moveToPosition below within the same call.
		final Cursor cursor = child.get(groupPosition);
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.site_detail_item, null);
		}
		// All four sub-layouts sit in one recycled view, so each case sets all four visibilities
		// and clears whatever state another flag left behind.
		final LinearLayout siteView = (LinearLayout) convertView.findViewById(R.id.ll_site_view); // 站点分组
		final RelativeLayout typeView = (RelativeLayout)convertView.findViewById(R.id.ll_type_view); // 分类分组
		final LinearLayout memberView = (LinearLayout)convertView.findViewById(R.id.ll_member_view); // 联系人分组
        final RelativeLayout countryView = (RelativeLayout)convertView.findViewById(R.id.ll_country_view); // 公司分组（商业分组）
        
            // If the move fails, the view is returned exactly as it was recycled.
            if (cursor.moveToPosition(childPosition)) {
            	switch (group.get(groupPosition).getFlag()){
	                case 0: {
	                	siteView.setVisibility(View.VISIBLE);
	                	typeView.setVisibility(View.GONE);
	                	memberView.setVisibility(View.GONE);
	                	countryView.setVisibility(View.GONE);
	                	// A fresh holder is built on every bind and serves only to collect this
	                	// row's views.
	                	SiteL hold = new SiteL();
	                	hold.tvName = (TextView)convertView.findViewById(R.id.tv_site_name);
	                	hold.tvDes = (TextView)convertView.findViewById(R.id.tv_site_des);
	                	hold.ivCount = (ImageView)convertView.findViewById(R.id.iv_count);
	                	hold.ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
	                	hold.ivG = (ImageView)convertView.findViewById(R.id.iv_g);
	                	hold.ivV = (ImageView)convertView.findViewById(R.id.iv_v);
	                	hold.btnIgnore = (Button)convertView.findViewById(R.id.btn_ignore);
	                	hold.btnJion = (Button)convertView.findViewById(R.id.btn_jion);
	                	
	                	final String siteCode = cursor.getString(cursor.getColumnIndex("FSCode"));
	                	
	                	StringBuffer nameAndCode = new StringBuffer("");
	                	// Status 1 or 2 makes the name, ID and description red; any other status
	                	// gives a black name with a gray ID and description, for example
	                	// "X(ID:S1)" with "X" in bold.
	                	if(cursor.getInt(cursor.getColumnIndex("FStatusCode"))==1||cursor.getInt(cursor.getColumnIndex("FStatusCode"))==2){
	                		nameAndCode.append("<b><font color='#ff0000'>");
	                		nameAndCode.append(cursor.getString(cursor.getColumnIndex("FName")));
	                		nameAndCode.append("</font></b>");
	                		nameAndCode.append("<font color='#ff0000'>(ID:");
	                		nameAndCode.append(siteCode);
	                		nameAndCode.append(")</font>");
	                		hold.tvDes.setTextColor(context.getResources().getColor(R.color.red));
	                	} else {
	                		nameAndCode.append("<b><font color='#000000'>");
	                		nameAndCode.append(cursor.getString(cursor.getColumnIndex("FName")));
	                		nameAndCode.append("</font></b>");
	                		nameAndCode.append("<font color='#555555'>(ID:");
	                		nameAndCode.append(siteCode);
	                		nameAndCode.append(")</font>");
	                		hold.tvDes.setTextColor(context.getResources().getColor(R.color.txt_gray));
	                	}
	                	hold.tvName.setText(Html.fromHtml(nameAndCode.toString()));
	                	hold.tvDes.setText(cursor.getString(cursor.getColumnIndex("FDescription")));
	                	String imageUrl = cursor.getString(cursor.getColumnIndex("FPhotoUrl"));
	                	hold.ivIcon.setTag(imageUrl);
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
	    					if (bitmap != null) {
	    						hold.ivIcon.setImageBitmap(bitmap);
	    					} else {
	    						hold.ivIcon.setImageResource(R.drawable.icon_gruop);
	    					}
	    				} else {
	    					hold.ivIcon.setImageResource(R.drawable.icon_gruop);
	    				}
	    				
	    				if (cursor.getInt(cursor.getColumnIndex("FStatusCode")) == 0) { // 仅状态为0时显示更新数量
	    					// The row's own FNewItemCount is used first; only when it is 0 or less
	    					// is FUpdateCount summed over this site's top-level types (empty
	    					// FUpTID) whose right code does not exceed the row's FDataRightCode,
	    					// so type counts of 2 and 1 give 3 and show the badge.
	    					int count = cursor.getInt(cursor.getColumnIndex("FNewItemCount"));
	    					if (count <= 0) {
	    						Cursor cursor2 = MainDbAdater.getInstance().queryData("tbSiteTypeInfo", 
	    								new String[]{"sum(FUpdateCount) as countNum"},
	    								"FSCode='" + String.valueOf(siteCode).replace("'", "''") + "' and FUpTID='' and FRigntCode<=" + cursor.getInt(cursor.getColumnIndex("FDataRightCode")), "");
	    						// With no result row, count keeps the FNewItemCount value.
	    						if (cursor2 != null && cursor2.moveToNext()) {
	    							count = cursor2.getInt(cursor2.getColumnIndex("countNum"));
	    						}
	    						if (cursor2 != null) {
	    							cursor2.close();
	    						}
	    					}
	    					if (count > 0) {
	    						hold.ivCount.setVisibility(View.VISIBLE);
							} else {
								hold.ivCount.setVisibility(View.GONE);
							}
	    				} else {
	    					hold.ivCount.setVisibility(View.GONE);
						}
	    				
	    				// The G and V badges show only when their columns equal exactly 1.
	    				if (cursor.getInt(cursor.getColumnIndex("FIsGroupSite")) == 1) {
	    					hold.ivG.setVisibility(View.VISIBLE);
	    				} else {
	    					hold.ivG.setVisibility(View.GONE);
	    				}
	    				if (cursor.getInt(cursor.getColumnIndex("FIsRealAudit")) == 1) {
	    					hold.ivV.setVisibility(View.VISIBLE);
	    				} else {
	    					hold.ivV.setVisibility(View.GONE);
	    				}
	    				
	    				// An icon tap passes the site code captured for this row together with the
	    				// group's flag.
	    				hold.ivIcon.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								getOnWidgetClickListener().onGoSiteDetail(siteCode, group.get(groupPosition).getFlag());
							}
						});
	                	break;
	                }
	                case 1:
	                	siteView.setVisibility(View.GONE);
	                	typeView.setVisibility(View.VISIBLE);
	                	memberView.setVisibility(View.GONE);
	                	countryView.setVisibility(View.GONE);
	                	final TextView tvTypeName = (TextView)convertView.findViewById(R.id.tv_type_name);
	                	final ImageView ivTypeCount = (ImageView)convertView.findViewById(R.id.iv_type_count);
	                	// When busiType is 0, the row shows the name plus a badge if FUpdateCount
	                	// is above 0.
	                	if (busiType == 0) {
	                		tvTypeName.setText(cursor.getString(cursor.getColumnIndex("FName")));
							if (cursor.getInt(cursor.getColumnIndex("FUpdateCount")) > 0) {
								ivTypeCount.setVisibility(View.VISIBLE);
							} else {
								ivTypeCount.setVisibility(View.GONE);
							}
						} else {
							// Otherwise the row counts tbBusiSiteMemberAttr rows sharing this FAID
							// and appends the count, for example "Food[5]"; this runs one query
							// per bind.
							int count = 0;
	                		Cursor cursorCount = MainDbAdater.getInstance().queryData("tbBusiSiteMemberAttr", 
    								new String[]{"count(FAID) as counts"}, "FAID='" + String.valueOf(cursor.getString(cursor.getColumnIndex("FAID"))).replace("'", "''") + "'" , "");
	                		if (cursorCount != null && cursorCount.moveToNext()) {
	                			count = cursorCount.getInt(cursorCount.getColumnIndex("counts"));
							}
	                		if (cursorCount != null) {
	                			cursorCount.close();
	                		}
	                		tvTypeName.setText(cursor.getString(cursor.getColumnIndex("FName")) + "[" + count + "]");
						}
	                	break;
	                case 2:
	                	// In business sites, flag 2 rows show a company with its logo and main
	                	// business line instead of a member.
	                	if (isBusiSite) {
	                		siteView.setVisibility(View.GONE);
	                		typeView.setVisibility(View.GONE);
		                	memberView.setVisibility(View.GONE);
		                	countryView.setVisibility(View.VISIBLE);
	                		TextView tvName = (TextView)convertView.findViewById(R.id.tv_company_name);
	                		TextView tvBusi = (TextView)convertView.findViewById(R.id.tv_company_busi);
	                		ImageView ivLogo = (ImageView)convertView.findViewById(R.id.iv_company_logo);
		                	
		                	tvName.setText(cursor.getString(cursor.getColumnIndex("FName")));
	                		// The business line is the string_business resource followed directly
	                		// by FMainBusiNames.
	                		tvBusi.setText(context.getString(R.string.string_business) + cursor.getString(cursor.getColumnIndex("FMainBusiNames")));
	                		String imageUrl = cursor.getString(cursor.getColumnIndex("FPhotoUrl"));
	                		// The URL tag lets the callback skip this logo once the view has been
	                		// reused for another row.
	                		ivLogo.setTag(imageUrl);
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
		    					// icon_company is shown whenever no bitmap is returned directly or
		    					// the URL is blank.
		    					if (bitmap != null) {
		    						ivLogo.setImageBitmap(bitmap);
		    					} else {
		    						ivLogo.setImageResource(R.drawable.icon_company);
		    					}
		    				} else {
		    					ivLogo.setImageResource(R.drawable.icon_company);
		    				}
	                	} else {
	                		siteView.setVisibility(View.GONE);
	                		typeView.setVisibility(View.GONE);
		                	memberView.setVisibility(View.VISIBLE);
		                	countryView.setVisibility(View.GONE);
	                		TextView tvName = (TextView)convertView.findViewById(R.id.tv_member_name);
		                	TextView tvUnit = (TextView)convertView.findViewById(R.id.tv_member_job);
		                	ImageView ivIcon = (ImageView)convertView.findViewById(R.id.iv_member_icon);
		                	String imageUrl = cursor.getString(cursor.getColumnIndex("FPhotoUrl"));
		                	// Tagged with its URL so that a late image lands only on a view still
		                	// showing this member.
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
		    					if (bitmap != null) {
		    						ivIcon.setImageBitmap(bitmap);
		    					} else {
		    						ivIcon.setImageResource(R.drawable.h015);
		    					}
		    				} else {
		    					ivIcon.setImageResource(R.drawable.h015);
		    				}
		                	StringBuffer nameAndJob = new StringBuffer("<b><font color='#000000'>");
		                	nameAndJob.append(cursor.getString(cursor.getColumnIndex("FName")));
		                	nameAndJob.append("    </font></b>");
		                	// The column chosen through setMemberShow fills the second line, with
		                	// "FCName" unless it has been changed.
		                	String unit = cursor.getString(cursor.getColumnIndex(memberShow));
		                	tvName.setText(Html.fromHtml(nameAndJob.toString()));
		                	tvUnit.setText(unit);
	                	}
	                	break;
	                // Unknown flags leave all four sub-views as the recycled view had them.
	                default:
	                	break;
                	
                }
            }
        return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Plain holder for one site row's views; it is not stored on the view, so it is rebuilt on
	 * every bind.
	 */
	public class SiteL {
		TextView tvName;
		TextView tvDes;
		ImageView ivCount;
		ImageView ivIcon;
		ImageView ivG;
		ImageView ivV;
		Button btnIgnore;
		Button btnJion;
    }
	
	/**
	 * onGoSiteDetail comes from icon taps in flag 0 rows and carries the site code and flag;
	 * onDownloadAllGroup comes from the header link and carries the group position.
	 */
	public interface OnWidgetClickListener {
		/* 跳详细页面*/
		public void onGoSiteDetail(String siteCode, int flag);
		/* 下载该分组下的所有分类*/
		public void onDownloadAllGroup(int groupPosition);
    }
}
