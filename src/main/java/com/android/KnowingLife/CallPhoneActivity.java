/*
 * Dial pad with the phone's call log below it. Static showDail, hideDail and changeStatus reach
 * the live instance through callPhoneActivity, and flushDial keeps AllGroupActivity's pad state in
 * step. Keypad presses append a digit, * or # and play a DTMF tone or vibrate, depending on the
 * ringer mode and saved settings. onResume reloads those settings, restores the typed number from
 * strNumber (saved in onPause) and reloads the call log in a GetCallListTask, which replaces
 * callList when it finishes. onDestroy clears the static reference, so the static helpers do
 * nothing while no instance exists.
 */
package com.android.KnowingLife;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.KnowingLife.Adapter.CallPhoneAdapter;
import com.android.KnowingLife.Adapter.KeyTxtAdapter;
import com.android.KnowingLife.contacts.CallEntry;
import com.android.KnowingLife.contacts.ContactsHelper;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.CallLogMenuListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;

public class CallPhoneActivity extends BaseActivity{
	private ListView listView;
	private CallPhoneAdapter myAdapter;
	private boolean bIsOpenDialTone, bIsOpenDialVibrate;
	private GridView keyTxtGrid;
	private AudioManager audioManager;
	private Vibrator vibrate;
	private ArrayList<CallEntry> callList = new ArrayList<CallEntry>();
	private RelativeLayout dial;
	private RelativeLayout relative_title;
	private TextView txt_title_dial;
	/**
	 * Set in onCreate and cleared in onDestroy. The static helpers check it for null before use.
	 */
	public static CallPhoneActivity callPhoneActivity;
	private GetCallListTask callListTask;
	
	public static void showDail(){
		flushStatus(true);
	}
	public static void hideDail(){
		flushStatus(false);
	}
	public static void flushStatus(boolean isShow){
		if (callPhoneActivity != null) {
			callPhoneActivity.flushDial(isShow);
		}
	}
	public static void changeStatus(){
		if (callPhoneActivity != null) {
			callPhoneActivity.changeVisibility();
		}
	}
	private void changeVisibility(){
		// Toggles the pad: a visible title bar means the pad is hidden, so the pad is shown, and
		// vice versa.
		flushDial(relative_title.getVisibility() ==  View.VISIBLE);
	}
	private void flushDial(boolean isShow){
		if (isShow) {
			AllGroupActivity.showDail();
			dial.setVisibility(View.VISIBLE);
			relative_title.setVisibility(View.GONE);
		}else{
			AllGroupActivity.hideDail();
			dial.setVisibility(View.INVISIBLE);
			relative_title.setVisibility(View.VISIBLE);
			// With the pad hidden, the title reads as the call log when no number is typed, or as
			// search results otherwise.
			txt_title_dial.setText(TextUtils.isEmpty(getNumber())?R.string.menu_dial_call_log:R.string.dial_search_result);
		}
	}
	/**
	 * Ensures the blocking progress dialog appears only on the first load, not on every onResume.
	 */
	private boolean isInitFirst = true;
	class GetCallListTask extends AsyncTask<Void, Void, ArrayList<CallEntry>>{
		private GetEnd getEnd;
		public GetCallListTask(GetEnd getEnd) {
			this.getEnd = getEnd;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isInitFirst ) {
				showDialogByStr("初始化通话记录中，请等待...");
				isInitFirst = false;
			}
		}
		@Override
		protected ArrayList<CallEntry> doInBackground(Void... params) {
			// Reads the call log off the main thread. onPostExecute then hands the list to the
			// GetEnd callback on the main thread.
			return ContactsHelper.getCallEntries();
		}
		@Override
		protected void onPostExecute(ArrayList<CallEntry> result) {
			super.onPostExecute(result);
			dimissDialog();
			getEnd.onEnd(result);
		}
	}
	private interface GetEnd{
		void onEnd(ArrayList<CallEntry> result);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callphone_layout);
		initData();
		initMenu();
		initView();
		callPhoneActivity = this;
	}

	public void doDelete(View v){
		// Removes the last typed character and moves the cursor to the end. An empty number is
		// left unchanged.
		myAdapter.clearPosition();
		String text = getNumber();
		if (!TextUtils.isEmpty(text)) {
			text= text.substring(0, text.length() - 1);
			txtNumber.setText(text);
			txtNumber.setSelection(text.length());
		}
	}
	/**
	 * 获取号码
	 */
	private String getNumber(){
		return txtNumber != null ? txtNumber.getText().toString() : "";
	}

	public void doCallNumber(View v){
		// Dials only numbers longer than two characters. A "tel:" prefix is added when missing,
		// and the field is cleared after the view intent starts.
		if (getNumber().length() > 2) {
			String tel = getNumber();
			String telStr = ""; 
			if (!tel.startsWith("tel:")) {
				telStr = "tel:"+tel;
			}
			Uri uri = Uri.parse(telStr);
			Intent intent = new Intent("android.intent.action.VIEW", uri);  
			intent.putExtra("com.android.browser.application_id", getPackageName());  
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);  
			startActivity(intent); 
			txtNumber.setText("");
		}
	};
	private ImageButton btn_delete;
	private EditText txtNumber;
	public static String strNumber = "";
	private void initView(){
		relative_title = (RelativeLayout)findViewById(R.id.title_bar);
		txt_title_dial = (TextView)findViewById(R.id.txt_titile_dial);
		dial = (RelativeLayout)findViewById(R.id.CallPhoneDial);
		btn_delete = (ImageButton)findViewById(R.id.btn_dial_delete);
		btn_delete.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				txtNumber.setText("");
				return true;
			}
		});
		listView = (ListView)findViewById(R.id.ListCallPhone);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state hides the pad, so the list gets the full screen while
				// browsing.
				hideDail();
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		// Each callback indexes callList by the row position. Deletes change the system log first,
		// then the list, then refresh the adapter.
		myAdapter = new CallPhoneAdapter(this, callList,new CallLogMenuListener() {
			@Override
			public void sendSMS(int position) {
				ContactsHelper.sendSms(CallPhoneActivity.this, callList.get(position).getsPhoneNum());
			}
			@Override
			public void deleteLog(int position) {
				ContactsHelper.deleteNumber(callList.get(position).getsPhoneNum());
				callList.remove(position);
				myAdapter.notifyDataSetChanged();
			}
			@Override
			public void clearLog() {
				ContactsHelper.deleteAllNumber();
				callList.clear();
				myAdapter.notifyDataSetChanged();
			}
			@Override
			public void call(int position) {
				Globals.DialPhone(CallPhoneActivity.this, callList.get(position).getsPhoneNum());
			}
			@Override
			public void addNumberInfo(int position) {
				ContactsHelper.insertNumber(CallPhoneActivity.this, callList.get(position).getsPhoneNum());
			}
		});
		listView.setAdapter(myAdapter);
		txtNumber=(EditText)findViewById(R.id.et_number);
	}
	
	private void initData(){
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		vibrate = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// DTMF tones play on the DTMF audio stream at volume 70 on ToneGenerator's 0–100 scale.
		mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 70);
		WebData.getInstance();
		// Preferences are read later, in onResume, so initData must run before the activity
		// resumes.
		mSharedPreferences = WebData.getSharedPreferences();
	}

	private void initMenu(){
		keyTxtGrid = (GridView)findViewById(R.id.KeyTxtGridCallPhone);
		keyTxtGrid.setAdapter(new KeyTxtAdapter(this));
		keyTxtGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				myAdapter.clearPosition();
				SetTxtFromId(position);
			}
		});
		keyTxtGrid.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming move events keeps the grid from scrolling while a finger drags across
				// the keys.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}  
		});
	}
	private ToneGenerator mToneGenerator;
	/**
	 * Indices 0–9 hold digit tones, 10 the pound tone and 11 the star tone. SetTxtFromId picks the
	 * index from the grid position.
	 */
	int mTones[] = new int[12];  
	{
		mTones[0] = ToneGenerator.TONE_DTMF_0;
		mTones[1] = ToneGenerator.TONE_DTMF_1;
		mTones[2] = ToneGenerator.TONE_DTMF_2;
		mTones[3] = ToneGenerator.TONE_DTMF_3;
		mTones[4] = ToneGenerator.TONE_DTMF_4;
		mTones[5] = ToneGenerator.TONE_DTMF_5;
		mTones[6] = ToneGenerator.TONE_DTMF_6;
		mTones[7] = ToneGenerator.TONE_DTMF_7;
		mTones[8] = ToneGenerator.TONE_DTMF_8;
		mTones[9] = ToneGenerator.TONE_DTMF_9;
		mTones[10] = ToneGenerator.TONE_DTMF_P;
		mTones[11] = ToneGenerator.TONE_DTMF_S;
	}
	private void playTone(int tone) {    
		int ringerMode = audioManager.getRingerMode();    
		// Silent mode gives no feedback. Normal mode plays a 150 ms tone and/or a 30 ms vibration
		// per the settings. Vibrate mode only vibrates.
		switch (ringerMode) {  
		case AudioManager.RINGER_MODE_SILENT:     
			break;  
		case AudioManager.RINGER_MODE_NORMAL:
			if(bIsOpenDialTone){
				mToneGenerator.startTone(tone, 150);
			}
			if(bIsOpenDialVibrate){
				vibrate.vibrate(30);
			}
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			if(bIsOpenDialVibrate){
				vibrate.vibrate(30);
			}
			break;
		default:
			break;
		}  
	}  

	private void SetTxtFromId(int id){ 
		char Key;  
		// Grid positions 0–8 are keys 1–9 and position 10 is 0. Digits become characters by adding
		// 0x30; for example, position 4 gives 5, which becomes '5' (0x35). Position 9 is '*' and
		// any other position is '#'.
		if ((id <= 8 && id >= 0) || id == 10) {       	
			if (id <= 8)id = id + 1;    
			else id = 0;
			playTone(mTones[id]);  
			Key = (char) (id + 0x30);  
		}else if(id == 9){       	
			playTone(mTones[11]);  
			Key = '*';  
		}else{
			playTone(mTones[10]); 
			Key = '#';    
		} 
		txtNumber.getText().append(Key);
		txtNumber.setSelection(getNumber().length());
	} 

	private SharedPreferences mSharedPreferences;
	protected void onResume() {
		super.onResume();
		// Dial tone defaults to off and vibration to on when no setting is saved.
		bIsOpenDialTone = mSharedPreferences.getBoolean("DialToneV2", false);
		bIsOpenDialVibrate = mSharedPreferences.getBoolean("DialVibrateV2", true);
		txtNumber.setText(strNumber);
		getCallList();
	}
	private void getCallList(){
		// Cancels any load still running, so an older result cannot overwrite the newer list.
		if (callListTask != null) {
			callListTask.cancel(true);
		}
		callListTask = new GetCallListTask(new GetEnd() {
			@Override
			public void onEnd(ArrayList<CallEntry> result) {
				callList.clear();
				callList.addAll(result);
				myAdapter.notifyDataSetChanged();
			}
		});
		callListTask.execute();
	}
	public void onPause() {
		super.onPause();
		// Saves the typed number in the static field, so onResume can restore it even in a new
		// instance.
		strNumber = getNumber();
	}
	@Override
	protected void onDestroy() {
		callPhoneActivity = null;
		if (mToneGenerator != null) {
			mToneGenerator.release();
			mToneGenerator = null;
		}
		super.onDestroy();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Hands Back to the parent activity that hosts this one, letting it decide what Back
			// does.
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
