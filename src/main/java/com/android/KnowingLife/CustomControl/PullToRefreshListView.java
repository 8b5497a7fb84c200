package com.android.KnowingLife.CustomControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.KnowingLife_CYKX.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Expandable list with a pull-down refresh header. Pulling down at the top past the header's
 * height shows "release"; releasing shows "refreshing" and calls onRefresh() once. The caller ends
 * it with onRefreshComplete(). The header is not selectable, so group and child positions and the
 * context menu info are unchanged.
 */
public class PullToRefreshListView extends ExpandableListView {
	
	public interface OnRefreshListener {
		void onRefresh();
	}
	
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header moves half as far as the finger. */
	private static final int RATIO = 2;
	
	private View headView;
	private TextView tvTips;
	private TextView tvLastUpdated;
	private ProgressBar pbHead;
	private int headHeight;
	
	private int state = DONE;
	private boolean isRecorded = false;
	private float startY;
	
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		tvTips = (TextView) headView.findViewById(R.id.head_tipsTextView);
		tvLastUpdated = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		pbHead = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		hideHead();
		addHeaderView(headView, null, false);
	}
	
	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}
	
	/**
	 * Shows the refreshing header for a load the caller starts itself; no listener is called.
	 */
	public void refreshFirst() {
		state = REFRESHING;
		updateHead();
		setSelection(0);
	}
	
	public void onRefreshComplete() {
		if (state == REFRESHING) {
			tvLastUpdated.setText(getContext().getString(R.string.pull_last_update_time_label,
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		}
		state = DONE;
		updateHead();
	}
	
	// Measures the header's content and hides it above the top with a negative padding.
	private void hideHead() {
		headView.setPadding(0, 0, 0, 0);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
	}
	
	private void updateHead() {
		switch (state) {
		case DONE:
			pbHead.setVisibility(View.GONE);
			tvTips.setText(R.string.pull_to_refresh_pull_label);
			hideHead();
			break;
		case PULL_TO_REFRESH:
			pbHead.setVisibility(View.GONE);
			tvTips.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			pbHead.setVisibility(View.GONE);
			tvTips.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			pbHead.setVisibility(View.VISIBLE);
			tvTips.setText(R.string.pull_to_refresh_refreshing_label);
			headView.setPadding(0, 0, 0, 0);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isRecorded = getFirstVisiblePosition() == 0;
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isRecorded && getFirstVisiblePosition() == 0) {
					isRecorded = true;
					startY = ev.getY();
				}
				int offset = (int) ((ev.getY() - startY) / RATIO);
				if (isRecorded && (offset > 0 || state != DONE)) {
					if (offset <= 0) {
						state = DONE;
						updateHead();
					} else {
						state = offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						headView.setPadding(0, offset - headHeight, 0, 0);
						updateHead();
						// Keeps the rows still while the header grows or shrinks.
						setSelection(0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isRecorded = false;
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					updateHead();
					if (refreshListener != null) {
						refreshListener.onRefresh();
					} else {
						onRefreshComplete();
					}
				} else if (state == PULL_TO_REFRESH) {
					state = DONE;
					updateHead();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
