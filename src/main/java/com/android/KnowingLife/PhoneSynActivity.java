/*
 * Backs up the phone's contacts to a server and restores them from it. An upload is confirmed in a
 * dialog. Then dealWithData reads every contact through getAllInfo on a worker thread, and
 * PostPhoneBookTask sends the list, reporting through mInterface. A download runs GetPhoneBookTask
 * with sInterface, and InsertInfoToContacts asks for confirmation. deleteAllContacts then removes
 * every existing contact, and InsertContactsTask inserts the received ones in batches. The worker
 * threads reach the screen only through handler or AsyncTask callbacks, and all of them share the
 * single progress dialog kept in wait_Dialog.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetPhoneBookTask;
import com.android.KnowingLife.Task.PostPhoneBookTask;
import com.android.KnowingLife.db.MainDbLocalAdater;
import com.android.KnowingLife.dto.AuxPhoneBook;
import com.android.KnowingLife.dto.AuxPhoneBookItem;
import com.android.KnowingLife.interfaces.DialogListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife.widget.NormalTextDialog;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneSynActivity extends BaseActivity{
	
	private TextView txt_account, txt_count;
	
	private ImageButton btn_syn_up, btn_syn_down;
	
	/**
	 * Created anew by showProgressDialog each time a task starts; handler case 3 and
	 * InsertContactsTask use it without a null check, so it must be shown before they run.
	 */
	private ProgressDialog wait_Dialog;
	
	private int count;
	
	private MainDbLocalAdater DbLocalAdater;
	
	/**
	 * Result of the last deleteAllContacts call; it is null when the final delete batch succeeded,
	 * otherwise it holds the exception text.
	 */
	private String deleteError;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case -1:
				if (wait_Dialog!=null) wait_Dialog.cancel();
				String str = (String)msg.obj;
				Toast.makeText(PhoneSynActivity.this, str, 1).show();
				break;
			case 1:
				if (wait_Dialog!=null) wait_Dialog.cancel();
				Toast.makeText(PhoneSynActivity.this, R.string.string_upload_suc, 1).show();
				break;
			case 2:
				if (wait_Dialog!=null) wait_Dialog.cancel();
				Toast.makeText(PhoneSynActivity.this, R.string.string_download_suc, 1).show();
				break;
			case 3:
				wait_Dialog.setMax(msg.arg2);
				wait_Dialog.setProgress(msg.arg1);
				wait_Dialog.setMessage((String)msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Listener for PostPhoneBookTask; it turns each failure or success into a handler message, so
	 * the toast and dialog work happen on the UI thread.
	 */
	TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {

		@Override
		public void onTaskStart() {
		}

		@Override
		public void onFail(String errMsg) {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = errMsg;
			handler.sendMessage(msg);
		}

		@Override
		public void onNoWeb() {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = getString(R.string.string_net_err);
			handler.sendMessage(msg);
		}

		@Override
		public void onPasswordError() {
		}

		@Override
		public void onTaskEnd() {
		}

		@Override
		public void onSuccess(String retObject) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};
	
	
	/**
	 * Listener for GetPhoneBookTask; it wraps the fetch in a waiting dialog and passes the
	 * received list to InsertInfoToContacts, which still asks before anything is changed.
	 */
	TaskBaseListener<List<AuxPhoneBook>> sInterface = new TaskBaseListener<List<AuxPhoneBook>>() {
		
		@Override
		public void onTaskStart() {
			showDialogByStr(getString(R.string.string_getting_data));
		}
		
		@Override
		public void onSuccess(List<AuxPhoneBook> retObject) {
			InsertInfoToContacts(retObject);
		}
		
		@Override
		public void onPasswordError() {
			
		}
		
		@Override
		public void onNoWeb() {
			Toast.makeText(PhoneSynActivity.this, getString(R.string.string_net_err), 1).show();
		}
		
		@Override
		public void onFail(String errMsg) {
			Toast.makeText(PhoneSynActivity.this, errMsg, 1).show();
		}
		
		@Override
		public void onTaskEnd() {
			dimissDialog();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonesyn_layout);
		initData();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Recounted on every return to the foreground, so the figure follows changes made to the
		// local store while the screen was away.
		count = DbLocalAdater.getLocalNumberCount();
		txt_count.setText(new StringBuilder().append(count).toString());
		txt_account.setText(UserUtil.getFUserName());
	}
	
	/**
	 * Must run before onResume, which reads DbLocalAdater; onCreate keeps that order.
	 */
	public void initData(){
		DbLocalAdater = new MainDbLocalAdater(this);
	}
	
	public void initView(){
		Button btn_back;
		
		btn_back = (Button) findViewById(R.id.btn_back);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhoneSynActivity.this.finish();
			}
		});
		
		txt_account = (TextView)findViewById(R.id.txt_syn_account);
		txt_count = (TextView)findViewById(R.id.txt_syn_number_count);
		
		btn_syn_up = (ImageButton)findViewById(R.id.btn_syn_up);
		btn_syn_down = (ImageButton)findViewById(R.id.btn_syn_down);
		
		btn_syn_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(getString(R.string.string_upload_backup_dialog), 1);
			}
		});
		btn_syn_down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(getString(R.string.string_download_backup_dialog), 2);

			}
		});
	}
	
	//flag = 1 上传，2=下载，
	private void showDialog(String msg, final int flag){
		// Any flag other than 1 starts a download.
		NormalTextDialog dialog = new NormalTextDialog(PhoneSynActivity.this,
				R.style.MyDialog, msg,
				getString(R.string.btn_sure),
				getString(R.string.btn_cancel),
				new DialogListener() {

					@Override
					public void onPositive() {
						if (flag == 1) {
							new dealWithData().execute();
						} else {
							new GetPhoneBookTask(sInterface).execute();
						}
					}

					@Override
					public void onNegative() {

					}
				});
		dialog.show();
	}
	
	/**
	 * Runs on the dealWithData worker thread and builds one AuxPhoneBook per contact, sorted by
	 * localized display name, with its phones and emails looked up in the local database by
	 * contact id.
	 */
	public List<AuxPhoneBook> getAllInfo() {
		List<AuxPhoneBook> list = new ArrayList<AuxPhoneBook>();
		
		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null,"display_name COLLATE LOCALIZED ");
		int iCount = cursor.getCount();
		int i = 1;
		while(cursor.moveToNext()) {
			
			AuxPhoneBook book = new AuxPhoneBook();
			// 取得联系人ID
			int raw_idIndex = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			// 取得联系人名字
			String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			// Contacts without a display name are sent with an empty name instead of null.
			if (name == null) name = "";
			book.setFName(name);
			book.setLPhones(DbLocalAdater.getPhoneInfo(raw_idIndex));
			book.setLEmails(DbLocalAdater.getEmailInfo(raw_idIndex));
			// Progress is posted every 20 contacts and at the last one; with 45 contacts the
			// handler gets updates at 20, 40 and 45 of 45.
			if (i%20==0 || i==iCount) {
				Message msg= new Message();
				msg.what = 3;
				msg.arg1 = i;
				msg.arg2 = iCount;
				msg.obj = getString(R.string.string_uploading);
				handler.sendMessage(msg);
			}
			
			list.add(book);
			i++;
		}
		cursor.close();
		return list;
	}
	
	/**
	 * A null or empty cloud list only shows a toast, so the existing contacts are never deleted
	 * for an empty restore.
	 */
	private void InsertInfoToContacts(final List<AuxPhoneBook> detail)
	{
		if (detail == null || detail.size() == 0) {
			showToastLong(getString(R.string.string_no_contact));
			return;
		}
		
		// The unary plus before detail.size() turns the count into text between the two message
		// strings, e.g. the prefix, then "120", then the warning.
		NormalTextDialog dialog = new NormalTextDialog(PhoneSynActivity.this, R.style.MyDialog, getString(R.string.string_cloud_num)+
				+detail.size()+getString(R.string.string_alert_insert_contacts),
				getString(R.string.btn_sure), getString(R.string.btn_cancel), new DialogListener() {
					
					@Override
					public void onPositive() {
						// Deletion runs synchronously here on the UI thread, and insertion starts
						// only when deleteAllContacts leaves deleteError null.
						deleteAllContacts();
						if (deleteError != null) {
							showToastLong(deleteError);
							return;
						}
						new InsertContactsTask(detail).execute();
					}
					
					@Override
					public void onNegative() {
						
					}
				});
		dialog.show();
	}
	
	/**
	 * Queues one delete of the raw contacts for each contact id. The batch is applied when i
	 * reaches 400 and again at the last contact. With 1000 contacts, the first 400 are removed in
	 * one batch and the remaining 600 in a second. When there are no contacts, moveToFirst fails
	 * and nothing is deleted.
	 */
	private void deleteAllContacts() {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		deleteError = null;
		Cursor cursorOriginal = getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
				new String[] {ContactsContract.Contacts._ID}, null, null, null);
		if (cursorOriginal.moveToFirst()) {
			for (int i = 1; i <= cursorOriginal.getCount(); i++) {
				int dataID = cursorOriginal.getInt(0);
				
				ops.add(ContentProviderOperation
						.newDelete(ContactsContract.RawContacts.CONTENT_URI)
						.withSelection(
								ContactsContract.RawContacts.CONTACT_ID + "=?",
								new String[] {String.valueOf(dataID)}).build());
				if (i == 400 || i == cursorOriginal.getCount()) {
					try {
						getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
						// The list is cleared so the next batch does not repeat deletes that were
						// already applied.
						ops.clear();
						deleteError = null;
					} catch (RemoteException e) {
						e.printStackTrace();
						deleteError = e.toString();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
						deleteError = e.toString();
					}
				}
				cursorOriginal.moveToNext();
			}
		}
		cursorOriginal.close();
	}

	  /**
	   * Writes each received contact as a raw contact with no account, followed by its name, phone
	   * and email data rows. The operations are applied in batches of 20 contacts, and progress is
	   * reported after each batch.
	   */
	  class InsertContactsTask extends AsyncTask<Void, Integer, Integer> {
		List<AuxPhoneBook> detail;
		String error;
		
		public InsertContactsTask(List<AuxPhoneBook> detail2) {
			detail = detail2;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			
			showProgressDialog(getString(R.string.inserting_no_cancel));
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			int count = detail.size();;
			Integer nc = new Integer(count);
			wait_Dialog.setMax(count);
			ArrayList<ContentProviderOperation> contentOper = new ArrayList<ContentProviderOperation>();
			
			for (int i=0; i<count; i++) {
				// This is the index of this contact's raw-contact insert within the current batch.
				// The data rows back-reference it to get the new row id, which stays valid because
				// contentOper is cleared after each applied batch.
				int rawContactInsertIndex = contentOper.size();
				try {
					contentOper.add(ContentProviderOperation
							.newInsert(
									ContactsContract.RawContacts.CONTENT_URI)
							.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE,
									null)
							.withValue(ContactsContract.RawContacts.ACCOUNT_NAME,
									null).build());
					
					// 往contentProviderOperation中插入name数据
					contentOper
							.add(ContentProviderOperation
									.newInsert(ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
											rawContactInsertIndex)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
									.withValue(
											ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
											detail.get(i).getFName()).build());
					
					// 往contentProviderOperation中插入数据
					// 电话号码
					List<AuxPhoneBookItem>numItem = detail.get(i).getLPhones();
					List<AuxPhoneBookItem>emailItem = detail.get(i).getLEmails();
					String phoneType, emailType, emailLabel, label;
					// Loops up to the longer of the phone and email lists, so a contact with 3
					// phones and 1 email adds rows for j = 0, 1 and 2.
					for (int j=0; j<numItem.size() || (emailItem!=null && j<emailItem.size()); j++ ) {
						if (numItem!=null && j<numItem.size() && !numItem.get(j).getFValue().equals("")) {
							int iType;
							phoneType = numItem.get(j).getFTypeCode();
							// Letter codes map to 10 plus their distance from "a", so "a" becomes
							// 10 and "c" becomes 12. Digit codes sort before "a" and are parsed
							// directly, so "2" becomes 2.
							if (phoneType.compareToIgnoreCase("a")>=0)
								iType = 10+phoneType.compareToIgnoreCase("a");
							else 
								iType = Integer.parseInt(phoneType);
							label = null;
							// Type 0 is the contacts provider's custom type, so only then is the
							// stored custom name used as the label.
							if (iType==0) {
								label = numItem.get(j).getFCustomName();
							}
							
							//给phone添加电话
							contentOper.add(ContentProviderOperation
									.newInsert(
											ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(
											ContactsContract.Data.RAW_CONTACT_ID,
											rawContactInsertIndex)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
									.withValue(
											ContactsContract.CommonDataKinds.Phone.NUMBER,
											numItem.get(j).getFValue())
									.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, iType)
									.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, label)
									.build());
							
						}
						if (emailItem!=null && j<emailItem.size() && !emailItem.get(j).getFValue().equals("")) {
							emailType = emailItem.get(j).getFTypeCode();
							int iEmailType;
							// Email type codes are always parsed as integers, and type 0 again
							// takes the custom name as its label.
							iEmailType = Integer.parseInt(emailType);
							emailLabel = null;
							if (iEmailType==0) {
								emailLabel = emailItem.get(j).getFCustomName();
							}
							contentOper.add(ContentProviderOperation
									.newInsert(ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(
											ContactsContract.Data.RAW_CONTACT_ID,
											rawContactInsertIndex)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
									.withValue(
											ContactsContract.CommonDataKinds.Email.DATA,
											emailItem.get(j).getFValue())
									.withValue(ContactsContract.CommonDataKinds.Email.TYPE, iEmailType)
									.withValue(ContactsContract.CommonDataKinds.Email.LABEL, emailLabel)
									.build());
						}
					}
				} catch (Exception ex) {
					// An exception while building one contact is logged and the loop goes on.
					// Operations already added for that contact stay in the batch.
					ex.printStackTrace();
				}
				// Applies every 20 contacts and at the last one, so 45 contacts give batches at
				// 20, 40 and 45. The error field then holds the outcome of the most recent batch.
				if ((i+1)%20==0 || (i+1)==count) {
					try {
						getContentResolver()
								.applyBatch(
										ContactsContract.AUTHORITY,
										contentOper);
						contentOper.clear();
						error = null;
					} catch (RemoteException e) {
						e.printStackTrace();
						error = e.toString();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
						error = e.toString();
					} catch (Exception e) {
						e.printStackTrace();
						error = e.toString();
					}
					publishProgress(i+1);
				}
			}
			// Returns the number of contacts received, not the number inserted; onPostExecute
			// shows it as the contact count.
			return nc;
		}
		
		
		/**
		 * Runs on the UI thread with the number of contacts processed so far.
		 */
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			wait_Dialog.setProgress(values[0]);
			
		}
		
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			wait_Dialog.dismiss();
			
			txt_count.setText(""+result.intValue());
			if (error != null)
				Toast.makeText(PhoneSynActivity.this, error, 1).show();
			else
				Toast.makeText(PhoneSynActivity.this, R.string.string_download_suc, 1).show();
		}
	}
	

	/**
	 * Builds a non-cancelable horizontal dialog with a default maximum of 100, which the callers
	 * later set to the real total.
	 */
	private void showProgressDialog(String str) {
		wait_Dialog = new ProgressDialog(PhoneSynActivity.this);
		wait_Dialog.setMessage(str);
		wait_Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		wait_Dialog.setCancelable(false);
		wait_Dialog.setProgress(0);
		wait_Dialog.setMax(100);
		
		wait_Dialog.show();
	}
	
	/**
	 * Shows the progress dialog before reading the contacts in the background, so handler progress
	 * messages find a dialog. It then uploads the list only if it is non-empty.
	 */
	class dealWithData extends AsyncTask<String, String, List<AuxPhoneBook>>
	{
		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.string_deal_data));

			super.onPreExecute();
		}
		
		@Override
		protected List<AuxPhoneBook> doInBackground(String... params) {
			List<AuxPhoneBook> book = getAllInfo();
			return book;
		}
		
		protected void onPostExecute(List<AuxPhoneBook> result) {
			wait_Dialog.dismiss();
			if (result!=null && result.size()!=0)
				new PostPhoneBookTask(mInterface, result).execute();
			else showToastLong(getString(R.string.string_no_contact));
			super.onPostExecute(result);
		}
	}
}
