/*
 * Builds a notice from a title, a summary, a body with inline images, an optional title image, a
 * category, a scope, a notification mode, a read-receipt mode and a target site, then previews or
 * submits it. The spinner handlers turn selections into the integer codes type, range, notice and
 * receipt. The type code also picks which sites loadSite reads from the local tbJoinSite table and
 * which option rows are shown. Images from the camera or gallery come back through
 * onActivityResult, are shrunk into JPEG files under DEFAULT_IMGSAVE_PATH and are embedded in the
 * body as [IMG]path[/IMG] markers. dealWithData turns the body into HTML with numbered image
 * placeholders and fills an AuxNoticeInfo for NoticePreviewActivity or an AuxNoticePost for
 * PostNoticeTask, whose outcome mInterface handles. The isPreview and isTitleIMG flags must be set
 * before the task or picker starts, because the later callbacks read them.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostNoticeTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxNoticeImage;
import com.android.KnowingLife.dto.AuxNoticeInfo;
import com.android.KnowingLife.dto.AuxNoticePost;
import com.android.KnowingLife.interfaces.EditDialogListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.PictureUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife.widget.EditDialog;
import com.android.KnowingLife.widget.SmiliesEditText;
import com.android.KnowingLife_CYKX.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图文编辑界面
 *
 */
public class NoticeWriteArticleActivity extends BaseActivity implements OnClickListener, OnItemSelectedListener {
	
	/**
	 * Body editor; its text carries the [IMG]path[/IMG] markers that onActivityResult inserts and
	 * that dealWithData and getlenth parse.
	 */
	private SmiliesEditText et_text;
	EditText et_title,et_summary;
	Spinner sp_notice,sp_receipt;
	LinearLayout ln_notice,ln_receipt;
	/**
	 * Screen size in pixels, read in initView; zipImage caps inline images at half of width.
	 */
	int width,height;
	/**
	 * Filled by dealWithData only when submitting, then handed to PostNoticeTask.
	 */
	AuxNoticePost noticeData;
	
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Compared with resultCode in onActivityResult; zero is Activity.RESULT_CANCELED, so a
	 * cancelled camera, gallery or crop screen leaves the form unchanged.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Directory where zipImage and compressImage write their JPEGs; deleteCache removes it on
	 * confirmed exit and after a successful post.
	 */
	public static String DEFAULT_IMGSAVE_PATH = "/sdcard/Android/data/com.android.KnowingLife/smartIMG/";
	/**
	 * Content URI that pickAndSaveImage creates for the camera to write into; onActivityResult
	 * uses it when the result Intent carries no data URI.
	 */
	Uri photoUri;
	Button iv_preview;
	private int RESULT_LOAD_IMAGE = 333;
	/**
	 * type is the sp_type position plus one (1 to 4) and indexes loadSite's column array; range is
	 * the position plus one; notice and receipt are the raw positions.
	 */
	int type = 1,range = 1,notice = 0,receipt = 0;
	TextView tv_to,tv_edit_sms;
	int[] value_team = {type,range,notice,receipt};
	/**
	 * toSite is the chosen site code. An empty string means no site has been picked yet, and
	 * "limited" means loadSite found no site for this type. Submit refuses both values.
	 */
	String toSite = "",toSiteName = "";
	/**
	 * SMS text from inputMsg; it is sent only when notice is 2 or 3.
	 */
	private String smsContent = "";
	LinearLayout ln_range;
	EditDialog editDialog;
	
	/**
	 * Preview model built by dealWithData when isPreview is true.
	 */
	AuxNoticeInfo mNotice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and its layout set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.write_sm_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.i_title);
		initView();
		// loadSite writes to tv_to, so it has to run after initView has found the views.
		loadSite();
	}
	
	/**
	 * 数据操作
	 *
	 */
	 class dealWithData extends AsyncTask<Void, Void, String>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialogByStr(getString(R.string.string_deal_data));
		}

		/**
		 * Converts the body to HTML. For example, the text Hi[IMG]/a.jpg[/IMG]yo becomes a
		 * paragraph whose content is split on [IMG] into the parts before and after the marker.
		 * The first part is copied as is. The second is split on [/IMG] into /a.jpg and yo, so the
		 * output reads Hi<--img0-->yo plus the closing tag, and one AuxNoticeImage tagged
		 * <--img0--> is recorded.
		 */
		@Override
		protected String doInBackground(Void... params) {
			try{
				StringBuffer sb = new StringBuffer();
				String detail = "<p>"+getString(R.string.string_spaces)+et_text.getText().toString()+"</p>";
				String[] arr = null;
				if(detail.contains("[IMG]"))
					 arr = detail.split("\\[IMG\\]");
				noticeData = new AuxNoticePost();
				mNotice = new AuxNoticeInfo();
				if(arr!=null)
				{
					ArrayList<AuxNoticeImage> dto = new ArrayList<AuxNoticeImage>();
					sb.append(arr[0]);
					int count = 0;
					for(int i=0;i<arr.length;i++)
					{
						if(arr[i].contains("[/IMG]"))
						{
							AuxNoticeImage img = new AuxNoticeImage();
							// A limit of -1 keeps the trailing empty piece, so sonarr[1] exists
							// even when an image marker ends the body.
							String[] sonarr = arr[i].split("\\[\\/IMG\\]",-1);
							sb.append("<--img"+count+"-->");
							sb.append(sonarr[1]);
							img.setFTagName("<--img"+count+"-->");
							// A preview keeps the local file path. A submit replaces it with
							// PictureUtil.bitmapToString of that file, which is the image payload
							// of the post.
							if(isPreview)
							{
								img.setFUrl(sonarr[0]);
							}
							else
							{
								String currentImg = PictureUtil.bitmapToString(sonarr[0]);
								img.setFUrl(currentImg);
							}
							dto.add(img);
							count++;
						}	
					}
					if(isPreview)
						mNotice.setLImage(dto);
					else
						noticeData.setLContentImage(dto);
				}
				else
				{
					if(isPreview)
						mNotice.setLImage(new ArrayList<AuxNoticeImage>());
					else
						noticeData.setLContentImage(new ArrayList<AuxNoticeImage>());
				}
				// sb stays empty only when the body has no [IMG] marker, so the plain paragraph is
				// kept.
				if(!sb.toString().equals(""))
					detail = sb.toString();
				
				if(!isPreview)
				{
					noticeData.setDTitleImage(titleImage);
					noticeData.setFContent(detail);
					noticeData.setFNoticeCode(notice);
					noticeData.setFReadCode(receipt);
					noticeData.setFSCode(toSite);
					noticeData.setFScopeCode(range);
					
				// Only notice codes 2 and 3 carry an SMS memo; the sp_notice handler asks for the
				// text with inputMsg in exactly those cases.
				if(notice==2||notice==3){noticeData.setFSMSMemo(smsContent);}
				else{noticeData.setFSMSMemo("");}
					
				noticeData.setFSummary(et_summary.getText().toString());
				noticeData.setFTitle(et_title.getText().toString());
				noticeData.setFTypeCode(type);
				}
				else
				{
					mNotice.setFContent(detail);
					mNotice.setFIsAllowRemark(false);
					mNotice.setFNID(UserUtil.getFUID());
					mNotice.setFPubTime(Globals.getNow(""));
					mNotice.setFPubUID(UserUtil.getFUID());
					mNotice.setFPubUserName(UserUtil.getFUserName());
					mNotice.setFReadBackCode(0);					
					mNotice.setFReadCount(0);
					mNotice.setFRemarkCount(0);				
					mNotice.setFSCode(toSite);
					mNotice.setFSName(toSiteName);
					mNotice.setFTitle(et_title.getText().toString());
					mNotice.setFTypeCode(type);
				}
			}catch(Exception e){
				e.printStackTrace();
				return "啊哦，上传失败，您可尝试删除些图片再进行上传";
			}
						return ""; 
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dimissDialog();
			// On success the flow branches on isPreview, which the button handler set before
			// execute: a preview opens the preview screen with mNotice, and a submit starts the
			// upload whose callbacks go to mInterface.
			if(result.equals(""))
			{
				if(isPreview)
				{
					Intent it = new Intent(NoticeWriteArticleActivity.this,NoticePreviewActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("notice", mNotice);
					it.putExtras(b);
					startActivity(it);
				}
				else
				{
					new PostNoticeTask(NoticeWriteArticleActivity.this,mInterface,noticeData).execute();
				}
			}	
			else
			{
				showToastLong(result);
			}		
		}
		
	}
	
	private void initView() {
		TextView txtTitle = (TextView)findViewById(R.id.title);
		txtTitle.setText(R.string.string_send_media);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exitAlert();
			}
		});
		iv_preview = (Button)findViewById(R.id.iv_preview);
		iv_preview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks the pick as the title image, so the picked photo goes through the crop
				// screen and ends up in titleImage instead of the body.
				isTitleIMG = true;
				DialogPrompt();
			}
		});
		
		tv_edit_sms = (TextView)findViewById(R.id.tv_edit_sms);
		tv_edit_sms.setOnClickListener(this);
		tv_to = (TextView)findViewById(R.id.tv_to);
		tv_to.setOnClickListener(this);
		Button btn_preview = (Button)findViewById(R.id.btn_preview);
		btn_preview.setOnClickListener(this);
		Button btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		et_title = (EditText)findViewById(R.id.et_title);	

		et_text = 	(SmiliesEditText)findViewById(R.id.et_text);	
		et_text.setContext(this);
		ImageView iv_insert = (ImageView)findViewById(R.id.iv_insert);	
		ImageView iv_n = (ImageView)findViewById(R.id.iv_n);	
		iv_insert.setOnClickListener(this);
		iv_n.setOnClickListener(this);
		final TextView tv_refer = (TextView)findViewById(R.id.tv_refer);	
		tv_refer.setVisibility(View.GONE);
		et_summary = (EditText)findViewById(R.id.et_summary);	
		et_summary.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Hints for the summary length. From 1 to 9 characters the hint shows how many
				// more are needed to reach 10 (4 typed shows 6); from 11 to 49 it shows how many
				// remain up to 50 (30 typed shows 20). Exactly 0, 10 or 50 and more hide it.
				int slen = s.length();
				int rest = 50 - s.length();
				if(slen<10&&slen>0){
					tv_refer.setVisibility(View.VISIBLE);
					tv_refer.setText(getString(R.string.string_stil_need_input)+(10-slen)+getString(R.string.string_tips));
				}
				else if(slen>10&&slen<50)
				{
					tv_refer.setVisibility(View.VISIBLE);
					tv_refer.setText(getString(R.string.string_stil_input)+(rest)+getString(R.string.string_tips));
				}else{
					tv_refer.setVisibility(View.GONE);
				}
			}
		});
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
         width = wm.getDefaultDisplay().getWidth();
         height = wm.getDefaultDisplay().getHeight();
		ln_range = (LinearLayout)findViewById(R.id.ln_range);
		Spinner sp_type = (Spinner)findViewById(R.id.sp_type);
		Spinner sp_range = (Spinner)findViewById(R.id.sp_range);
		sp_notice = (Spinner)findViewById(R.id.sp_notice);
		sp_receipt = (Spinner)findViewById(R.id.sp_receipt);
		ln_notice = (LinearLayout)findViewById(R.id.ln_notice);
		ln_receipt = (LinearLayout)findViewById(R.id.ln_receipt);
		String[] arr_type = getResources().getStringArray(R.array.arr_send_type);
		String[] arr_range = getResources().getStringArray(R.array.arr_range);
		String[] arr_notice = getResources().getStringArray(R.array.arr_notice);
		String[] arr_receipt = getResources().getStringArray(R.array.arr_receipt);
		setAdapter(arr_receipt,sp_receipt);
		setAdapter(arr_notice,sp_notice);
		setAdapter(arr_range,sp_range);
		setAdapter(arr_type,sp_type);
		// Position 3 is the fourth type, so onItemSelected sets type to 4 when this selection is
		// reported.
		sp_type.setSelection(3);
		sp_notice.setOnItemSelectedListener(this);
		sp_range.setOnItemSelectedListener(this);
		sp_receipt.setOnItemSelectedListener(this);
		sp_type.setOnItemSelectedListener(this);
	}
	

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatches on the spinner's view id, because one listener serves all four spinners.
		switch (parent.getId()) {
		case R.id.sp_type:
			// The site list depends on type, so the old choice is cleared and loadSite picks again
			// at the end of this case.
			toSite = "";
			type = position+1;
			switch (type) {
			case 1:
				ln_range.setVisibility(View.VISIBLE);
				ln_receipt.setVisibility(View.VISIBLE);
				ln_notice.setVisibility(View.VISIBLE);
				// Changing sp_notice's selection also reports back to this listener, which sets
				// notice from the position again.
				sp_notice.setSelection(1);
				notice = 1;
				break;
			case 2:
				ln_range.setVisibility(View.VISIBLE);
				ln_notice.setVisibility(View.VISIBLE);
				ln_receipt.setVisibility(View.VISIBLE);
				sp_notice.setSelection(0);
				notice = 0;
				break;
			case 3:
				ln_range.setVisibility(View.VISIBLE);
				ln_receipt.setVisibility(View.GONE);
				ln_notice.setVisibility(View.VISIBLE);
				sp_notice.setSelection(0);
				sp_receipt.setSelection(0);
				notice = 0;
				receipt = 0;
				break;
			case 4:
				// Type 4 hides scope, notification and receipt and forces their defaults: range 1,
				// notice 0 and receipt 0.
				ln_range.setVisibility(View.GONE);
				sp_receipt.setSelection(0);
				((Spinner)findViewById(R.id.sp_range)).setSelection(0);
				ln_notice.setVisibility(View.GONE);
				ln_receipt.setVisibility(View.GONE);
				sp_notice.setSelection(0);
				notice = 0;
				receipt = 0;
				range = 1;
				break;
			default:
				break;
			}
			loadSite();
			break;
		case R.id.sp_range:
			range = position + 1;
			break;
		case R.id.sp_notice:
			notice = position;
			// Notice positions 2 and 3 need SMS text. Any other position drops saved text and
			// hides the edit link.
			if(notice==2||notice==3)
			{
				inputMsg();
			}
			else
			{
				smsContent = "";
				tv_edit_sms.setVisibility(View.GONE);
			}
			break;
		case R.id.sp_receipt:
			receipt = position;
			break;
		default:
			break;
		}
	}

	/**
	 * Opens an EditDialog prefilled with the current smsContent. Confirming with empty text keeps
	 * the dialog open and shows a toast. Cancelling while no text is saved resets sp_notice to
	 * position 0, and through onItemSelected that sets notice back to 0.
	 */
	private void inputMsg() {
		editDialog = new EditDialog(NoticeWriteArticleActivity.this, R.style.MyDialog,getString(R.string.string_edit_prompt), smsContent, new EditDialogListener() {
			
			@Override
			public void onEditSure(String content) {
				if(!content.equals(""))
				{
					smsContent = content;
					editDialog.dismiss();
					tv_edit_sms.setVisibility(View.VISIBLE);
				}
				else
				{
					tv_edit_sms.setVisibility(View.GONE);
					showToastLong(R.string.string_input_sms_content);
				}
			}
			
			@Override
			public void onEditCancel() {
				if(smsContent.equals(""))
				{
					showToastLong(R.string.string_tips_a);
					sp_notice.setSelection(0);
					tv_edit_sms.setVisibility(View.GONE);
				}
				editDialog.dismiss();
			}
		},180);
		editDialog.show();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * The selection is set to 0 before the adapter is attached, so each spinner starts on its
	 * first item.
	 */
	private ArrayAdapter<String> setAdapter(String[] arr,Spinner sp)
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, arr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setSelection(0);
		sp.setAdapter(adapter);
		return adapter;
		}

	@SuppressLint("InlinedApi") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in this order: the title is not empty; the body (without image markers) and
		// the summary are not both under 10 characters; a non-empty summary has at least 10
		// characters; a real site is chosen. For example, a 20-character body with an empty
		// summary passes the length checks.
		case R.id.btn_submit:
					if(et_title.getText().toString().equals(""))
					{
						et_title.requestFocus();
						showToastLong(R.string.string_insert_title);
					}
					else if(getlenth(et_text.getText().toString())<10&&et_summary.getText().toString().length()<10)
					{
						showToastLong(R.string.string_lack_summary);
					}
					else
					{
						if(et_summary.getText().toString().length()>0&&et_summary.getText().toString().length()<10)
							showToastLong(R.string.string_too_short);
						else
							if(toSite.equals(""))
							{
								showToastLong(R.string.string_select_send_to);
							}
							else if(toSite.equals("limited"))
							{
								showToastLong(R.string.string_no_permission_send);
							}
							else
							{
								// isPreview is set before execute because doInBackground and
								// onPostExecute read it.
								isPreview = false; 
								new dealWithData().execute();
							}		
					}		
			break;
		case R.id.btn_preview:
			// Preview checks only the title and the summary length; it needs no site and no
			// minimum body length.
			if(et_title.getText().toString().equals(""))
				{
					et_title.requestFocus();
					showToastLong(R.string.string_insert_title);
				}
			else
				{
					if(et_summary.getText().toString().length()>0&&et_summary.getText().toString().length()<10)
					{
						showToastLong(R.string.string_too_short);
					}
					else
					{
						isPreview = true; 
						new dealWithData().execute();
					}
				}
		break;
		case R.id.tv_to:
			showSiteListAlert();
			break;
		case R.id.tv_edit_sms:
			inputMsg();
			break;
		case R.id.iv_insert:
			// An inline image: the result is inserted into the body, not used as the title image.
			isTitleIMG = false;
			DialogPrompt();
			break;
		case R.id.iv_n:
			et_text.insertEnter();
			break;
		default:
			break;
	
		}
	}
	
	/**
	 * Counts the characters a reader would see. It removes each [IMG]...[/IMG] span, paragraph
	 * tags and newlines. For example, ab[IMG]/x.jpg[/IMG]c followed by a newline gives abc, so the
	 * result is 3.
	 */
	int getlenth(String str)
	{
		String mstr = str;
		StringBuffer sb = new StringBuffer();
		String[] arr = null;
		if(mstr.contains("[IMG]"))
			 arr = mstr.split("\\[IMG\\]");
		if(arr!=null)
		{
			sb.append(arr[0]);
			for(int i=0;i<arr.length;i++)
			{
				if(arr[i].contains("[/IMG]"))
				{
					sb.append(arr[i].split("\\[\\/IMG\\]",-1)[1]);
				}	
			}
		}
		else
		{
			sb.append(mstr);
		}
		try{
			mstr = sb.toString().replace("</p>", "").replace("<p>  ", "").replace("\n", "");
		}catch(Exception e){
			e.printStackTrace();
			mstr = sb.toString();
		}
		return mstr.length();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			// Uses the result Intent's data URI, else the camera's photoUri. It then reads the
			// file path from the MediaStore DATA column, and the last row of the cursor wins.
			Uri uri=null;
			String path="";
			if(data!=null)
			{
			if(data.getData()!=null)
			{
			uri = data.getData();
			}}
			if(uri==null)
			{
			if(photoUri!=null)
				{
					uri = photoUri;
				} 
			}
			// uri is already set to photoUri whenever photoUri is non-null, so this test comes
			// down to uri being non-null.
			if(uri!=null||photoUri!=null)
			{
			Cursor cursor =getContentResolver().query(uri, null, null, null, null); 
			if (cursor != null) 
			{ 
				try {
				while (cursor.moveToNext()){
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			} 
				} finally {
				cursor.close(); 
				}
			} 
			}
			if (resultCode != NONE) {
				// 照相
				if (requestCode == PHOTOHRAPH) {	
					if(isTitleIMG)
						startPhotoZoom(uri);
					else
						requestCode = PHOTORESOULT;				
				}
				// 读取相册缩放图片
				if (requestCode == PHOTOZOOM) {
				startPhotoZoom(data.getData());
				}
				// 处理结果
				if (requestCode == PHOTORESOULT) {
					Bitmap photo;
					String newPath ;
					if(isTitleIMG)
					{
						// The crop screen returns the bitmap in the data extra because
						// startPhotoZoom asks for return-data. compressImage saves it at about 10
						// KB, getSmallBitmap reloads it, and the encoded string becomes
						// titleImage.
						Bundle extras = data.getExtras();	
						if (extras != null) {
						photo = extras.getParcelable("data");
						photo = PictureUtil.getSmallBitmap(compressImage(photo, 10));
						Drawable drawable = new BitmapDrawable(photo);
						iv_preview.setBackgroundDrawable(drawable);
						titleImage = Globals.bitmaptoString(photo);
						iv_preview.setText("");
					}
					}
					else{

						// Inline images are loaded from the MediaStore path and must be at least
						// 400 pixels wide and 200 high; otherwise an explanatory dialog is shown
						// instead.
						photo = PictureUtil.getSmallBitmap(path);
						int iw = photo.getWidth();
						int ih = photo.getHeight();
						if(iw>=400&&ih>=200){
						// zipImage returns two saved versions of the same picture. An empty path
						// counts as a failed save: both empty gives an error toast, one empty uses
						// the other, and two paths keep the smaller file.
						List<String> address =	zipImage(photo);
						if(address.get(0).equals("")&&address.get(1).equals("")){ //为空的话，显示错误
							showToastLong("sorry，图片加载不出来哦");
						}else{
							if(address.get(0).equals("")||address.get(1).equals("")) //若有一个为空，返回不为空的那个
							{
							if(address.get(0).equals(""))
								newPath = address.get(1);
							else
								newPath = address.get(0);
							}
							else
								newPath  = selectPicture(address.get(0), address.get(1));
							photo = PictureUtil.getSmallBitmap(newPath);							
							BitmapDrawable d =new BitmapDrawable(getResources(), photo);
							// The marker holds the file path that dealWithData later turns into a
							// placeholder and image entry, and the drawable is what the editor
							// displays.
							et_text.insertIcon("[IMG]"+newPath+"[/IMG]", d);
					}
						
					}
					else
					{
						Globals.showdlg(this, "提示",
								"为了让图片有更好的显示效果，我们对图片有最低要求:宽度400像素以上，高度200像素以上。");
					}
					}
					
				}														
			}
	
		}catch(Exception e){

			showToastLong("啊哦，图片加载不出来哦");
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserts a new MediaStore image row titled with the current time, and the camera writes the
	 * full-size photo into that URI.
	 */
	void pickAndSaveImage() {
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		ContentValues values = new ContentValues();
		// 文件名字按当前时间戳保存
		values.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis());
		photoUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, PHOTOHRAPH);

	}
	
	/**
	 * Returns the smaller of the two files; when their sizes are equal, path1 wins. File.length
	 * gives 0 for a file that does not exist.
	 */
	String selectPicture(String path1, String path2)
	{
		File file1 = new File(path1);
		long file1length = file1.length();
		File file2 = new File(path2);
		long file2length = file2.length();
		if(file1length<=file2length)
			return path1;
		else
			return path2;
	}
	
	/**
	 * Targets half the screen width and keeps the aspect ratio, and never upscales. For example, a
	 * 1080-pixel screen and a 2000x1500 image give 540 by 540*0.75, so 540x405. Integer division
	 * makes a 1081 screen also give 540.
	 */
	List<String> zipImage(Bitmap bp){
		float newwidth = width*1/2 ;
		float iw = bp.getWidth();
		float ih = bp.getHeight();
		float scale = ih/iw;
		float newheight = newwidth*scale;
		int mWidth,mHeight;
		if(iw<newwidth)
			mWidth = (int)iw;
		else
			mWidth = (int) newwidth;
		if(ih<newheight)
			mHeight = (int)ih;
		else
			mHeight = (int)(newheight);
		// extractThumbnail center-crops to the requested size. Because the size keeps the source
		// ratio, almost nothing is cut off.
		Bitmap bitmap = ThumbnailUtils.extractThumbnail(bp,mWidth,mHeight);
		String path1 = PictureUtil.savePicToSdcard(bitmap, DEFAULT_IMGSAVE_PATH, System.currentTimeMillis()+".jpg");
		// The second version is the same thumbnail recompressed to at most about 100 KB.
		String path2 = compressImage(bitmap, 100);		
		List<String> list = new ArrayList<String>();
		list.add(path1);
		list.add(path2);
		return list;
	}
	
	

	private String compressImage(Bitmap image,int size) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 质量压缩方法，把压缩后的数据存放到baos中		
		int options = 80;
		// The size is compared in whole kilobytes, so 10.9 KB counts as 10 and passes a limit of
		// 10. Quality drops by 10 from 80 on each pass: 80, 70, 60, and so on.
		while (baos.toByteArray().length / 1024 > size) {	// 循环判断如果压缩后图片是否大于size kb,大于继续压缩		
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10	
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 按options质量压缩，把压缩后的数据存放到baos中
		}
		// The compressed bytes are decoded again, so the saved file comes from the reduced-quality
		// image.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		String path = PictureUtil.savePicToSdcard(bitmap,DEFAULT_IMGSAVE_PATH, System.currentTimeMillis()+".jpg");
		return path;
	}

	void showSiteListAlert()
	{
		// The list is reloaded through loadSite, which also resets toSite and the label of tv_to.
		final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.addAll(loadSite());	
		if(list.size()==0)
		{
			showToastLong(R.string.string_no_permission_send);
		}
		else
		{
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(R.string.string_select_send_to);
			ArrayAdapter<HashMap<String, String>> adapter = new ArrayAdapter<HashMap<String, String>>(this,android.R.layout.select_dialog_item, list)
			{
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					try {
						TextView tv = (TextView) v;
						// Each row shows name (code).
						tv.setText(list.get(position).get("name")+" ("+list.get(position).get("code")+")");			
					} catch (Exception e) {
					}
					return v;
				}
			};
			DialogInterface.OnClickListener click = new DialogInterface.OnClickListener()
			{

				@Override
				public final void onClick(DialogInterface dialog, int swhich) {
					// which holds the tapped item's index; the site's name and code are stored for
					// the submit and the preview.
					if (swhich >= 0) // 不是取消按钮
					{			
						tv_to.setText(list.get(swhich).get("name")+" ("+list.get(swhich).get("code")+")");	
						toSiteName = (list.get(swhich).get("name"));
						toSite = list.get(swhich).get("code");
					}
				}
			};
			b.setAdapter(adapter, click);
			b.setNegativeButton(android.R.string.cancel, null);
			b.show();
		}	
	}	
	
	/**
	 * Shared with the async task and the activity-result callbacks; set by the buttons and pickers
	 * before the work they route.
	 */
	boolean isPreview = false,isTitleIMG = false;
	/**
	 * Callbacks from PostNoticeTask. A success closes the screen and deletes the image directory.
	 * An authentication failure opens the login hint, and network or other errors show toasts.
	 */
	TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {

		@Override
		public void onTaskStart() {
			showDialogByStr(getString(R.string.string_submitting));
		}

		@Override
		public void onFail(String errMsg) {
			Toast.makeText(NoticeWriteArticleActivity.this, errMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onNoWeb() {
			Toast.makeText(NoticeWriteArticleActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onPasswordError() {
			Globals.hintLoginShow(NoticeWriteArticleActivity.this);
		}

		@Override
		public void onTaskEnd() {
			dimissDialog();
		}

		@Override
		public void onSuccess(String retObject) {
				finish();
				showToastLong(R.string.string_send_ok);	
				deleteCache();
				
		}
	};
	
	/**
	 * Item 0 opens the camera and item 1 the gallery. The caller has already set isTitleIMG, which
	 * decides how the result is handled.
	 */
	void DialogPrompt(){
		 final String items[] = getResources().getStringArray(R.array.arr_upload_pictures);
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle(R.string.string_upload_avatar);
			builder1.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
					case 0:
						pickAndSaveImage();
						break;
					case 1:
						localPhoto();
						break;
					}
				}

			});
			AlertDialog alert = builder1.create();
			alert.show();	
}
	
	private void localPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		// A title image goes through PHOTOZOOM and then cropping. An inline image goes straight to
		// PHOTORESOULT.
		startActivityForResult(intent,isTitleIMG?PHOTOZOOM:PHOTORESOULT);
	}
	
	
	/**
	 * type minus one indexes the four flag columns, so type must be 1 to 4. Rows of tbJoinSite
	 * with that flag set to 1 become name/code maps.
	 */
	private ArrayList<HashMap<String, String>> loadSite() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		String condition="";
		String[] arr = {"FIsOpenMobiNotice","FIsOpenMobiInfo","FIsOpenMobiNews","FIsOpenMobiTalk"};
		condition = arr[type-1]+"= 1";
		Cursor cur = MainDbAdater.getInstance().queryAllData("tbJoinSite",
			condition, "");		
		if (cur != null) {
			while (cur.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				String name = cur.getString(cur.getColumnIndex("FName"));
				String sitecode = cur.getString(cur.getColumnIndex("FSCode"));
				map.put("name", name);
				map.put("code", sitecode);
				list.add(map);
			}
			cur.close();
		}
		// Exactly one site is chosen automatically. No site sets toSite to "limited". More than
		// one clears toSite and shows how many sites there are, so the user has to pick in
		// showSiteListAlert.
		if(list.size()==1)
		{
			tv_to.setText(list.get(0).get("name")+" ("+list.get(0).get("code")+")");
			toSite = list.get(0).get("code");
		}
		else if(list.size()==0)
		{
			toSite = "limited";
			tv_to.setText(R.string.string_no_permission_send);
		}
		else
		{
			toSite = "";
			tv_to.setText(getString(R.string.string_total)+list.size()+getString(R.string.string_site_select));
		}
		
		return list;
	}
	
	/**
	 * Scales to the exact size given without keeping the aspect ratio. For example, 200x100 scaled
	 * to 100x100 uses factors 0.5 and 1.0.
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {  
	    // 获得图片的宽高  
	    int width = bm.getWidth();  
	    int height = bm.getHeight();  
	    // 计算缩放比例  
	    float scaleWidth = ((float) newWidth) / width;  
	    float scaleHeight = ((float) newHeight) / height;  
	    // 取得想要缩放的matrix参数  
	    Matrix matrix = new Matrix();  
	    matrix.postScale(scaleWidth, scaleHeight);  
	    // 得到新的图片  
	    Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,true);  
	    return newbm;  
	}
	
	/**
	 * Asks the system crop screen for a 7:5 selection output at 140x100 (also 7:5), returned as a
	 * bitmap in the extras under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) { 
		 Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 7);
		intent.putExtra("aspectY", 5);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 140);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Encoded title image from Globals.bitmaptoString. It stays empty until a title image is
	 * cropped and is sent as DTitleImage.
	 */
	String titleImage = "";
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press asks for confirmation instead of leaving; repeated key events go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exitAlert();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	void exitAlert()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.string_prompt); 
		alert.setMessage(R.string.string_exit_prompt);
		alert.setPositiveButton(R.string.yes,
		        new DialogInterface.OnClickListener() {  								
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	// Confirming closes the screen and deletes the saved image files.
		            	finish();
		            	deleteCache();
		            }  
		        }).setNegativeButton(R.string.no, null);  
		 AlertDialog ad=alert.create();      
		 ad.show();
	}
	
	private void deleteCache()
	{
		// Clears DEFAULT_IMGSAVE_PATH through CacheFileUtil; any error is only logged, so leaving
		// the screen still goes ahead.
		try
		{
			File file = new File(DEFAULT_IMGSAVE_PATH);
			CacheFileUtil.getInstance();
			CacheFileUtil.deleteCacheFile(file);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
