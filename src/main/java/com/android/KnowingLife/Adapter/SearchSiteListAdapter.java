/*
 * Binds site search results (AuxSearchSiteInfo) to rows showing the name with its ID, the
 * description, an icon, group and verified badges, and an add button that is hidden once the site
 * is joined. Taps on the icon and on the add button are reported to AddSiteListener only as the
 * row position, which the caller resolves against the same list. Icons load through
 * AsyncImageLoader, and each finished image is matched back to its row by its URL tag in listView.
 */
package com.android.KnowingLife.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.dto.AuxSearchSiteInfo;
import com.android.KnowingLife.interfaces.AddSiteListener;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife_CYKX.R;

import java.util.List;

public class SearchSiteListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied; getCount and getView always read the list's current contents.
	 */
	private List<AuxSearchSiteInfo> mList;
	private Context context = null;
	private AddSiteListener listener;
	/**
	 * Searched by the image callbacks for the ImageView tagged with the loaded URL.
	 */
	private ListView listView = null;
	private AsyncImageLoader ImageLoader = null;
	
	public SearchSiteListAdapter(Context context, List<AuxSearchSiteInfo> data, AddSiteListener listener, ListView listView) {    
        this.context = context;    
        mInflater = LayoutInflater.from(context);    
        mList=data;
        this.listener = listener;
        this.listView = listView;
        ImageLoader = new AsyncImageLoader();
    }
    
	@Override    
    public int getCount() {        
        return mList.size();    
    }
    
    @Override    
    public AuxSearchSiteInfo getItem(int position) {        
        return mList.get(position);    
    }
    
    @Override    
    public long getItemId(int position) {        
        // The id is just the position, so it is not stable when the list changes.
        return position;    
    }
    @Override    
    public View getView(final int position, View convertView, ViewGroup parent) {        
    	// Recycled rows keep their earlier state, which is why every visibility and image below is
    	// set on both branches.
    	if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.add_sites_item, null);
            
        }
        TextView tvName = (TextView)convertView.findViewById(R.id.txt_site_name);
        TextView tvDecript = (TextView)convertView.findViewById(R.id.txt__site_desc);
        Button btnAdd = (Button)convertView.findViewById(R.id.btn_add_site);
        ImageView ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
        ImageView ivG = (ImageView)convertView.findViewById(R.id.iv_g);
        ImageView ivV = (ImageView)convertView.findViewById(R.id.iv_v);
        AuxSearchSiteInfo site = mList.get(position);
        //显示数据
        tvName.setText(site.getFName() + "(ID:" + site.getFSCode() + ")");
		tvDecript.setText(site.getFDescription());
		
		// Joined sites hide the add button; any other site shows it again, undoing what a recycled
		// row may carry.
		if (site.isFIsJoined()) {
			btnAdd.setVisibility(View.GONE);
		} else {
			btnAdd.setVisibility(View.VISIBLE);
		}
		String imageUrl = site.getFPhotoUrl();
		// The URL tag lets the callback skip this view once it has been recycled for a different
		// site.
		ivIcon.setTag(imageUrl);
		// 设置加载错误图片
		if (imageUrl != null && !imageUrl.trim().equals("")) {
			Bitmap bitmap = ImageLoader.loaDrawable(imageUrl, new AsyncImageLoader.ImageCallbackN() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setImageBitmap(bitmap);
					}
				}
			});
			// A bitmap returned directly shows at once; otherwise icon_gruop stays until the
			// callback finds the tagged view.
			if (bitmap != null) {
				ivIcon.setImageBitmap(bitmap);
			} else {
				ivIcon.setImageResource(R.drawable.icon_gruop);
			}
		} else {
			ivIcon.setImageResource(R.drawable.icon_gruop);
		}
		
		if (site.isFIsGroupSite()) {
			ivG.setVisibility(View.VISIBLE);
		} else {
			ivG.setVisibility(View.GONE);
		}
		if (site.isFIsRealAudit()) {
			ivV.setVisibility(View.VISIBLE);
		} else {
			ivV.setVisibility(View.GONE);
		}
		// Both listeners are reassigned on every bind, so the captured position belongs to the row
		// now shown, not to the row the view was first inflated for.
		ivIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onShowDetail(position);
			}
		});
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdd(position);
			}
		});
        return  convertView ;
    }
}
