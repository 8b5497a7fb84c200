/*
 * Shows a floating panel with a phone number, a job line, a location line and a photo, and lets
 * the user drag it around the screen. Its window layout params come from the application object.
 * On each drag they are applied again through the window manager, and the new x and y are written
 * to shared preferences. The close button only calls the listener given to setFloatViewListener,
 * so a listener must be set before the button is tapped; removing the panel is left to that
 * listener.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife_CYKX.R;

import java.io.InputStream;

/**
 * 如果打的号码在本地电话本中，则可以显示该号码相对应的头像信息,公司职务信息,归属地信息
 */
public class FloatView extends LinearLayout {

	// 悬浮View的设置参数，在MyApplication里的mywmParams设置，保证单例
	private WindowManager.LayoutParams wmParams = ((MyApplication) getContext().getApplicationContext())
			.getMywmParams();
	private WindowManager wm = (WindowManager) getContext().getApplicationContext()
			.getSystemService(Context.WINDOW_SERVICE);

	/**
	 * Offset of the finger inside the view at ACTION_DOWN. It is subtracted from the raw screen
	 * point so the grabbed spot stays under the finger.
	 */
	private float mTouchStartX;
	private float mTouchStartY;
	/**
	 * Last raw screen position of the touch, with y shifted up by 25 pixels; updateViewPosition
	 * reads it.
	 */
	private float x;
	private float y;

	private Context context;

	private ImageView iv_icon;// 头像图标
	private TextView tvNumber, tvJob, tvLocaltion;// 电话号码、公司职务、归属地
	private ImageButton ibClose;// 关闭按钮

	@SuppressLint("ResourceAsColor")
	public FloatView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated without a parent and then added below as the only child of this
		// vertical LinearLayout.
		View view = inflater.inflate(R.layout.float_view, null);
		this.context = context;

		// 获取控件
		tvNumber = (TextView) view.findViewById(R.id.tv_num);
		tvLocaltion = (TextView) view.findViewById(R.id.tv_area);
		tvJob = (TextView) view.findViewById(R.id.tv_job);

		iv_icon = (ImageView) view.findViewById(R.id.iv_img);
		ibClose = (ImageButton) view.findViewById(R.id.ib_close);

		ibClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				floatViewListener.onClose();// 把该悬浮控件移除
			}
		});

		this.setClickable(true);
		this.setFocusable(true);
		this.setOrientation(LinearLayout.VERTICAL);
		addView(view);
	}

	/**
	 * 设置浮动窗口的一些信息
	 * @param number
	 * @param job
	 * @param loaction
	 * @param imgUrl 图片地址
	 * @param contactId 联系人头像ID
	 */
	public void setValues(String number, String job, String loaction, String imgUrl, int contactId) {

		tvNumber.setText(number);
		tvLocaltion.setText(loaction);
		tvJob.setText(job);
		// The picture source is chosen in order: a non-empty imgUrl loads remotely with h015 as
		// fallback, else a non-zero contactId loads the stored contact photo, else h015 is shown.
		// imgUrl must not be null, since equals is called on it.
		if (!imgUrl.equals("")) {
			ShowImageView imgView = new ShowImageView(context);
			imgView.setPicture(iv_icon, imgUrl, R.drawable.h015);
		} else {
			// 预实例化一个URI对象
			if (contactId != 0) {
				Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
				// 查询有无与该Uri关联的联系人头像
				InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
						uri);
				// 利用静态方法decodeStream()，将输入流转换成Bitmap图像
				Bitmap contactPhoto = BitmapFactory.decodeStream(input);
				iv_icon.setImageBitmap(contactPhoto);
			} else {
				iv_icon.setImageResource(R.drawable.h015);
			}
		}
	}

	private FloatViewListener floatViewListener;

	public void setFloatViewListener(FloatViewListener floatViewListener) {
		this.floatViewListener = floatViewListener;
	}

	public interface FloatViewListener {
		public void onClose();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/**
		 * 顺带控制悬浮窗的位置。
		 * x = event.getX()中的X值控制,是相对于控件获取
		 */
		try {
			x = event.getRawX();
			y = event.getRawY() - 25; // 25是系统状态栏的高度
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchStartX = event.getX();
				mTouchStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				updateViewPosition();
				break;
			case MotionEvent.ACTION_UP: // 手指离开屏幕时，更新位置并重置触点
				updateViewPosition();
				mTouchStartX = mTouchStartY = 0;
				break;
			}
		} catch (Exception e) {
			Globals.writeExceptionToLog("FloatView +updateViewPosition: " + e.toString());
		}
		return true; // 此处必须返回true，否则上面的触屏响应不了。
	}

	private void updateViewPosition() {
		// Example: a touch at raw x 300 with a start offset of 40 gives a window x of 260.
		wmParams.x = (int) (x - mTouchStartX);
		wmParams.y = (int) (y - mTouchStartY);
		// The position is saved on every move event, not only on release.
		WebData.getInstance().getSharedPreferences().edit()
				.putInt(Constant.S_FV_X, (int) wmParams.x)
				.putInt(Constant.S_FV_Y, (int) wmParams.y)
				.commit();
		wm.updateViewLayout(this, wmParams); // 刷新显示
	}
}
