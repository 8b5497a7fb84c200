package com.android.KnowingLife.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife_CYKX.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 字母索引条: draws the index letters from top to bottom. Touching or dragging picks the letter
 * under the finger, shows it in the overlay and moves the list to that letter's first row.
 */
public class QuickAlphabeticBar extends View {
	
	private String[] letters = new String[0];
	private Map<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private ListView listView;
	private TextView overlay;
	private int height;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public QuickAlphabeticBar(Context context) {
		super(context);
		initPaint();
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	private void initPaint() {
		paint.setColor(Color.rgb(0x66, 0x66, 0x66));
		paint.setTextAlign(Paint.Align.CENTER);
	}
	
	public void setLetters(String[] letters) {
		this.letters = letters;
		invalidate();
	}
	
	/**
	 * Finds the overlay that shows the current letter (R.id.fast_position), if the screen has one.
	 */
	public void init(Activity activity) {
		overlay = (TextView) activity.findViewById(R.id.fast_position);
	}
	
	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	public void setHight(int height) {
		this.height = height;
	}
	
	/**
	 * Letter -> position of the letter's first row in the list.
	 */
	public void setAlphaIndexer(Map<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}
	
	// The height given by setHight may be 0 when it was read before layout.
	private int getBarHeight() {
		return height > 0 ? height : getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0) {
			return;
		}
		float cell = (float) getHeight() / letters.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int barHeight = getBarHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (letters.length == 0 || barHeight <= 0) {
				return true;
			}
			int index = (int) (event.getY() / barHeight * letters.length);
			index = Math.max(0, Math.min(letters.length - 1, index));
			String letter = letters[index];
			if (overlay != null) {
				overlay.setText(letter);
				overlay.setVisibility(View.VISIBLE);
			}
			Integer position = alphaIndexer.get(letter);
			if (position != null && listView != null) {
				listView.setSelection(position);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (overlay != null) {
				overlay.setVisibility(View.GONE);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
