/*
 * A horizontal row of grade icons. setParam rebuilds the row with crown, sun, moon and star icons
 * in that order, each repeated by its count.
 */
package com.android.KnowingLife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.KnowingLife_CYKX.R;

// 等级显示
public class GradeView extends LinearLayout {
	
	private Context context;
	private LayoutParams params;
	
	public GradeView(Context context) {
		super(context);
		init(context);
	}
	
	public GradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.setOrientation(HORIZONTAL);
		this.context = context;
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	public void setParam(int crown, int sun, int moon, int star) {
		// Old icons are removed first, so repeated calls replace the row instead of adding to it.
		this.removeAllViews();
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		for(int i = 0; i < 4; i ++){
			int count = 0;
			int iRes = R.drawable.ic_grades_crown;
			switch (i){
			case 0:
				iRes = R.drawable.ic_grades_crown;
				count = crown;
				break;
			case 1:
				iRes = R.drawable.ic_grades_sun;
				count = sun;
				break;
			case 2:
				iRes = R.drawable.ic_grades_moon;
				count = moon;
				break;
			case 3:
				iRes = R.drawable.ic_grades_star;
				count = star;
				break;
			}
			
			// A count of zero or less adds no icon; for example crown 1, sun 0, moon 0, star 2
			// gives three icons.
			for(int j = 0; j < count; j ++){
				ImageView gradeIv = new ImageView(context);
				gradeIv.setLayoutParams(layParams);
				gradeIv.setImageResource(iRes);
				this.addView(gradeIv);
			}
		}
	}
}
