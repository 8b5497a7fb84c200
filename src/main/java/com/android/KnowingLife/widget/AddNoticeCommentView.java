/*
 * A comment bar for a notice that stays hidden or shows an add button until the edit box gets
 * focus, then shows the input row and the soft keyboard. Emoji pages are built once from two
 * parallel string arrays: tapping an emoji inserts its text, and getRemark turns those texts into
 * numbered codes before posting. setParameter must be called before submitting, since it supplies
 * the notice id and the listener. On submit, PostNoticeRemarkTask posts the converted text with
 * the reply target, and its callbacks reset the bar and pass a result to the listener. For a new
 * top-level comment that result is a locally built JSON remark list; for a reply it is the
 * converted text.
 */
package com.android.KnowingLife.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.KnowingLife.Adapter.ViewPagerAdapter;
import com.android.KnowingLife.LoginRegActivity;
import com.android.KnowingLife.Task.PostNoticeRemarkTask;
import com.android.KnowingLife.dto.AuxNoticeBaseRemark;
import com.android.KnowingLife.dto.AuxNoticeRemark;
import com.android.KnowingLife.dto.AuxNoticeUserGrade;
import com.android.KnowingLife.interfaces.AddNoticeCommentListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class AddNoticeCommentView extends LinearLayout implements View.OnClickListener {
	
	// The grid is 7 columns by 4 rows, so each emoji page holds 28 items; this count drives both
	// page splitting and mapping a tapped cell back to an emoji index.
	private final int I_EMOJI_COL = 7;
	private final int I_EMOJI_ROW = 4;
	private final int emojiShowCount = I_EMOJI_COL * I_EMOJI_ROW;	//显示的表情数
	
	private Button btnAdd;
	private ImageButton ibSubmit, ibFace;
	private RelativeLayout rlAddComment, rlEmoji;
	private EditText etComment;
	private ViewPager vpEmoji;
	private ImageView[] arrDot;
	private LinearLayout llEmojiDot;
	
	private View layout;
	private Context context;
	private String fNID;						//要评论的公告Id
	private String replyNrid;					//被回复评论的Id
	private String replyUid;					//被回复用户的Id
	private boolean isShow;						//失去焦点时是否仍显示评论栏
	private AddNoticeCommentListener listener;	//评论提交监听
	
	// The order must match arr_emoji, because one index both picks the text inserted on tap and,
	// plus one, becomes the code number in getRemark.
	private ArrayList<String> listEmojiText = new ArrayList<String>();	//表情的文本，例如：/微笑
	// Empty marks a top-level comment: setReplyParameter sets it, the add button clears it, and
	// onSuccess chooses the result format from it.
	private String pId = "";
	
	public AddNoticeCommentView(Context context) {
		super(context);
		init(context);
	}

	public AddNoticeCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	//设置要评论的公告、提交监听以及评论栏是否显示
	public void setParameter(String fNID, AddNoticeCommentListener listener, boolean isShow){
		this.fNID = fNID;
		this.listener = listener;
		this.isShow = isShow;
		// Losing focus returns the bar to this same visibility choice.
		layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	//回复某条评论时，设置回复对象并显示评论框
	public void setReplyParameter(String replyNrid, String replyUid, String replyName, String pId){
		this.replyNrid = replyNrid;
		this.replyUid = replyUid;
		
		// A null name would throw here; an empty name keeps the current hint.
		if(!replyName.equals("")){
			String hint = context.getString(R.string.string_reply_a) + replyName;
			new Globals().changeNameHint(hint, etComment, hint, 0);
		}
		this.pId = pId;
		// Requesting focus fires the focus listener, which shows the bar and the keyboard.
		showEditView();
	}
	
	private void init(Context context){
		this.context = context;
		this.setOrientation(HORIZONTAL);
		
		// The view is inflated without a parent, so its root layout params are dropped; explicit
		// match-parent width params are supplied when it is added.
		layout = LayoutInflater.from(context).inflate(R.layout.add_notice_comment_layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(layout, 0, params);
		
		btnAdd = (Button) layout.findViewById(R.id.btn_add);
		ibSubmit = (ImageButton) layout.findViewById(R.id.ib_submit);
		etComment = (EditText) layout.findViewById(R.id.et_comment);
		ibFace = (ImageButton) layout.findViewById(R.id.ib_face);
		rlAddComment = (RelativeLayout) layout.findViewById(R.id.rl_add_comment);
		rlEmoji = (RelativeLayout) layout.findViewById(R.id.rl_emoji);
		vpEmoji = (ViewPager) layout.findViewById(R.id.vp_emoji);
		llEmojiDot = (LinearLayout) layout.findViewById(R.id.ll_emoji_dot);
		
		// This must run after the pager and dot container are looked up, since it fills both.
		initEmojiView();
		
		ibSubmit.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		ibFace.setOnClickListener(this);
		
		//失去焦点时隐藏输入法和评论框，还原对回复对象的初始化值；获得焦点时显示输入法和评论框
		etComment.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					layout.setVisibility(View.VISIBLE);
					rlAddComment.setVisibility(View.VISIBLE);
					btnAdd.setVisibility(View.GONE);
					showIMM();
				}
				else{
					// Focus loss hides the emoji panel and input row and clears the reply target,
					// so a reply target only lasts while the box keeps focus.
					layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
					rlEmoji.setVisibility(View.GONE);
					rlAddComment.setVisibility(View.GONE);
					btnAdd.setVisibility(View.VISIBLE);
					replyNrid = "";
					replyUid = "";
					etComment.setHint(R.string.hint_comment);
					hideIMM();
				}
			}
			
		});
		
		//点击输入框时隐藏表情
		etComment.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rlEmoji.setVisibility(View.GONE);
				// Returning false lets the EditText still handle the touch for cursor and focus.
				return false;
			}
		});
	}
	
	//初始化表情控件
	private void initEmojiView(){
		String arrEmoji[] = context.getResources().getStringArray(R.array.arr_emoji);
		String[] arrEmojiText = context.getResources().getStringArray(R.array.arr_emoji_text);
		
		for(int i = 0; i < arrEmojiText.length; i ++){
			listEmojiText.add(arrEmojiText[i]);
		}
		
		int iFlipperCount = 0; 	//表情翻页数
		int imgHeight = 0; 		//单个表情的显示高度
		// The page count rounds up; for example, 60 emojis give 60/28 = 2 with remainder 4, so 3
		// pages.
		if(arrEmoji.length % emojiShowCount == 0)
			iFlipperCount = arrEmoji.length / emojiShowCount;
		else
			iFlipperCount = arrEmoji.length / emojiShowCount + 1;
		
		ArrayList<View> emojiList = new ArrayList<View>();
		
		arrDot = new ImageView[iFlipperCount];
		llEmojiDot.removeAllViews();
		for (int i = 0; i < iFlipperCount; i ++) {
			GridView gridView = new GridView(context);
			gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			gridView.setNumColumns(I_EMOJI_COL);
			
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			
			int iEnd = 0;
			// Every page but the last ends at a full 28; the last takes the remainder (indices 56
			// to 59 in the 60 example).
			if(i != iFlipperCount - 1)
				iEnd = (i + 1) * emojiShowCount;
			else
				iEnd = arrEmoji.length;
			
			for(int j = i * emojiShowCount; j < iEnd; j ++){
				Map<String, Object> item = new HashMap<String, Object>();
				// The drawable is found by the name in arr_emoji; a name with no matching drawable
				// gives id 0.
				item.put("emoji", context.getResources().getIdentifier(arrEmoji[j], "drawable", context.getPackageName()));
				items.add(item);
			}
			
			SimpleAdapter emojiAdapter = new SimpleAdapter(context, items, R.layout.emoji_item, new String[]{"emoji"}, new int[]{R.id.iv_emoji});
			gridView.setAdapter(emojiAdapter);
			emojiList.add(gridView);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					int curPosition = etComment.getSelectionStart();
					Editable content = etComment.getText();
					
					// The page index times 28 plus the cell gives the global emoji index, for
					// example page 2 cell 3 gives 59; the text is inserted at the cursor.
					int sum = vpEmoji.getCurrentItem() * emojiShowCount + position;
					content.insert(curPosition, listEmojiText.get(sum));
				}
			});
			
			// Height is measured once, from the first item of page 0, and reused for the pager
			// height.
			if(imgHeight == 0){
				View v = emojiAdapter.getView(i, null, gridView);
				v.measure(0, 0);
				imgHeight = v.getMeasuredHeight();
			}
			
			ImageView iv = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.setMargins(10, 0, 10, 0);
			iv.setLayoutParams(params);
			iv.setPadding(15, 0, 15, 0);
			arrDot[i] = iv;
			
			// Dot 0 starts white to match the pager's initial page.
			if(i == 0)
				arrDot[i].setBackgroundResource(R.drawable.guide_dot_white);
			else
				arrDot[i].setBackgroundResource(R.drawable.guide_dot_black);
			
			llEmojiDot.addView(iv);
		}
		
		ViewPagerAdapter vpa = new ViewPagerAdapter(emojiList);
		// The pager is sized to four rows of that measured height plus 10 pixels of padding.
		vpEmoji.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, imgHeight * I_EMOJI_ROW + 10));
		vpEmoji.setAdapter(vpa);
		vpEmoji.setOnPageChangeListener(new PagerListener());
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_add:
				// If the user is logged in, pId is cleared so the post counts as a new top-level
				// comment; otherwise the login screen opens and nothing is shown.
				if(Globals.isLogin(context)){
					pId = "";
					showEditView();
				}
				else{
					context.startActivity(new Intent(context, LoginRegActivity.class));
				}
				break;
			case R.id.ib_submit:
				String content = etComment.getText().toString();
				// Empty text sends no request.
				if(!content.equals("")){
					PostNoticeRemarkTask task = new PostNoticeRemarkTask();
					task.setListener(new TaskBaseListener<Object>(){
						
						@Override
						public void onTaskStart() {
							Globals.ShowDialog(context, R.string.string_submitting);
						}

						@Override
						public void onTaskEnd() {
							Globals.DialogDismiss();
						}

						@Override
						public void onSuccess(Object result) {
							// resetView leaves pId untouched, so the branch below still sees the
							// value from before the reset.
							resetView();
							StringBuffer info = new StringBuffer(context.getString(R.string.string_post_suc));
							// A result other than null or "0" is appended after the extra message,
							// so a result of 5 adds that text followed by 5.
							if(result != null && !result.toString().equals("0")){
								info.append(context.getString(R.string.string_other_c));
								info.append(result);
							}
							Toast.makeText(context, info.toString(), Toast.LENGTH_LONG).show();
							if(pId.equals("")){
								// For a top-level comment, a one-item remark list is built from
								// the current user's profile, the local time and a new GUID as its
								// id, so the listener can show it without reloading.
								ArrayList<AuxNoticeRemark> listRemark = new ArrayList<AuxNoticeRemark>();
								AuxNoticeRemark auxNoticeRemark = new AuxNoticeRemark();
								AuxNoticeBaseRemark oMasterRemark = new AuxNoticeBaseRemark();
								oMasterRemark.setFContent(getRemark(content));
								oMasterRemark.setFPhotoUrl(UserUtil.getFPhotoUrl());
								oMasterRemark.setFTime(Globals.getNow("yyyy-MM-dd HH:mm:ss"));
								oMasterRemark.setFUID(UserUtil.getFUID());
								oMasterRemark.setFUserName(UserUtil.getFUserName());
								oMasterRemark.setFNAID(Globals.getGUID());
								
								AuxNoticeUserGrade oUserGrade = new AuxNoticeUserGrade();
								oUserGrade.setFName(UserUtil.getFGradeName());
								oUserGrade.setFCrownCount(UserUtil.getFCrownCount());
								oUserGrade.setFMoonCount(UserUtil.getFMoonCount());
								oUserGrade.setFSunCount(UserUtil.getFSunCount());
								oUserGrade.setFStarCount(UserUtil.getFStarCount());
								
								oMasterRemark.setOUserGrade(oUserGrade);
								
								auxNoticeRemark.setOMasterRemark(oMasterRemark);
								listRemark.add(auxNoticeRemark);
								
								listener.onSucceed(pId, JsonUtil.toJson(listRemark));
							}
							else
								listener.onSucceed(pId, getRemark(content));
						}

						@Override
						public void onPasswordError() {
							Globals.hintLogin((Activity)context, null).show();
						}

						@Override
						public void onNoWeb() {
							showSubmitError(context.getString(R.string.string_net_err));
						}

						@Override
						public void onFail(String retMsg) {
							showSubmitError(retMsg);
						}
						
					});
					// Arguments are the notice id, the reply comment and user ids (as set by
					// setReplyParameter, or cleared after a focus loss or reset), and the text
					// with emoji codes.
					task.execute(fNID, replyNrid, replyUid, getRemark(content));
				}
				break;
			case R.id.ib_face:
				showOrHideEmoji();
				break;
		}
	}
	
	//恢复控件为初始状态
	private void resetView(){
		replyNrid = "";
		replyUid = "";
		etComment.setText("");
		etComment.clearFocus();
	}
	
	/**
	 * 将表情文本（例如：/微笑）转化为表情代码（例如：{:034:}）
	 * @param content
	 * @return
	 */
	private String getRemark(String content){
		StringBuffer retContent = new StringBuffer();
		int startPos = -1;
		for(int i = 0; i < content.length(); i ++){
			// startPos is -1 when no emoji is open; after a match it points past the emoji, so
			// characters inside the match are skipped until i reaches it.
			if(startPos == -1 || startPos == i){
				startPos = -1;
				if(content.charAt(i) != '/'){
					retContent.append(content.charAt(i));
					continue;
				}
				else if(content.length() >= i + 4 && listEmojiText.contains(content.substring(i, i + 4))){
					// If "/微笑" sat at index 33, index plus one gives 34 and the output is
					// "{:034:}".
					retContent.append(getEmojiString(listEmojiText.indexOf(content.substring(i, i + 4)) + 1));
					startPos = i + 4;
				}
				else if(content.length() >= i + 3 && listEmojiText.contains(content.substring(i, i + 3))){
					retContent.append(getEmojiString(listEmojiText.indexOf(content.substring(i, i + 3)) + 1));
					startPos = i + 3;
				}
				else if(content.length() >= i + 2 && listEmojiText.contains(content.substring(i, i + 2))){
					retContent.append(getEmojiString(listEmojiText.indexOf(content.substring(i, i + 2)) + 1));
					startPos = i + 2;
				}
				else
					retContent.append(content.charAt(i));
			}
		}
		
		return retContent.toString();
	}
	
	// The code number is padded with zeros, for example 5 becomes "{:005:}" and 34 becomes
	// "{:034:}".
	private String getEmojiString(int iCount){
		StringBuffer sbGrade = new StringBuffer();
		sbGrade.append("{:");
		if(iCount < 10)
			sbGrade.append("00");
		else
			sbGrade.append("0");
		sbGrade.append(iCount);
		sbGrade.append(":}");
		
		return sbGrade.toString();
	}
	
	private void showSubmitError(String retMsg){
		// The listener is told of the failure before the message is shown.
		listener.onFail();
		Toast.makeText(context, retMsg, Toast.LENGTH_SHORT).show();
	}
	
	private void showEditView(){
		etComment.requestFocus();
		rlAddComment.setVisibility(View.VISIBLE);
		btnAdd.setVisibility(View.GONE);
	}
	
	//显示或隐藏表情，并切换相应表情图标
	private void showOrHideEmoji(){
		// The emoji panel and the keyboard are swapped, and the face icon switches to a keyboard
		// icon while emojis are showing.
		if(rlEmoji.getVisibility() == View.GONE){
			rlEmoji.setVisibility(View.VISIBLE);
			ibFace.setImageResource(R.drawable.toolbar_btn_key_selector);
			hideIMM();
		}
		else{
			rlEmoji.setVisibility(View.GONE);
			ibFace.setImageResource(R.drawable.toolbar_btn_face_selector);
			showIMM();
		}
	}
	
	//显示软键盘
	private void showIMM() {
		((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	//隐藏软键盘
	private void hideIMM() {
		InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses the inflated layout's window token, so this only works once the view is attached.
		im.hideSoftInputFromWindow(layout.getWindowToken(), 0);
	}
	
	/**
	 * 页卡切换监听  
	 */
	class PagerListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * The selected page's dot is set white and all others black, keeping one highlighted dot.
		 */
		public void onPageSelected(int arg0) {
			for (int i = 0; i < arrDot.length; i++) {
				arrDot[arg0].setBackgroundResource(R.drawable.guide_dot_white);
				if (arg0 != i) {
					arrDot[i].setBackgroundResource(R.drawable.guide_dot_black);
				}
			}
		}

	}

}
