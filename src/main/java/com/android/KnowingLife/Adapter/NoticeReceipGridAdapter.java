/*
 * Fills a grid with receipt users, each showing a photo, a name and a time formatted by
 * Globals.getFormatDate. Photos load through AsyncImageLoader. Each ImageView is tagged with its
 * photo URL, so the load callback can look up the cell still showing that URL in the grid and set
 * the bitmap there. The h015 drawable is shown when there is no URL or when no bitmap has arrived
 * yet.
 */
package com.android.KnowingLife.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.KnowingLife.dto.AuxNoticeReceiptUser;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.widget.MyGridView;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;

public class NoticeReceipGridAdapter extends BaseAdapter {
	private ArrayList<AuxNoticeReceiptUser> receiptrows;
	Context mContext;
	private AsyncImageLoader ImageLoader;
	private MyGridView gridView;

	public NoticeReceipGridAdapter(Context context,
			ArrayList<AuxNoticeReceiptUser> receiptrows,MyGridView gridView) {
		this.receiptrows = receiptrows;
		this.mContext = context;
		this.gridView=gridView;
		ImageLoader = new AsyncImageLoader();
	}

	public int getCount() {
		return receiptrows.size();
	}

	public Object getItem(int im) {
		return receiptrows.get(im);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.notice_gridview_item, null);
		}
		ImageView imageUser = (ImageView) convertView
				.findViewById(R.id.itemImage);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		AuxNoticeReceiptUser rows = (AuxNoticeReceiptUser) getItem(position);
		String imageUrl = rows.getFPhotoUrl();
		// The tag is set before the URL check, so a cell with no photo also drops the URL of the
		// user it showed before. A late callback for that earlier URL then finds no view to
		// update.
		imageUser.setTag(imageUrl);
		// A URL of only spaces counts as missing, because it is trimmed before being compared with
		// the empty string.
		if (imageUrl != null && !imageUrl.trim().equals("")) {
			Bitmap bitmap = ImageLoader.loaDrawable(imageUrl,
					new AsyncImageLoader.ImageCallbackN() {
						public void imageLoaded(Bitmap bitmap, String imageUrl) {
							ImageView imageViewByTag = (ImageView) gridView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageBitmap(bitmap);
							}
						}
					});
			if (bitmap != null)
			{
				imageUser.setImageBitmap(bitmap);
			}else
				imageUser.setImageResource(R.drawable.h015);
		} else
			imageUser.setImageResource(R.drawable.h015);
		name.setText(rows.getFName());

		// The time is formatted with the adapter's context.
		time.setText(Globals.getFormatDate(mContext, rows.getFTime()));
		return convertView;
	}

}
