/*
 * Builds the title bar shown above a notice or news detail page: a back button, a comment-count
 * button and a star that toggles whether the notice is in the user's collection. Host code calls
 * setParams to supply the activity, notice id and callback, then setLike and setCommentCount to
 * fill in state. onClick sends back and comment taps to the callback. A star tap posts a collect
 * or uncollect request, and on success the view flips isLike and redraws the star. The callback
 * must be set before the back or comment buttons are tapped, since onClick calls it directly.
 */
package com.android.KnowingLife.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.KnowingLife.LoginRegActivity;
import com.android.KnowingLife.Task.PostNoticeFunctionTask;
import com.android.KnowingLife.interfaces.PostNoticeTaskListener;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

import java.util.List;

/**
 * 通知、新闻等详细信息页面的titleview
 */
public class NoticeDetailTitleView extends LinearLayout implements View.OnClickListener{
	/**
	 * 自定义监听器
	 */
	public interface OnClickListener{
		public void onBack();
		/**
		 * Called from onClick only when the count last passed to setCommentCount is above zero.
		 */
		public void onGoMoreComments();
		
	}
	
	/* 变量定义开始-------------------------------------------------- */
	private OnClickListener clickListener;			// 监听父类的事件
	
	private LinearLayout.LayoutParams params;
	private View view;								// 主view
	private Button btnBack;							// 返回
	private Button btnComment;						// 评论
	private ImageView ivLike;						// 收藏
	
	/**
	 * Mirrors whether the notice is already collected; it picks both the star image and whether
	 * the next star tap sends collect or uncollect, and it is flipped only after the server
	 * reports success.
	 */
	private boolean isLike;							// 收藏
	private String noticeId;						// 需要收藏的notice，collection用
	/**
	 * Stays 0 until setCommentCount is called with commenting allowed, so until then a tap on the
	 * comment button shows the no-comments toast instead of opening comments.
	 */
	private int commentCount;						// 评论数
	private Context context;
	
	/* 变量定义结束--------------------------------------------------*/
	
	
	/* 构造函数---------------------------------------------------- */
	/**
	 * 构造函数
	 * @param context
	 */
	public NoticeDetailTitleView(Context context){
		super(context);
		init(context);
		this.context = context;
	}
	
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public NoticeDetailTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		this.context = context;
	}
	/* 构造函数end---------------------------------------------------- */

	/* 初始化数据-------------------------------------------------- */
	/**
	 * 初始化层控件
	 * @param context context
	 */
	private void init(Context context) {
		this.context = context;
		// 设置为垂直方向
		this.setOrientation(VERTICAL);
		// 在加载layout
		view = LayoutInflater.from(context).inflate(R.layout.notice_detail_title, null);
		// The inflated layout fills the width, wraps its height and is added as the first child,
		// at index 0.
		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(view, 0, params);
		
		btnBack = (Button)view.findViewById(R.id.btn_left);
		btnComment = (Button)view.findViewById(R.id.btn_right);
		ivLike = (ImageView)view.findViewById(R.id.iv_like);
		
		btnBack.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		ivLike.setOnClickListener(this);
		
	}
	
	/**
	 * 外部调用的方法，设置所在的activity、notice的id和监听器
	 * @param noticeId 需要收藏的notice的id
	 * @param clickListener 监听父类的事件
	 * @param isCanCollect 是否可以收藏
	 */
	public void setParams(Activity activity, String noticeId, OnClickListener clickListener, boolean isCanCollect){
		// Replaces the constructor context with the activity; the star's password-error handler
		// casts context to Activity, so this call must come before any star tap.
		this.context = activity;
		this.clickListener = clickListener;
		this.noticeId = noticeId;
		if(isCanCollect){
			// 收藏
			ivLike.setVisibility(View.VISIBLE);
		}else{
			ivLike.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 外部调用方法，设置是否已收藏
	 */
	public void setLike(boolean isLike){
		this.isLike = isLike;
		// 改变图片的样式
		changeImageView();
	}
	
	/**
	 * 外部调用方法，设置评论数
	 * @param isCanComment 是否可以评论
	 * @param commentCount 评论数
	 */
	public void setCommentCount(boolean isCanComment, int commentCount){
		if(isCanComment){
			// 可以评论
			btnComment.setVisibility(View.VISIBLE);
			this.commentCount = commentCount;
			// The label is the number followed by a suffix string, so a count of 3 shows "3" and
			// then the suffix text.
			btnComment.setText(commentCount + context.getString(R.string.txt_follow_up_count));
		}else{
			btnComment.setVisibility(View.GONE);
		}
		view.invalidate();
	}
	/* 初始化数据end-------------------------------------------------- */
	/**
	 * 改变图片形状
	 */
	private void changeImageView() {
		if(isLike){
			// 收藏
			ivLike.setImageResource(R.drawable.favorites_pressed);
		}else{
			// 不收藏
			ivLike.setImageResource(R.drawable.ic_star_empty);
		}
	}
	
	/**
	 * 单击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			clickListener.onBack();
			break;
		case R.id.btn_right:
			if(commentCount > 0){
				clickListener.onGoMoreComments();
			}else{
				Toast.makeText(context, context.getString(R.string.string_no_comments), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_like:
			// 判断是否登录
			if(Globals.isLogin(context)){
				// 收藏或取消收藏
				PostNoticeFunctionTask task = new PostNoticeFunctionTask(
						"PostUserCollectionV95", 
						Constant.ARR_COLLECTION_PARAMS,
						new PostNoticeTaskListener(){

							public void onTaskStart() {
								Globals.ShowDialog(context, R.string.string_submitting);
							}

							public void onTaskEnd() {
								Globals.DialogDismiss();
							}

							// The flag is toggled locally rather than read back from the server;
							// for example, with isLike true the request carries "2", and success
							// sets isLike to false and shows the cancel message.
							public void onSuccess(Object retObject) {
								isLike = !isLike;
								String info;
								if(isLike){
									info = "收藏成功";
								}else{
									info = "取消收藏成功";
								}
								Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
								
								// 改变图片状态
								changeImageView();
							}

							public void onFail(String errMsg,
									List<String> content) {
								
							}

							public void onPasswordError() {
								// The server rejected the stored password; the cast needs context
								// to be an Activity, which setParams provides.
								Globals.hintLoginShow((Activity) context);
							}

							public void onNoWeb() {
								Toast.makeText(context, R.string.string_net_err, Toast.LENGTH_LONG)
								.show();
							}

							public void onFail(String errMsg) {
								Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
							}
						});
				// 最后一项：已收藏时为"2"（取消收藏），否则为"1"（收藏）
				String [] params = {
						UserUtil.getFUID(),
						UserUtil.getFPassword(),
						"1",
						noticeId,
						isLike ? "2" : "1",
				};
				// The task receives five values in order: user id, password, a fixed "1", the
				// notice id and the collect or uncollect code.
				task.execute(params);
			}else{
				// 登录界面
				context.startActivity(new Intent(context, LoginRegActivity.class));
			}
			break;
		default:
			break;
		}
		
	}
	
}
