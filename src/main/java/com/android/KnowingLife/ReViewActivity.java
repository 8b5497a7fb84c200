/*
 * Shows site applications waiting for audit in an expandable list. GetSiteApplyAuditTask fetches
 * them when the screen is created and on each refresh press. The list field is the same object the
 * adapter holds, so every change is made in place and followed by notifyDataSetChanged. Results
 * returned from a child screen remove one application, and groups whose count falls to zero are
 * then filtered out.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.KnowingLife.Adapter.ReviewListAdapter;
import com.android.KnowingLife.CustomControl.BillListView;
import com.android.KnowingLife.Task.GetSiteApplyAuditTask;
import com.android.KnowingLife.dto.AuxSiteAudit;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.List;

public class ReViewActivity extends BaseActivity{
	
	private Button refreshBtn;
	
	private ReviewListAdapter mReviewListAdapter;
	
	private BillListView mReviewListView;
	
	/**
	 * Shared with ReviewListAdapter; it is only cleared and refilled, never reassigned, so the
	 * adapter always sees the current entries.
	 */
	List<AuxSiteAudit> list = new ArrayList<AuxSiteAudit>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_activity);
		initData();
		initView();
		new GetSiteApplyAuditTask(mInterface).execute();
	}

	private void initData()
	{
		mReviewListAdapter = new ReviewListAdapter(this, list);
	}
	
	/**
	 * Keeps only the first size entries with a nonzero count, rebuilding the list in place; counts
	 * 2, 0, 1 become 2, 1.
	 */
	private void dealWithData(int size)
	{
		List<AuxSiteAudit> mylist = new ArrayList<AuxSiteAudit>();
		for(int i = 0; i < size; i++)
		{
			if(list.get(i).getFCount() != 0)
				mylist.add(list.get(i));
		}
		list.clear();
		list.addAll(mylist);
	}

	private void initView() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReViewActivity.this.finish();
			}
		});
		
		refreshBtn = (Button)findViewById(R.id.title_btn);
		refreshBtn.setVisibility(View.VISIBLE);
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 new GetSiteApplyAuditTask(mInterface).execute();
			}
		});
		
		mReviewListView = (BillListView) findViewById(R.id.review_list);
		mReviewListView.setCacheColorHint(0);
		mReviewListView.setDivider(null);
		mReviewListView.setGroupIndicator(getResources().getDrawable(R.drawable.expander_ic_folder));
		mReviewListView.setAdapter(mReviewListAdapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries the child position and group position of a handled application.
		// The group's count is reduced by one and that child is removed. A group whose count drops
		// from 1 to 0 then disappears through dealWithData.
		if(resultCode == 1)
		{
			Bundle b = data.getExtras();
			int position = b.getInt("position");//子类中的position
			int upposition = b.getInt("upposition");//父类中的position
			int count = list.get(upposition).getFCount();
			list.get(upposition).setFCount(count - 1);
			list.get(upposition).getLSiteApply().remove(position);
			dealWithData(list.size());
	    	mReviewListAdapter.notifyDataSetChanged();
		}
	}
	
	
	TaskBaseListener<List<AuxSiteAudit>> mInterface = new TaskBaseListener<List<AuxSiteAudit>>()
	{

		@Override
		public void onTaskStart() 
		{
			showDialogByStr(getString(R.string.string_waiting));
			
		}

		@Override
		public void onTaskEnd()
		{
			dimissDialog();
		}

		@Override
		public void onSuccess(List<AuxSiteAudit> retObject) 
		{	
			// Cleared first so an empty or null result also empties the displayed list before the
			// no-data toast.
			list.clear();
			if(retObject != null && retObject.size() > 0)
			{
				list.addAll(retObject);
				dealWithData(list.size());
				mReviewListAdapter.notifyDataSetChanged();
			}
			else
			{
				mReviewListAdapter.notifyDataSetChanged();
				showToastLong(R.string.super_no_data);
			}
		}

		@Override
		public void onPasswordError() 
		{
			// A password error from the task shows the login hint rather than an error toast.
			Globals.hintLoginShow(ReViewActivity.this);
		}

		@Override
		public void onNoWeb() 
		{
			showToastLong(R.string.string_net_err);
		}

		@Override
		public void onFail(String errMsg) 
		{
			showToastLong(errMsg);
		}
	};
}
