package com.android.KnowingLife.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.KnowingLife.interfaces.NineLockListener;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码: draws the 3x3 points and the line of the drag. A finished pattern is the
 * string of the point numbers 1-9 in drawing order, e.g. "1235". It goes to the listener; with no
 * listener the view checks it against "finger_password_set" in "StoreVersion" itself and, on a
 * match, clears "nine_grid_insert_time" so the resumed screen does not lock again and finishes the
 * host activity.
 */
public class NinePointLineView extends View {
	
	private int screenWidth;
	private int screenHeight;
	private NineLockListener listener;
	
	private float[] pointX = new float[9];
	private float[] pointY = new float[9];
	private float radius;
	
	private List<Integer> selected = new ArrayList<Integer>();
	private float moveX, moveY;
	private boolean isTouching = false;
	
	private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NinePointLineView(Context context) {
		super(context);
		init();
	}

	public NinePointLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		pointPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
		pointPaint.setStyle(Paint.Style.STROKE);
		pointPaint.setStrokeWidth(4);
		selectPaint.setColor(Color.rgb(0x1e, 0x90, 0xff));
		linePaint.setColor(Color.rgb(0x1e, 0x90, 0xff));
		linePaint.setStrokeWidth(8);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}
	
	/**
	 * 屏幕宽高，用于排列九个点
	 */
	public void setWindow(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		requestLayout();
	}
	
	public void setListener(NineLockListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int side = Math.min(screenWidth, screenHeight);
		setMeasuredDimension(resolveSize(screenWidth, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid is a square as wide as the screen (or the view, if narrower), centred in the view.
		int side = Math.min(Math.min(w, h), screenWidth > 0 ? screenWidth : w);
		float cell = side / 3f;
		float left = (w - side) / 2f;
		float top = (h - side) / 2f;
		radius = cell / 5f;
		for (int i = 0; i < 9; i++) {
			pointX[i] = left + cell * (i % 3) + cell / 2f;
			pointY[i] = top + cell * (i / 3) + cell / 2f;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 1; i < selected.size(); i++) {
			int from = selected.get(i - 1);
			int to = selected.get(i);
			canvas.drawLine(pointX[from], pointY[from], pointX[to], pointY[to], linePaint);
		}
		if (isTouching && selected.size() > 0) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(pointX[last], pointY[last], moveX, moveY, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			canvas.drawCircle(pointX[i], pointY[i], radius, pointPaint);
			if (selected.contains(i)) {
				canvas.drawCircle(pointX[i], pointY[i], radius / 2f, selectPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selected.clear();
			isTouching = true;
			addPoint(moveX, moveY);
			break;
		case MotionEvent.ACTION_MOVE:
			addPoint(moveX, moveY);
			break;
		case MotionEvent.ACTION_UP:
			isTouching = false;
			if (selected.size() > 0) {
				onPatternDone(getPattern());
			}
			selected.clear();
			break;
		case MotionEvent.ACTION_CANCEL:
			isTouching = false;
			selected.clear();
			break;
		}
		invalidate();
		return true;
	}
	
	// Adds the point under (x, y), if any and not yet in the pattern.
	private void addPoint(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - pointX[i];
			float dy = y - pointY[i];
			if (dx * dx + dy * dy <= radius * radius * 2 && !selected.contains(i)) {
				selected.add(i);
				return;
			}
		}
	}
	
	private String getPattern() {
		StringBuffer pattern = new StringBuffer();
		for (int i = 0; i < selected.size(); i++) {
			pattern.append(selected.get(i) + 1);
		}
		return pattern.toString();
	}
	
	private void onPatternDone(String pattern) {
		if (listener != null) {
			listener.onMeasure(pattern);
			return;
		}
		// 解锁: no listener, so compare with the stored pattern
		SharedPreferences sp = getContext().getSharedPreferences("StoreVersion", 0);
		if (pattern.equals(sp.getString("finger_password_set", ""))) {
			sp.edit().putLong(Constant.NINE_GRID_INSERT_TIME, 0).commit();
			((Activity) getContext()).finish();
		} else {
			Toast.makeText(getContext(), R.string.string_input_password_err, Toast.LENGTH_SHORT).show();
		}
	}
}
