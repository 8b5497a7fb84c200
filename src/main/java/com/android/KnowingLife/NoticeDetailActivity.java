/*
 * Shows one notice inside a WebView by loading a local HTML template and then filling it through
 * javascript: URLs built from server data. onCreate or onNewIntent runs init, which reads the
 * intent extras and wires the title and comment views. setWebView then registers runJavaScript as
 * the page's bridge and loads the template, and each finished page load calls getDetail, whose
 * task result fills content, typeCode and the image lists. Page callbacks hop to the UI thread and
 * either open other screens or post actions whose shared listener re-renders the page according to
 * typeCode.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetNoticeInfoTask;
import com.android.KnowingLife.Task.PostClickTask;
import com.android.KnowingLife.Task.PostNoticeFunctionTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.NoticeImage;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.AddNoticeCommentListener;
import com.android.KnowingLife.interfaces.DialogListener;
import com.android.KnowingLife.interfaces.PostNoticeTaskListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife.widget.AddNoticeCommentView;
import com.android.KnowingLife.widget.NormalTextDialog;
import com.android.KnowingLife.widget.NoticeDetailTitleView;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeDetailActivity extends BaseActivity {
	private WebView wvDetail;
	
	private NoticeDetailTitleView titleView;
	
	private AddNoticeCommentView addCommentView;
	
	/**
	 * Every image handed to showImage, indexed by its position; for type 8 the product photos are
	 * appended after the notice's own images.
	 */
	private ArrayList<NoticeImage> imageList = new ArrayList<NoticeImage>();
	/**
	 * Only the notice's own LImage entries, copied before any product photos are added; this list
	 * is what the full-screen viewer receives.
	 */
	private ArrayList<NoticeImage> clickImages = new ArrayList<NoticeImage>();
	
	/**
	 * Starts from the server's FRemarkCount, goes up by one per successful comment, and decides
	 * whether goComments opens the list.
	 */
	private int commentCount = 0;
	
	/**
	 * Notice id from the "id" extra; spreadRedirect may replace it before a reload.
	 */
	private String nid;
	
	/**
	 * Raw notice map from the server; the page bridge reads it later, and the receipt branch of
	 * postNoticeTaskListener writes FIsReceipt into it.
	 */
	private HashMap<String,Object> content = new HashMap<String,Object>();
	
	// 是否主界面进入的通知详情
	private boolean isNoticeMain = false;
	
	private boolean isCanCollect = true;
	
	/**
	 * Where the screen was opened from: 0 leads back to AllGroupActivity and 1 to NoticeActivity;
	 * any other value leaves goClass unchanged.
	 */
	private int from = -1;
	
	/**
	 * Screen started by finishDetail before this one closes; null means just finish.
	 */
	private Class goClass = null;
	
	/**
	 * True when the logged-in user's id equals the notice's FPubUID; passed on to the sign-up
	 * list.
	 */
	private boolean isPubUser;
	
	/**
	 * Set once setWebView has run, so onNewIntent does not register the bridge and client a second
	 * time.
	 */
	private boolean isInitWebView = false;
	
	/**
	 * Kind code from the second element of the task result; it selects which page function
	 * postNoticeTaskListener calls.
	 */
	private int typeCode;
	
	/**
	 * Caller's permission to comment, combined with the server's FIsAllowRemark.
	 */
	private boolean isCanComment = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail_layout);
		
		// When init finishes early for an empty id, wvDetail stays null and the WebView setup is
		// skipped.
		init(getIntent());
		if(wvDetail != null)
			setWebView();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		init(intent);
		
		// A configured WebView only reloads the template when opened from NoticeActivity (from ==
		// 1); the finished load then fetches the notice again through getDetail.
		if(isInitWebView) {
			if(from == 1) {
				wvDetail.loadUrl("file:///android_asset/notice/notice_template.html");
			}
		} else {
			setWebView();
		}
	}
	
	private void init(Intent intent) {
		if(getIntent() != null) {
			nid = intent.getStringExtra("id");
			isNoticeMain = intent.getBooleanExtra("main", false);
			isCanCollect = intent.getBooleanExtra("collect", true);
			isCanComment = intent.getBooleanExtra("comment", true);
			from = intent.getIntExtra(Constant.S_NOTICE_DETAIL_FROM, -1);
		}
		
		// goClass is not reset here, so a later intent with another from value keeps the earlier
		// target.
		if(from == 0)
			goClass = AllGroupActivity.class;
		else if(from == 1)
			goClass = NoticeActivity.class;
		
		// An empty id closes the screen at once, before any view is bound.
		if(nid.equals("")){
			finishDetail();
		} else {
			wvDetail = (WebView)findViewById(R.id.wv_detail);
			
			titleView = (NoticeDetailTitleView)findViewById(R.id.title_view);
			// The title's back action and its comments action reuse the same paths as the back key
			// and the page's comment link.
			titleView.setParams(this, nid, new NoticeDetailTitleView.OnClickListener(){

				@Override
				public void onGoMoreComments() {
					goComments();
				}

				@Override
				public void onBack() {
					finishDetail();
				}
				
			},isCanCollect);
			
			addCommentView = (AddNoticeCommentView)findViewById(R.id.ancv_bottom);
			addCommentView.setParameter(nid,new AddNoticeCommentListener(){

				@Override
				public void onSucceed(String pid,String text) {
					// The counter is increased before being shown, so a notice with 2 comments
					// displays 3 after a successful post.
					titleView.setCommentCount(true,++commentCount);
					
					// text is spliced unquoted into the call, so it must already be a valid
					// JavaScript expression such as JSON.
					wvDetail.loadUrl("javascript:initComment("+text+",false,true)");
				}

				@Override
				public void onFail() {}
				
			},true);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		isInitWebView = true;
		
		WebSettings webSettings = wvDetail.getSettings();
		// Required for the javascript: URLs this class loads and for the page to reach the
		// noticejs bridge.
		webSettings.setJavaScriptEnabled(true);
		// Encoding used for pages that declare none, such as the local template if it lacks a
		// charset.
		webSettings.setDefaultTextEncodingName("gb2312");
		
		// Exposes runJavaScript to the page as window.noticejs; it is added before the template
		// loads so the first page can use it.
		wvDetail.addJavascriptInterface(new runJavaScript(), "noticejs");

		wvDetail.loadUrl("file:///android_asset/notice/notice_template.html");
		
		// loadUrl is asynchronous, so this client, attached after the call, still receives the
		// template's onPageFinished.
		WebViewClient wvc = new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// Every finished load, including each reload(), fetches the notice again; that is
				// how the reload calls elsewhere refresh the data.
				getDetail();
			}
		};
		
		wvDetail.setWebViewClient(wvc);
	}
	
	private void getDetail() {
		// Stays empty for a guest; the task receives the user id as its execute argument and the
		// notice id through its constructor.
		String uid = "";
		if(Globals.isLogin(this)) {
			uid =UserUtil.getFUID();
		}
		
		new GetNoticeInfoTask(new TaskBaseListener<Pair<Object,Integer>>(){

			@Override
			public void onTaskStart() {
				
			}

			@Override
			public void onTaskEnd() {
				
			}

			@Override
			public void onSuccess(Pair<Object,Integer> result) {
				// The notice is recorded as read as soon as any detail arrives, before the result
				// is parsed.
				writeRead();
				
				// 详情
				content = (HashMap<String, Object>)result.first;
				
				// Values arrive as generic objects and are parsed from their text; FRemarkCount
				// can be a float string, so "3.0" becomes 3.
				boolean canComment = Boolean.valueOf(content.get("FIsAllowRemark").toString());
				float fCommentCount = Float.valueOf(content.get("FRemarkCount").toString());
				commentCount = (int)fCommentCount;
				
				// The comment bar shows only when both the caller and the server allow comments.
				if(isCanComment && canComment)
					addCommentView.setVisibility(View.VISIBLE);
				else
					addCommentView.setVisibility(View.GONE);
				
				titleView.setLike(Boolean.valueOf(content.get("FIsCollect").toString()));
				titleView.setCommentCount(canComment, commentCount);

				isPubUser = UserUtil.getFUID().equals(content.get("FPubUID"));
				// The full detail map is serialized once and passed as a JavaScript object literal
				// to whichever init function the type selects.
				String noticeJson = JsonUtil.toJson(result.first);

				// The image lists are rebuilt only when LImage exists; otherwise images from an
				// earlier load stay in place.
				if(content.get("LImage") != null) {
					imageList.clear();
					clickImages.clear();
					ArrayList<HashMap<String,String>> images = (ArrayList<HashMap<String,String>>)content.get("LImage");
					
					for(int i = 0;i < images.size();i++) {
						NoticeImage image = new NoticeImage();
						image.setName(images.get(i).get("FUrl"));
						image.setUrl(images.get(i).get("FUrl"));
						imageList.add(image);
					}
					
					clickImages.addAll(imageList);
				}
				typeCode = result.second;
				// Codes 0 to 4 render as a plain notice with the current user id, 5 as an
				// activity, 6 as a vote, 7 as a survey and 8 as a sale; any other code renders
				// nothing.
				switch (result.second) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					wvDetail.loadUrl("javascript:initNotice("+noticeJson+",null,\""+UserUtil.getFUID()+"\")");
					break;
				case 5:
					wvDetail.loadUrl("javascript:initActive("+noticeJson+",true)");
					break;
				case 6:
					wvDetail.loadUrl("javascript:initVote("+noticeJson+",true)");
					break;
				case 7:
					wvDetail.loadUrl("javascript:initInverst("+noticeJson+",true)");
					break;
				case 8:
					wvDetail.loadUrl("javascript:initSale("+noticeJson+",true)");
					
					// 商品图片
					ArrayList<HashMap<String,String>> items = (ArrayList<HashMap<String,String>>)content.get("LProduct");
					if(items != null) {
						for(int i = 0;i < items.size();i++) {
							NoticeImage image = new NoticeImage();
							image.setName(items.get(i).get("FPhotoURL"));
							image.setUrl(items.get(i).get("FPhotoURL"));
							imageList.add(image);
						}
					}
					break;
				default:
					break;
				}
				
				// Images load on their own over Wi-Fi, or otherwise when the autoLoadImg
				// preference is on, which defaults to false.
				boolean isAutoLoadImage = Globals.isWIFIConnection(NoticeDetailActivity.this);
				
				if(!isAutoLoadImage) {
					WebData.getInstance();
					isAutoLoadImage = WebData.getSharedPreferences().getBoolean("autoLoadImg", false);
				}
				
				// The panel is created before any image is sent, so each showImage call below has
				// a slot to fill.
				wvDetail.loadUrl("javascript:creatImagPanel("+isAutoLoadImage+")");
				
				for(int i = 0;i < imageList.size();i++) {
					showImage(i,isAutoLoadImage);
				}
			}

			@Override
			public void onPasswordError() {}

			@Override
			public void onNoWeb() {
				// The error text is JSON-encoded so it reaches initNotice as a string literal,
				// together with the notice id and user id.
				wvDetail.loadUrl("javascript:initNotice("+JsonUtil.toJson(getString(R.string.string_net_err))+",\""+nid+"\",\""+UserUtil.getFUID()+"\")");
				showToastLong(R.string.string_net_err);
			}

			@Override
			public void onFail(String errMsg) {
				wvDetail.loadUrl("javascript:initNotice("+JsonUtil.toJson(errMsg)+",\""+nid+"\",\""+UserUtil.getFUID()+"\")");
				showToastLong(errMsg);
			}
			
		},nid).execute(uid);
	}

	/**
	 * Runs on the UI thread: it records the id in the NoticeRead table, using sqlEscapeString to
	 * quote the id inside the where clause, then refreshes the main notice list when opened from
	 * there.
	 */
	private void writeRead() {
		runOnUiThread(new Runnable(){
			public void run() {
				MainDbAdater.getInstance().insertOrUpdata(
						"NoticeRead",
						new String[]{"NoticeID"},
						new String[]{nid},
						"NoticeID="+DatabaseUtils.sqlEscapeString(nid)
				);
				
				if(isNoticeMain)
					NoticeActivity.notifyAdapter();
			}
		});
	}
	
	/**
	 * position indexes imageList and is passed on so the loaded picture lands in the matching slot
	 * of the page panel.
	 */
	private void showImage(int position,boolean isAuto) {
		new ShowImageView(this).setWebPicture(wvDetail, imageList.get(position).getUrl(), position,isAuto);
	}
	
	/**
	 * Guests are sent to login; a logged-in user sees the comment list only when commentCount is
	 * above zero, otherwise a toast.
	 */
	private void goComments() {
		if(!Globals.isLogin(this)) {
			Intent intent = new Intent(this,LoginRegActivity.class);
			startActivity(intent);
		} else {
			if(commentCount > 0) {
				Intent intent = new Intent(this,NoticeCommentsActivity.class);
				intent.putExtra("isMy", false);
				intent.putExtra("id", nid);
				startActivity(intent);
			} else {
				showToastLong(R.string.string_no_comment);
			}
		}
	}

	/**
	 * Shared by the vote, receipt, survey and cancel posts; each success re-renders the page by
	 * typeCode.
	 */
	private PostNoticeTaskListener postNoticeTaskListener = new PostNoticeTaskListener(){
		@Override
		public void onTaskStart() {
			showDialogByRes(R.string.string_submitting);
		}
		@Override
		public void onTaskEnd() {
			dimissDialog();
		}
		@Override
		public void onSuccess(Object retObject) {
			switch (typeCode) {
			case 5:
				wvDetail.loadUrl("javascript:initActive("+retObject.toString()+",false)");
				break;
			case 6:
				wvDetail.loadUrl("javascript:initVote("+retObject.toString()+",false)");
				break;
			case 7:
				wvDetail.loadUrl("javascript:initInverst("+retObject.toString()+",false)");
				break;
			// Receipt confirmations on codes 0 to 4 land here: the map is marked as receipted and
			// re-rendered from local data, not from the server reply.
			default:
				content.put("FIsReceipt", true);
				wvDetail.loadUrl("javascript:initNotice("+JsonUtil.toJson(content)+",null,\""+UserUtil.getFUID()+"\")");
				break;
			}
		}
		@Override
		public void onPasswordError() {
			Globals.hintLoginShow(NoticeDetailActivity.this);
		}
		@Override
		public void onNoWeb() {
			showToastLong(R.string.string_net_err);
		}
		@Override
		public void onFail(String errMsg) {
			showToastLong(errMsg);
		}
		@Override
		public void onFail(String errMsg, List<String> content) {
			showToastLong(errMsg);
			wvDetail.reload();
		}
	};
	
	/**
	 * Methods called from page script as noticejs; WebView runs these calls on a background
	 * thread, so each one posts its work to the UI thread.
	 */
	final class runJavaScript {
		public void getImgById(final String id){
			runOnUiThread(new Runnable(){
				public void run() {
					// id must be a decimal integer string; anything else throws
					// NumberFormatException.
					int iId = Integer.valueOf(id).intValue();
					showImage(iId, true);
				}
			});
		}
		
		public void commentRedirect() {
			runOnUiThread(new Runnable(){
				public void run() {
					goComments();
				}
			});
		}
		
		public void spreadRedirect(final String id,final String url) {
			runOnUiThread(new Runnable(){
				public void run() {
					// Records the click (kind 2) with the target id, the detailAddress preference,
					// the user id and the app name before navigating.
					PostClickTask task = new PostClickTask(2);
					task.execute(id,
							WebData.getInstance().getSharedPreferences().getString("detailAddress", ""),
							UserUtil.getFUID(),getString(R.string.app_name));
					
					// A blank url replaces nid and reloads, so the next getDetail fetches the
					// linked notice in this same screen; any other url opens in
					// NoticeWebViewActivity.
					if(url == null || url.trim().equals("")) {
						nid = id;
						wvDetail.reload();
					} else {
						Intent intent = new Intent(NoticeDetailActivity.this,NoticeWebViewActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("id", id);
						startActivity(intent);
					}
				}
			});
		}
		
		public void saleRedirect(final String sid,final String url) {
			runOnUiThread(new Runnable(){
				public void run() {
					// Records a sale click (kind 1) with this notice and the item id; the url is
					// opened whether or not it is blank.
					PostClickTask task = new PostClickTask(1);
					task.execute(
							nid,
							sid,
							WebData.getInstance().getSharedPreferences().getString("detailAddress", ""),
							UserUtil.getFUID(),getString(R.string.app_name)
					);
					
					Intent intent = new Intent(NoticeDetailActivity.this,NoticeWebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			});
		}
		
		public void sureListRedirect() {
			runOnUiThread(new Runnable(){
				public void run() {
					// FPartCount may be a float string, so it is truncated, for example "12.0"
					// becomes 12.
					float count = Float.valueOf(content.get("FPartCount").toString());
					Intent intent = new Intent(NoticeDetailActivity.this,NoticeActiveSignActivity.class);
					intent.putExtra("nid", nid);
					intent.putExtra("isPub", isPubUser);
					intent.putExtra("count", (int)count);
					startActivity(intent);
				}
			});
		}
		
		/**
		 * Guests go to login; otherwise the whole content map and the sign-up settings go to the
		 * sign-up form, whose result returns to onActivityResult under request code 0.
		 */
		public void submitActive() {
			runOnUiThread(new Runnable(){
				public void run() {
					if(!Globals.isLogin(NoticeDetailActivity.this)) {
						Intent intent = new Intent(NoticeDetailActivity.this,LoginRegActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(NoticeDetailActivity.this,NoticeActivePostActivity.class);
						
						String items = "";
						String describe = "";
						
						intent.putExtra("content", content);
						
						// Absent items or memo are sent as empty strings rather than null.
						if(content.get("LItems") != null)
							items = JsonUtil.toJson(content.get("LItems"));
						if(content.get("FItemMemo") != null)
							describe = content.get("FItemMemo").toString();
						
						intent.putExtra("items", items);		// 规格类型列表
						intent.putExtra("itemCode", (int)Float.valueOf(content.get("FItemCode").toString()).floatValue());		// 模式
						intent.putExtra("haveCount", Boolean.valueOf(content.get("FIsUseNumber").toString()));				// 是否有购买数量
						intent.putExtra("maxSelect", (int)Float.valueOf(content.get("FItemMax").toString()).floatValue());	// 最多选择
						intent.putExtra("describe", describe);																// 描述
						intent.putExtra("isFirst", Boolean.valueOf(content.get("FIsFirstSelect").toString()));				// 先到先得
						intent.putExtra("nid", nid);																		// id
						
						startActivityForResult(intent, 0);
					}
				}
			});
		}
		
		/**
		 * 提交投票数据
		 * @param itemMode
		 * 				模式
		 * @param items
		 * 				提交数据
		 * @param state
		 * 				选择是否完整(0:完整)
		 */
		public void submitVote(final int itemMode,final String items,final int state) {
			runOnUiThread(new Runnable(){
				public void run() {
					if(!Globals.isLogin(NoticeDetailActivity.this)) {
						Intent intent = new Intent(NoticeDetailActivity.this,LoginRegActivity.class);
						startActivity(intent);
					} else {
						// A complete selection is posted; an incomplete one only shows a warning
						// toast.
						if(state == 0) {
							new PostNoticeFunctionTask(
									"PostNoticeVoteV95",
									new String[]{"uid","pass","nid","itemMode","items"},
									postNoticeTaskListener).execute(
											UserUtil.getFUID(),
											UserUtil.getFPassword(),
											nid,
											String.valueOf(itemMode),
											items);
						} else {
							Toast.makeText(NoticeDetailActivity.this, "操作失败，请选择完整后再提交。", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
		/**
		 * Posts a read receipt for the current nid; the id passed in by the page is not used.
		 */
		public void submitReadBack(final String id){
			runOnUiThread(new Runnable(){
				public void run() {
					if(!Globals.isLogin(NoticeDetailActivity.this)) {
						Intent intent = new Intent(NoticeDetailActivity.this,LoginRegActivity.class);
						startActivity(intent);
					} else {
						new PostNoticeFunctionTask(
								"PostNoticeReceiptV95",
								new String[]{"uid","pass","nid"},
								postNoticeTaskListener).execute(
										UserUtil.getFUID(),
										UserUtil.getFPassword(),
										nid);
					}
				}
			});
		}
		public void readBackList(){
			runOnUiThread(new Runnable(){
				public void run() {
					Intent intent = new Intent(NoticeDetailActivity.this,NoticeReceiptActivity.class);
					intent.putExtra("nid", nid);
					startActivity(intent);
				}
			});
		}
		/**
		 * The reload runs getDetail again through onPageFinished.
		 */
		public void reloadNotice(final String id){
			runOnUiThread(new Runnable(){
				public void run() {
					wvDetail.reload();
				}
			});
		}
		
		/**
		 * 提交调查数据
		 * @param quests
		 * 				调查问题
		 * @param state
		 * 				选择是否完整(0:完整)
		 */
		public void submitInverst(final String quests,final int state) {
			runOnUiThread(new Runnable(){
				public void run() {
					if(!Globals.isLogin(NoticeDetailActivity.this)) {
						Intent intent = new Intent(NoticeDetailActivity.this,LoginRegActivity.class);
						startActivity(intent);
					} else {
						// A complete answer set is posted; anything else shows the same warning
						// toast as the vote.
						if(state == 0) {
							new PostNoticeFunctionTask(
									"PostNoticeInvestV95",
									new String[]{"uid","pass","nid","quests"},
									postNoticeTaskListener).execute(
											UserUtil.getFUID(),
											UserUtil.getFPassword(),
											nid,
											quests);
						} else {
							Toast.makeText(NoticeDetailActivity.this, "操作失败，请选择完整后再提交。", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
		
		public void cancelActive() {
			runOnUiThread(new Runnable(){
				public void run() {
					// The cancellation is posted only after the user confirms the dialog.
					new NormalTextDialog(NoticeDetailActivity.this,R.style.MyDialog,"确定撤销报名吗？","确定","取消",new DialogListener(){
						public void onPositive() {
							new PostNoticeFunctionTask(
									"PostNoticeCancelActV95",
									new String[]{"uid","pass","nid"},
									postNoticeTaskListener).execute(
											UserUtil.getFUID(),
											UserUtil.getFPassword(),
											nid);
						}
						public void onNegative() {}
					}).show();
				}
			});
		}
		
		public void lookImg(final String id){
			runOnUiThread(new Runnable(){
				public void run() {
					Intent intent = new Intent(NoticeDetailActivity.this,NoticeImageActivity.class);
					Bundle bundle = new Bundle();
					// The page's id is the start position in clickImages; a non-numeric id throws
					// NumberFormatException.
					bundle.putInt("position", Integer.valueOf(id));
					bundle.putParcelableArrayList("images", clickImages);
					
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a confirmed result from the sign-up form started in submitActive re-renders the
		// activity view, using the "content" extra as the page data.
		if(resultCode == RESULT_OK && requestCode == 0) {
			wvDetail.loadUrl("javascript:initActive("+data.getStringExtra("content")+",false)");
		}
	}
	
	/**
	 * Hides the keyboard, opens goClass when one is set, then closes this screen.
	 */
	private void finishDetail() {
		hideIMM();
		
		if(goClass != null) {
			startActivity(new Intent(this,goClass));
		}
		
		finish();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
		// The back key always goes through finishDetail, so the parent screen chosen by from is
		// opened first.
		case KeyEvent.KEYCODE_BACK:
			finishDetail();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}
	
	private void hideIMM() {
		// addCommentView is null when init left early for an empty id.
		if(addCommentView == null)
			return;
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(addCommentView.getWindowToken(), 0);
	}
}
