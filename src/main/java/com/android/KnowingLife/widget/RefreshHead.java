package com.android.KnowingLife.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.KnowingLife_CYKX.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The pull-down refresh header that CustomScrollView and CustomControl.PullToRefreshListView share:
 * the view (layout head) and its states. Pulling down at the top moves the header half as far as
 * the finger; past the header's height it shows "release", and a release then starts refreshing.
 */
public class RefreshHead {
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header moves half as far as the finger. */
	private static final int RATIO = 2;

	public final View view;
	private TextView tvTips;
	private TextView tvLastUpdated;
	private ProgressBar pbHead;
	private int headHeight;

	private int state = DONE;
	private boolean isRecorded = false;
	private float startY;

	public RefreshHead(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.head, null);
		tvTips = (TextView) view.findViewById(R.id.head_tipsTextView);
		tvLastUpdated = (TextView) view.findViewById(R.id.head_lastUpdatedTextView);
		pbHead = (ProgressBar) view.findViewById(R.id.head_progressBar);
		hideHead();
	}

	public boolean isRefreshing() {
		return state == REFRESHING;
	}

	/** Shows the refreshing header; no listener is called. */
	public void refreshing() {
		state = REFRESHING;
		updateHead();
	}

	public void complete() {
		if (state == REFRESHING) {
			tvLastUpdated.setText(view.getContext().getString(R.string.pull_last_update_time_label,
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		}
		state = DONE;
		updateHead();
	}

	public void down(float y, boolean atTop) {
		isRecorded = atTop;
		startY = y;
	}

	/** A move of the finger; true while the header follows it. */
	public boolean move(float y, boolean atTop) {
		if (!isRecorded && atTop) {
			isRecorded = true;
			startY = y;
		}
		int offset = (int) ((y - startY) / RATIO);
		if (!isRecorded || state == REFRESHING || (offset <= 0 && state == DONE)) {
			return false;
		}
		if (offset <= 0) {
			state = DONE;
			updateHead();
			return false;
		}
		state = offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
		view.setPadding(0, offset - headHeight, 0, 0);
		updateHead();
		return true;
	}

	/**
	 * The finger is lifted: past the header's height refreshing starts and true is returned;
	 * short of it the header hides again.
	 */
	public boolean up() {
		isRecorded = false;
		if (state == RELEASE_TO_REFRESH) {
			refreshing();
			return true;
		}
		if (state == PULL_TO_REFRESH) {
			state = DONE;
			updateHead();
		}
		return false;
	}

	/** Whether the last move or release was the header's. */
	public boolean isPulled() {
		return state != DONE;
	}

	// Measures the header's content and hides it above the top with a negative padding.
	private void hideHead() {
		view.setPadding(0, 0, 0, 0);
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = view.getMeasuredHeight();
		view.setPadding(0, -headHeight, 0, 0);
	}

	private void updateHead() {
		pbHead.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		tvTips.setText(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
				: state == REFRESHING ? R.string.pull_to_refresh_refreshing_label : R.string.pull_to_refresh_pull_label);
		if (state == DONE) {
			hideHead();
		} else if (state == REFRESHING) {
			view.setPadding(0, 0, 0, 0);
		}
	}
}
