/*
 * Manages the user's real name and a list of organisation units, loaded from the local tbUserOrgan
 * table into listAllData. Each action (rename unit, delete, set default, add, change the user's
 * name) stores an operation code in flag along with the positions it needs. Some actions change
 * the list in advance; all then post through PostUserRealNameTask using the shared mInterface. On
 * success, mInterface reads flag to finish the change and then rewrites the whole table from the
 * list. On failure or no network, it removes a pending added unit and calls revertPending. Because
 * flag and the positions are shared fields, each callback acts on whichever action set them last.
 */
package com.android.KnowingLife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostUserRealNameTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxUserOrgan;
import com.android.KnowingLife.interfaces.EditDialogListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife.widget.EditDialog;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalTrueInfoActivity extends BaseActivity implements
		View.OnClickListener {

	TextView tv_name;
	Button btn_add;
	ListView list;
	/**
	 * Backs the adapter, and is written back to tbUserOrgan after every successful request.
	 */
	List<AuxUserOrgan> listAllData = new ArrayList<AuxUserOrgan>();
	private Myadapter adapter;
	final int MENU_SET_DEFAULT = 0;
	final int MENU_DEL = 1;
	final int MENU_MODIFY = 2;
	final int MENU_NAME = 3;
	final int MENU_ADD = 4;
	/**
	 * flag operation codes are 0 set default, 1 delete, 2 rename unit, 3 change user name and 4
	 * add unit; delPosition and modifyPosition index listAllData.
	 */
	int  flag,delPosition,modifyPosition;
	/**
	 * Set when a default unit is deleted while others remain; after the delete succeeds, the first
	 * remaining unit is made default with a follow-up request.
	 */
	boolean delDefault = false;
	/**
	 * The new and previous names of the unit at modifyPosition; oldName is used to roll back a
	 * failed rename.
	 */
	String modifyName = "";
	String oldName = "";
	/**
	 * True while a set-default change has been applied to the list but not yet confirmed;
	 * revertPending clears it.
	 */
	boolean defaultPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.true_info);
		initData();
		initView();
	}

	private void initData() {
	
		// Loads every stored unit; a null cursor leaves the list empty.
		Cursor cur = MainDbAdater.getInstance().queryAllData("tbUserOrgan", "",
				"");
		if (cur != null) {
			while (cur.moveToNext()) {
	
				AuxUserOrgan user = new AuxUserOrgan();
	
				// FIsDefault is stored as an integer, and only 1 counts as default.
				user.setFIsDefault(cur.getInt(cur
						.getColumnIndex("FIsDefault")) == 1 ? true : false);
				user.setFName(cur.getString(cur.getColumnIndex("FName")));
				user.setFUOID(cur.getString(cur.getColumnIndex("FUOID")));
				// The phone is not stored in the table, so it is always loaded as empty.
				user.setFOPhone("");
				listAllData.add(user);
	
			}
	
			cur.close();
	
		}
	}

	void initView() {
		//点击修改姓名
				tv_name = (TextView) findViewById(R.id.tv_name);
				tv_name.setOnClickListener(this);
				tv_name.setText(UserUtil.getFName());
				Button back = (Button) findViewById(R.id.btn_back);
				back.setOnClickListener(this);
				btn_add = (Button) findViewById(R.id.btn_add);
				btn_add.setOnClickListener(this);
				adapter = new Myadapter();
				list = (ListView) findViewById(R.id.list_address);
				list.setAdapter(adapter);
				setVisibale();
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									final int position, long arg2) {
								new AlertDialog.Builder(PersonalTrueInfoActivity.this)
										.setTitle(R.string.string_select_operate)
										
										//如果是默认单位，则没有设成默认单位功能
										.setItems(
												listAllData.get(position).isFIsDefault() ? getResources()
														.getStringArray(R.array.arr_op_one)
														: getResources().getStringArray(
																R.array.arr_op_two),
												new DialogInterface.OnClickListener() {
		
													@Override
													public void onClick(
															DialogInterface dialogs,
															int position2) {
														switch (position2) {
														
														case 0:
															//修改单位名称
																flag=2;
																dialog = new EditDialog(
																		PersonalTrueInfoActivity.this,
																		R.style.MyDialog,getString(R.string.fc_please_input),
																		listAllData.get(position).getFName(),
																		new EditDialogListener() {
		
																			@Override
																			public void onEditSure(
																					String content) {
		
																				AuxUserOrgan user = listAllData.get(position);
																			
		
																				// An empty name only shows a toast; the dialog is
																				// still dismissed below.
																				if (content
																						.equals("")) {
																					
																					Toast.makeText(PersonalTrueInfoActivity.this, R.string.string_forbid_empty, 1).show();
																					
		
																				} else {
																					modifyPosition=position;
																					modifyName=content;
																					oldName=user.getFName();
																					// The new name is applied to the list item before
																					// the request is sent; onFail and onNoWeb restore
																					// oldName.
																					user.setFName(content);
		
																					PostUserRealNameTask task=new PostUserRealNameTask(PersonalTrueInfoActivity.this,mInterface,user);
																					// The second slot carries the operation as used
																					// here: "1" add, "2" update, "3" delete. The first
																					// slot carries the user's real name.
																					task.execute(new String[]{"","2"});
																				}
																				dialog.dismiss();
																			}
		
																			@Override
																			public void onEditCancel() {
																				dialog.dismiss();
																			}
																		});
																dialog.show();
																break;
														case 1:
		
															// A delete request carries a fresh object holding
															// only the unit's id.
															AuxUserOrgan user = new AuxUserOrgan();
															
															user.setFUOID(listAllData.get(position).getFUOID());
			
															delPosition=position;
															flag=1;
		
															//删除
															if (listAllData.get(position).isFIsDefault()
																	&& listAllData.size() > 1) {
		
																delDefault = true;
																PostUserRealNameTask task=new PostUserRealNameTask(PersonalTrueInfoActivity.this,mInterface,user);
																task.execute(new String[]{"","3"});
		
															}
		
															else {
		
																PostUserRealNameTask task=new PostUserRealNameTask(PersonalTrueInfoActivity.this,mInterface,user);
																task.execute(new String[]{"","3"});
		
															}
		
															break;
														case 2:
		
														
														   AuxUserOrgan	mUser = listAllData.get(position);
		
															// Marked default in the list ahead of the request;
															// the other units keep their default until onSuccess
															// clears them.
															mUser.setFIsDefault(true);
		
															flag=0;
															defaultPending = true;
															
															modifyPosition=position;
			
															PostUserRealNameTask task=new PostUserRealNameTask(PersonalTrueInfoActivity.this,mInterface,mUser);
															task.execute(new String[]{"","2"});
		
															break;
		
														}
		
													}
		
												}).show();
							}
		
						});
				setVisibale();
	}

	private void addItem() {

		dialog = new EditDialog(this, R.style.MyDialog,getString(R.string.string_add_new_unit), "",
				new EditDialogListener() {

					@Override
					public void onEditSure(String content) {

						if (!content.equals("")) {

							AuxUserOrgan user = new AuxUserOrgan();

							// The first unit added to an empty list becomes the default.
							user.setFIsDefault(listAllData.size() == 0 ? true
									: false);
							user.setFName(content);
							user.setFUOID(Globals.getGUID());
							user.setFOPhone("");
							// Appended before the request; a failure removes it again as the last
							// element.
							listAllData.add(user);
							
							flag=4;
							
							PostUserRealNameTask task=new PostUserRealNameTask(PersonalTrueInfoActivity.this,mInterface,user);
							task.execute(new String[]{"","1"});
						}
					}

					@Override
					public void onEditCancel() {
						dialog.dismiss();
					}

				});
		dialog.show();
	}

	/**
	 * Undoes a change made in advance: flag 2 restores the old name, and flag 0 with a pending
	 * default clears the default. It always resets defaultPending afterwards.
	 */
	private void revertPending() {
		if (flag == 2) {
			listAllData.get(modifyPosition).setFName(oldName);
		} else if (flag == 0 && defaultPending) {
			listAllData.get(modifyPosition).setFIsDefault(false);
		}
		defaultPending = false;
	}

	EditDialog dialog;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_name) {
			
			dialog = new EditDialog(this, R.style.MyDialog,getString(R.string.input_name), UserUtil.getFName(),
					new EditDialogListener() {
						@Override
						public void onEditSure(String content) {
							
							// A name change sends the text in the first slot with an empty unit
							// object.
							flag=3;
							
							PostUserRealNameTask task=new PostUserRealNameTask(PersonalTrueInfoActivity.this,mInterface,new AuxUserOrgan());
							task.execute(new String[]{content,""});
							dialog.dismiss();
						}
						@Override
						public void onEditCancel() {
							dialog.dismiss();
						}
					});
			dialog.show();
		}
		else if(v.getId() == R.id.btn_back){
		
			finish();
		}
		else{
			//添加单位
			addItem();
		}
	}

	class Myadapter extends BaseAdapter {
	
		@Override
		public int getCount() {
	
			return listAllData.size();
		}
	
		@Override
		public AuxUserOrgan getItem(int arg0) {
		
			return listAllData.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
	
			return arg0;
		}
	
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Each row is inflated anew; the default unit is labelled and drawn in bold, and the
			// others get an empty label and normal text.
			View v = LayoutInflater.from(PersonalTrueInfoActivity.this)
					.inflate(R.layout.my_unit_item, null);
			
			TextView tv_default = (TextView) v.findViewById(R.id.tv_default);
			
			TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
			
			tv_content.setText(listAllData.get(arg0).getFName());
			
			if(listAllData.get(arg0).isFIsDefault()){
				
				tv_default.setText(R.string.string_default);
				
				tv_content.getPaint().setFakeBoldText(true);
				
			}
			else{
				tv_default.setText("");
				tv_content.getPaint().setFakeBoldText(false);
			}
			
			return v;
		}
	}

	/**
	 * Shows the list, sized to its rows, only when it has at least one unit.
	 */
	private void setVisibale() {
		if (listAllData.size() >= 1) {
			setListViewHeight(list);
			list.setVisibility(View.VISIBLE);
		}
		else {
			list.setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes the ListView to show every row without scrolling. It starts at 10 px, adds each
	 * measured row height, then adds the dividers between rows. For example, 3 rows of 50 px with
	 * 2 px dividers give 10 + 150 + 2*2 = 164.
	 */
	private void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 10;
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();

		}
        
	    ViewGroup.LayoutParams lp=listView.getLayoutParams();
		lp.height = totalHeight + (listView.getDividerHeight() * (count - 1));
	
	    listView.setLayoutParams(lp);
	}
	private TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {

		@Override
		public void onTaskStart() {
			showDialogByStr(getString(R.string.string_submitting));
		}

		@Override
		public void onFail(String errMsg) {

			if(flag==4)
			{
				// A failed add removes the unit that addItem appended, which is the last element.
				listAllData.remove(listAllData.size() - 1);
			}
			revertPending();
			Toast.makeText(PersonalTrueInfoActivity.this, errMsg, 1).show();
		}

		@Override
		public void onSuccess(String retObject) {

			switch (flag) {
			case 0:
				// Clears every default first, so only the unit at modifyPosition is left marked.
				for (int j = 0; j < listAllData.size(); j++) {
					if (listAllData.get(j).isFIsDefault()) {
						listAllData.get(j).setFIsDefault(false);

					}

				}
				listAllData.get(modifyPosition).setFIsDefault(true);
				adapter.notifyDataSetChanged();
				showToastLong(R.string.string_modify_suc);
				break;

			case 1:
				Toast.makeText(PersonalTrueInfoActivity.this, R.string.delete_suc, 0)
						.show();
				// The list is removed from before the default is promoted, so index 0 below is the
				// first remaining unit.
				listAllData.remove(delPosition);
				setVisibale();

				adapter.notifyDataSetChanged();

				if (delDefault) {
					AuxUserOrgan au = new AuxUserOrgan();
					// delDefault is set only when more than one unit existed, so at least one
					// remains here.
					au = listAllData.get(0);

					au.setFIsDefault(true);

					modifyPosition=0;
					
					PostUserRealNameTask task=new PostUserRealNameTask(PersonalTrueInfoActivity.this,mInterface,au);
					task.execute(new String[]{"","2"});
					
					delDefault = false;
					// Setting flag to 0 sends the follow-up request's callbacks down the
					// set-default path. Because defaultPending is false, a failure of that request
					// does not clear the new default in the list.
					defaultPending = false;
					
					flag=0;
				}

				break;
			case 2:

				listAllData.get(modifyPosition).setFName(modifyName);

				adapter.notifyDataSetChanged();
				showToastLong(R.string.string_modify_suc);
				break;

			case 3:
				Toast.makeText(PersonalTrueInfoActivity.this, R.string.copy_to_sdcard_success, 0)
						.show();
				tv_name.setText(UserUtil.getFName());
				break;
				
			case 4:
				adapter.notifyDataSetChanged();
				setListViewHeight(list);
				setVisibale();
				dialog.dismiss();
				showToastLong(R.string.add_suc);
				break;
			}

			// After any success, the table is emptied and rewritten from listAllData in list
			// order, with FIsDefault stored as 1 or 0.
			MainDbAdater.getInstance().deleteTableByKey("tbUserOrgan", "", null);

			for (int i = 0; i < listAllData.size(); i++) {

				int isDefaultValue = listAllData.get(i).isFIsDefault() ? 1 : 0;

				MainDbAdater.getInstance().insertTable(
						"tbUserOrgan",
						new String[] { "FIsDefault", "FName", "FUOID" },
						new Object[] { isDefaultValue,
								listAllData.get(i).getFName(),
								listAllData.get(i).getFUOID() });
			}

		}

		@Override
		public void onTaskEnd() {
			// Hides the submitting dialog that onTaskStart showed.
			dimissDialog();
		}

		@Override
		public void onNoWeb() {
			if(flag==4)
			{
				listAllData.remove(listAllData.size() - 1);
			}
			revertPending();
			Toast.makeText(PersonalTrueInfoActivity.this, R.string.string_net_err, 1)
					.show();
		}

		@Override
		public void onPasswordError() {
			// A password error only shows the login hint; nothing in the list is reverted.
			Globals.hintLoginShow(PersonalTrueInfoActivity.this);
		}

	};
}
