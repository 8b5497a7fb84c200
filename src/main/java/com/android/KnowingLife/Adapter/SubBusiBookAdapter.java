/*
 * Lists one company row per cursor row, showing a logo from FPhotoUrl, the FName and a business
 * line made from a string resource followed by FMainBusiNames. A null cursor gives an empty list.
 * Logos load through AsyncImageLoader, and a late bitmap is matched back to its ImageView in the
 * list view by the URL stored as the view's tag.
 */
package com.android.KnowingLife.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife_CYKX.R;

public class SubBusiBookAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater mInflater;
    private Cursor cursor;
    private AsyncImageLoader ImageLoader;
    private ListView listView;

    public SubBusiBookAdapter(Context c, Cursor cursor, ListView listView) {
        context = c;
        mInflater = LayoutInflater.from(c);
        this.cursor = cursor;
        this.listView = listView;
        ImageLoader = new AsyncImageLoader();
    }

    @Override
    public int getCount() {
        // With a null cursor the count is 0, so getView, which uses the cursor without a null
        // check, is not reached.
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row's data; a caller has to move the cursor itself to read
        // that row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(R.layout.country_child_item, null);
        }
        // If the move fails the recycled view is returned unchanged, with the previous row's
        // content.
        if (cursor.moveToPosition(position)) {
            TextView tv_corp_name = (TextView) v.findViewById(R.id.tv_company_name);
            TextView tv_corp_busi = (TextView) v.findViewById(R.id.tv_company_busi);

            ImageView ivLogo = (ImageView) v.findViewById(R.id.iv_company_logo);
            String imageUrl = cursor.getString(cursor.getColumnIndex("FPhotoUrl"));
            // The tag lets the callback find this logo view by URL; once a recycled view is tagged
            // with another URL, a bitmap arriving for the old one does not reach it.
            ivLogo.setTag(imageUrl);
            if (imageUrl == null || imageUrl.trim().equals("")) {
                ivLogo.setImageResource(R.drawable.icon_company);
            } else {
                Bitmap d1 = ImageLoader.loaDrawable(imageUrl, new AsyncImageLoader.ImageCallbackN() {
                    @Override
                    public void imageLoaded(Bitmap imageBitmap, String i) {
                        ImageView imageViewByTag = (ImageView) listView.findViewWithTag(i);
                        if (imageViewByTag != null) {
                            imageViewByTag.setImageBitmap(imageBitmap);
                        }
                    }
                });
                // A bitmap returned at once is shown directly; otherwise the company placeholder
                // stays until the callback sets the loaded image.
                if (d1 != null) {
                    ivLogo.setImageBitmap(d1);
                } else {
                    ivLogo.setImageResource(R.drawable.icon_company);
                }
            }

            tv_corp_name.setText(cursor.getString(cursor.getColumnIndex("FName")));
            // String concatenation turns a null FMainBusiNames into the text "null" after the
            // label.
            tv_corp_busi.setText(context.getString(R.string.string_business) + cursor.getString(cursor.getColumnIndex("FMainBusiNames")));

        }
        return v;
    }
}
