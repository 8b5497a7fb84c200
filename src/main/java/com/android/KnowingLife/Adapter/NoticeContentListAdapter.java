/*
 * Renders a list of AuxNoticeRow notices, each with a type label, title, summary, publisher, a
 * count line and an optional title image. A notice whose ID appears in the NoticeRead table gets a
 * grey title. loadRead fills that set of IDs at construction and again on each
 * notifyDataSetChanged. Title images load through AsyncImageLoader, and an audit-state icon is
 * added when isMyNotice is set.
 */
package com.android.KnowingLife.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxNoticeRow;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife.widget.MyListView;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;

public class NoticeContentListAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<AuxNoticeRow> noticeRows;
	private boolean isShowType=true;
	private String[] typeArr;
	private ArrayList<String>readArr=new ArrayList<String>();
	private boolean isMyNotice=false;
	
	
	private AsyncImageLoader ImageLoader;
	private MyListView listView;

	public NoticeContentListAdapter(Context context,
			ArrayList<AuxNoticeRow> noticeRows,boolean isShowType,boolean isMyNotice,MyListView listView) {
		this.context = context;
		this.noticeRows = noticeRows;
		this.isShowType=isShowType;
		loadRead();
		typeArr=context.getResources().getStringArray(R.array.notice_type);
		this.isMyNotice=isMyNotice;
		this.listView=listView;
		ImageLoader=new AsyncImageLoader();
	}

	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
		loadRead();
	}
	/**
	 * Rebuilds readArr from scratch out of the NoticeID column of every NoticeRead row. A null
	 * cursor leaves the set empty, so every notice then draws as unread.
	 */
	private void loadRead(){
		readArr=new ArrayList<String>();
		Cursor cursor=MainDbAdater.getInstance().queryAllData("NoticeRead", "", "");
		if(cursor!=null){
			while(cursor.moveToNext()){
				readArr.add(cursor.getString(cursor.getColumnIndex("NoticeID")));
			}
			cursor.close();
		}
	}
	/**
	 * The flag is only stored; rows pick it up the next time getView runs.
	 */
	public void setShowType(boolean isShowType){
		this.isShowType=isShowType;
	}
	@Override
	public int getCount() {
		return noticeRows.size();
	}

	@Override
	public Object getItem(int im) {
		return noticeRows.get(im);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (v == null)
			v = LayoutInflater.from(context).inflate(
					R.layout.notice_content_list_item, null);

		TextView tv_type = (TextView) v.findViewById(R.id.tv_type);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		TextView tv_summary = (TextView) v.findViewById(R.id.tv_summary);
		TextView tv_pub_name = (TextView) v.findViewById(R.id.tv_pub_name);
		TextView tv_pub_time = (TextView) v.findViewById(R.id.tv_pub_time);
		ImageView iv_img = (ImageView) v.findViewById(R.id.iv_img);
		ImageView iv_my_state=(ImageView)v.findViewById(R.id.iv_my_state);
		final AuxNoticeRow row = (AuxNoticeRow) getItem(position);
		// The type code indexes the notice_type string array directly, so it must lie between 0
		// and the array length minus one. Code 4 takes the publisher from FPubName, every other
		// code from FSName.
		tv_type.setText(typeArr[row.getFTypeCode()]);
		tv_title.setText(row.getFTitle());
		if(row.getFTypeCode()==4){
			tv_pub_name.setText(row.getFPubName());
		}else{
			tv_pub_name.setText(row.getFSName());
		}
		
		
		tv_pub_time.setVisibility(View.VISIBLE);
		// A row with no publish time shows the string_no_send text. Otherwise codes 5 to 7 show
		// the participant count, for example 12 followed by the txt_party_count text. All other
		// codes show the remark count, and that line is hidden when remarks are not allowed.
		if(row.getFPubTime()!=null&&!row.getFPubTime().equals("")){
			if(row.getFTypeCode()>=5&&row.getFTypeCode()<=7){
				tv_pub_time.setText(row.getFPartCount()+context.getString(R.string.txt_party_count));
			}else{
				if(row.getFIsAllowRemark()){
					tv_pub_time.setVisibility(View.VISIBLE);
				}else{
					tv_pub_time.setVisibility(View.GONE);
				}
				tv_pub_time.setText(row.getFRemarkCount()+context.getString(R.string.txt_follow_up_count));
			}
		}else{
			tv_pub_time.setText(context.getString(R.string.string_no_send));
		}
		tv_summary.setText(Html.fromHtml(row.getFSummary()));
		// The URL tag lets the load callback find this view with findViewWithTag, so a recycled
		// row that now shows another notice is left alone. A bitmap returned at once is shown
		// directly; otherwise the img_notice_top placeholder stays until the callback sets the
		// image.
		if(row.getFTitleImgUrl()!=null&&!row.getFTitleImgUrl().equals("")){
			iv_img.setVisibility(View.VISIBLE);
			String imageUrl = row.getFTitleImgUrl();
			iv_img.setTag(imageUrl);
			Bitmap bitmap = ImageLoader.loaDrawable(imageUrl,
					new AsyncImageLoader.ImageCallbackN() {
						public void imageLoaded(Bitmap bitmap, String imageUrl) {
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageBitmap(bitmap);
							}
						}
					});
			if (bitmap != null){
				iv_img.setImageBitmap(bitmap);
			}else{
				iv_img.setImageResource(R.drawable.img_notice_top);
			}
		}else{
			iv_img.setVisibility(View.GONE);
		}
		// A read notice gets a grey title and the normal type background. An unread one gets a
		// black title and the sale colour for code 8, or the blue colour for any other code.
		if(readArr.contains(row.getFNID())){
			tv_title.setTextColor(context.getResources().getColor(R.color.txt_light_gray));
			tv_type.setBackgroundResource(R.color.notice_type_normal);
		}else{
			if(row.getFTypeCode()==8){
				tv_type.setBackgroundResource(R.color.notice_type_sale);
			}else{
				tv_type.setBackgroundResource(R.color.title_blue);
			}
			tv_title.setTextColor(context.getResources().getColor(R.color.black));
		}
		
		if(isShowType){
			tv_type.setVisibility(View.VISIBLE);
		}else{
			tv_type.setVisibility(View.GONE);
		}
		// Audit status 0, 1 and 2 choose the unaudited, used and unused icons; any other status
		// leaves the image the view already had.
		if(isMyNotice){
			iv_my_state.setVisibility(View.VISIBLE);
			switch (row.getFAuditStatusCode()) {
			case 0:
				iv_my_state.setImageResource(R.drawable.ic_unaudited);
				break;
			case 1:
				iv_my_state.setImageResource(R.drawable.ic_usered);
				break;
			case 2:
				iv_my_state.setImageResource(R.drawable.ic_unusered);
				break;
			default:
				break;
			}
		}
		return v;
	}

}
