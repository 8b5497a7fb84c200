/*
 * Builds one full-screen image page for each entry of the "images" list from the intent. Each page
 * shows a loading picture until ShowImageView replaces it with the fetched image or a failure
 * picture. The pages go into a ViewPager, which then jumps to "position", 0 by default.
 */
package com.android.KnowingLife;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.android.KnowingLife.Adapter.ViewPagerAdapter;
import com.android.KnowingLife.dto.NoticeImage;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;

/**
 * Shows a notice's images full screen, one page each, starting at the extra "position".
 */
public class NoticeImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_layout);
		Bundle bundle = getIntent().getExtras();
		ArrayList<NoticeImage> images = bundle.getParcelableArrayList("images");
		int position = bundle.getInt("position", 0);

		ShowImageView showImageView = new ShowImageView(this);
		ArrayList<View> views = new ArrayList<View>();
		for (NoticeImage image : images) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setImageResource(R.drawable.img_loading);
			showImageView.setPicture(iv, image.getUrl(), R.drawable.img_load_fail);
			views.add(iv);
		}
		ViewPager vpImages = (ViewPager) findViewById(R.id.vp_images);
		vpImages.setAdapter(new ViewPagerAdapter(views));
		// setCurrentItem comes after setAdapter, so the pages are already in place when the pager
		// moves to the requested one.
		vpImages.setCurrentItem(position);
	}
}
