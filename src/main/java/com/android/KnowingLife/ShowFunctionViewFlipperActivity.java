/*
 * Runs a swipeable set of intro pages held in a ViewFlipper. Every touch goes first to a
 * GestureDetector, whose fling handler moves one page left or right and stops at either end
 * without wrapping. The start button writes false under Constant.IS_SHOW_VERSION_UPDATE in the
 * StoreVersion preferences, opens AllGroupActivity and closes this screen.
 */
package com.android.KnowingLife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife_CYKX.R;

/**
 * The feature intro shown after an install or update. Swiping turns the pages; the last page's
 * button opens the main screen, and the intro is not shown again.
 */
public class ShowFunctionViewFlipperActivity extends Activity {
	private ViewFlipper flipper;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout's root must be a ViewFlipper, or this cast throws.
		flipper = (ViewFlipper) getLayoutInflater().inflate(
				R.layout.show_function_view_flipper_layout, null);
		setContentView(flipper);
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null)
					return false;
				float dx = e2.getX() - e1.getX();
				// Skips short or mostly vertical flings. For example, dx = -40 is ignored, while
				// dx = -120 with a vertical move of 30 shows the next page.
				if (Math.abs(dx) < 50 || Math.abs(dx) < Math.abs(e2.getY() - e1.getY()))
					return false;
				// 向左滑显示下一页，向右滑显示上一页
				if (dx < 0 && flipper.getDisplayedChild() < flipper.getChildCount() - 1) {
					flipper.showNext();
				} else if (dx > 0 && flipper.getDisplayedChild() > 0) {
					flipper.showPrevious();
				}
				return true;
			}
		});
		findViewById(R.id.btn_start_use).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSharedPreferences("StoreVersion", MODE_PRIVATE).edit()
						.putBoolean(Constant.IS_SHOW_VERSION_UPDATE, false).commit();
				startActivity(new Intent(ShowFunctionViewFlipperActivity.this, AllGroupActivity.class));
				finish();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector is fed here, before normal dispatch, so it also sees flings that start on a
		// child view such as the button.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
