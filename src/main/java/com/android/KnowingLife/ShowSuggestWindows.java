/*
 * Shows guide images in two ways. The three-argument constructor reads a preference flag named by
 * fileds, true by default. showFullWindows then covers the screen with the image once and stores
 * false under that name, so later instances skip it. The five-argument constructor shows the image
 * at once in a popup at the given gravity and offset, dismissed by tapping the image or outside
 * it.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife_CYKX.R;

@SuppressLint("InlinedApi")
public class ShowSuggestWindows
{
	/**
	 * Static; the click handler removes the overlay that was tapped. A later call replaces
	 * these references.
	 */
	private static WindowManager windowManager;
	private static LinearLayout lineOverLay;
	private boolean isFrist;
	private Context context;
	private int res;
	private String filed;
	private SharedPreferences mSharedPreferences;
	
	public ShowSuggestWindows(Context context,int resource,String fileds)
	{
		mSharedPreferences=WebData.getInstance().getSharedPreferences();
		isFrist=mSharedPreferences.getBoolean(fileds, true);
		this.context=context;
		res=resource;
		filed=fileds;
	}
	
	/**
	 * This form sets none of the fields, so calling showFullWindows on such an instance does
	 * nothing because isFrist stays false.
	 */
	public ShowSuggestWindows(Context context,int resource,int gravity,int x,int y)
	{
		 showPopupWindow(context,resource,gravity,x,y);
	}
	
	@SuppressLint("InlinedApi")
	public void showFullWindows(){
		
		if (isFrist)
		{
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			lineOverLay = new LinearLayout(context);
			WindowManager.LayoutParams linear = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			lineOverLay.setLayoutParams(linear);
			lineOverLay.setBackgroundResource(res);
			// A TYPE_SYSTEM_ALERT window needs the system alert window permission.
			// FLAG_NOT_FOCUSABLE leaves key input to the window below while the overlay still
			// receives taps.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			windowManager.addView(lineOverLay, lp);
			// The flag is saved only after addView returns, so a failed add leaves it true and the
			// guide is tried again next time.
			mSharedPreferences.edit().putBoolean(filed, false).commit();
			lineOverLay.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					try
					{
						// Removes the tapped view; any exception, such as the view already being
						// gone, is printed and ignored.
						windowManager.removeView(v);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			
		}
		
	}
	
	private void showPopupWindow(Context context,int resource,int gravity,int x,int y)
	{
		 LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                 Context.LAYOUT_INFLATER_SERVICE);

         View suggestImage = layoutInflater.inflate(
                 R.layout.suggest_popup, null);
         suggestImage.setBackgroundResource(resource);
         
         // The last argument makes the popup focusable, which together with outside touch lets a
         // tap outside dismiss it.
         final PopupWindow mPopupWindow=new PopupWindow(suggestImage,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, true); // 创建一个PopuWidow对象
         mPopupWindow.showAtLocation(suggestImage, gravity , x, y);
         mPopupWindow.setOutsideTouchable(true);//为了点击PopupWindow以外的地方可以消掉PopupWindow
         mPopupWindow.update();
         mPopupWindow.setTouchable(true);
         mPopupWindow.setFocusable(true);
         suggestImage.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				 mPopupWindow.dismiss();
			}
		});
         
      
	}

}
