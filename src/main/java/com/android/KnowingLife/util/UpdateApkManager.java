/*
 * Compares a stored newer version code with the running app and shows an update prompt whose
 * wording and buttons depend on an update type. On confirmation it downloads the package to a
 * fixed file and launches the system installer. The download runs on its own thread and reports
 * through mHandler, which updates or closes the progress dialog on the thread that built this
 * object. That thread must therefore have a Looper, such as the UI thread. The result array
 * supplies the new version name (index 1), an HTML description (2), the update type (3) and text
 * placed in the stop-use messages (4).
 */
package com.android.KnowingLife.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife_CYKX.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *检测手机apk版本，决定是否更新
 */
public class UpdateApkManager {
	
	private Activity mContext;
	
	/* 下载包安装路径 */
	@SuppressLint("SdCardPath")
	private static final String sSaveFileName = "/sdcard/Live100Phone.apk";
	
	private static final int DOWN_UPDATE   = 1;// 正在下载提示
	private static final int DOWN_OVER     = 2;// 下载完成提示
	private static final int DOWN_ERR      = 0;
	/**
	 * Written by the download thread and read by mHandler on each DOWN_UPDATE.
	 */
	private int iProgress;// 下载进度
	/**
	 * Set by the progress dialog's cancel button and checked after each chunk is written.
	 */
	private boolean isInterrupt = false;// 是否取消下载
	private Thread mDownLoadThread;
	private ProgressDialog wait_Dialog;
	
	private AlertDialog noticeDialog;
	
    private String app_download_url;//下载地址
    private String[] result;
    private String title;
    private SharedPreferences sp;
    private String contextFrom;
    
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				wait_Dialog.setProgress(iProgress);
				break;
			case DOWN_OVER:
				wait_Dialog.dismiss();
				installApk();
				break;
			case DOWN_ERR:
				wait_Dialog.dismiss();
				Toast.makeText(mContext, R.string.update_fail, Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};
	
	public UpdateApkManager(Activity context){
		init(context);
	}
	
   /**
    * Only this constructor sets result, title and contextFrom, which checkUpdateInfo and
    * showMessageDialog read. The title appends result[1] when the array has more than one entry
    * and a generic update string otherwise.
    */
   public UpdateApkManager(Activity context,String [] result,String contextFrom){
	   this.mContext = context;
	   init(this.mContext);
	   this.title = context.getString(R.string.software_update) +
			   	(result.length > 1?result[1]:context.getString(R.string.update));
	   this.result = result;
	   this.contextFrom = contextFrom;
    }

   private void init(Activity context){
	   this.mContext = context;
       sp = context.getSharedPreferences("StoreVersion", Context.MODE_PRIVATE); 
       app_download_url = WebData.onServiceHost(mContext.getString(R.string.app_download_url));
   }
   
   /**
    * 
    * 检查app版本信息
    */
    public void checkUpdateInfo(){
        // A prompt appears only when the stored NewVersionV2 exceeds the running version code and
        // the network is up; a missing key reads as 0, so it gives no prompt. result[3] must parse
        // as an integer, or Integer.valueOf throws here outside any catch.
        int curVersionCode = WebData.getCurrentVersion();
        SharedPreferences sp = mContext.getSharedPreferences("StoreVersion", Context.MODE_PRIVATE); 
        int newVersionCode = sp.getInt("NewVersionV2", 0);
        if(newVersionCode > curVersionCode&&WebData.getInstance().isNetworkAvailable()){
           showMessageDialog(Integer.valueOf(result[3]));
        }else{
        	sp.edit().putString("doNotShow", "0").commit();// 已是最新版本时重置“不再提示”设置
        	if(!contextFrom.equals("All")){
        		Toast.makeText(mContext, "已是最新版本！", Toast.LENGTH_SHORT).show();
        	}
        }
    }
	/**
	 * 弹窗版本更新提示
	 */
	private void showMessageDialog(int type) {
		try{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		if(contextFrom.equals("All")){
			View view =LayoutInflater.from(mContext).inflate(R.layout.prompt_view_for_bind, null);
			TextView tv_msg =(TextView) view.findViewById(R.id.tv_msg);
			CheckBox cb = (CheckBox)view.findViewById(R.id.cb_rem) ;
			// Type 0 means the version has stopped working: no checkbox, and the dialog cannot be
			// cancelled. Type 1 warns of a coming stop; type 2 is an optional update whose
			// checkbox writes doNotShow.
			switch (type) {
			case 0: //停止使用
				cb.setVisibility(View.GONE);
				tv_msg.setText("很抱歉，您当前使用的版本"+ WebData.getCurrentAppVersion()+"已于"+result[4]+"停止使用，请马上升级到最新版本"+ result[1]+"。\n"+Html.fromHtml(result[2]).toString());
				builder.setCancelable(false);//不能通过点击外面及后退键取消dialog
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						});
				break;
			case 1: //警告
				cb.setVisibility(View.GONE);
				tv_msg.setText("很抱歉，您当前使用的版本"+ WebData.getCurrentAppVersion()+"将于"+result[4]+"停止使用，请尽快升级到最新版本"+ result[1]+"。\n"+Html.fromHtml(result[2]).toString());
				break;
			case 2://可更新
				tv_msg.setText(Html.fromHtml(result[2]));
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sp.edit().putString("doNotShow", "1").commit();
							firstShow = true;// 勾选“不再提示”后，本次会话中仍允许显示
						}else {
							sp.edit().putString("doNotShow", "0").commit();
						}
					}
				});
				break;
			default:
				break;
				
			}
			builder.setView(view);
		}else{
		    // Callers other than "All" get only the HTML description as a plain message, with no
		    // checkbox, whatever the type.
		    Spanned text = Html.fromHtml(result[2]); 
		    builder.setMessage(text);
		}
		builder.setPositiveButton(R.string.go_download,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				});
		
		// For type 0 under "All", the negative button finishes the activity instead of just
		// closing the dialog.
		if(contextFrom.equals("All")&&type==0){
			builder.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					UpdateApkManager.this.mContext.finish();
				}
			});
		}else{
			builder.setNegativeButton(R.string.say_it_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		}
		if(type!=2){// type为2时，仅在未设置“不再提示”时显示
			noticeDialog = builder.create();
			noticeDialog.show();
		}
		else{
			String flag = sp.getString("doNotShow", "0");
			// An empty stored flag counts as "0", which lets the prompt show.
			if(flag.equals("")){
				flag = "0";
			}
			if(contextFrom.equals("All")){
				// Under "All", a type 2 prompt shows if the box was ticked earlier on this
				// instance or the stored flag is "0"; with flag "1" and firstShow false it stays
				// hidden.
				if(firstShow || flag.equals("0")){
					noticeDialog = builder.create();
					noticeDialog.show();
				}
			}else{
				noticeDialog = builder.create();
				noticeDialog.show();
			}
		}
		}catch(Exception e){
			// Any exception while building or showing the dialog is only logged, and no prompt
			// appears.
			Log.d("hx", e.toString());
		}
	}

	/**
	 * Set when the checkbox is ticked and never cleared, so this instance keeps showing type 2
	 * prompts after that.
	 */
	private boolean firstShow = false;
	/**
	 * 显示下载进度页面
	 */
	private void showDownloadDialog() {
		// 准备要显示给用户的对话框
		wait_Dialog = new ProgressDialog(mContext);
		// 设置提示信息
		wait_Dialog.setMessage(mContext.getString(R.string.software_update));
		wait_Dialog.setMax(100);
		wait_Dialog.setProgress(0);
		wait_Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		wait_Dialog.setIndeterminate(false);// 设置为false,进度条才会动
		wait_Dialog.setCancelable(false);// 点击后退不关闭对话框
		// 创建“取消”按钮
		wait_Dialog.setButton(mContext.getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						isInterrupt = true;
					}
				});
		wait_Dialog.show();
		// The download starts only after wait_Dialog is assigned and shown, so the handler's calls
		// on it find the dialog set.
		downloadApk();
	}
	
	private void downloadApk() {
		mDownLoadThread = new Thread(mDownloadApkRunnable);
		mDownLoadThread.start();
	}
	
	private Runnable mDownloadApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(app_download_url);
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int iLength = conn.getContentLength();// 获取文件大小
				is = conn.getInputStream();
				File file = new File(sSaveFileName);//本地安装包
				fos = new FileOutputStream(file);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numread = is.read(buf);
					count += numread;
					// Progress is the share of iLength read so far as a percentage: with iLength
					// 2048 and 1024 bytes read, it is 50.
					iProgress = (int) (((float) count / iLength) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at the end of the stream, which ends the loop through
					// DOWN_OVER.
					if (numread <= 0) {
						// 下载完成
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					
					fos.write(buf, 0, numread);// 写入文件
				} while (!isInterrupt);// 点击取消停止下载
				
				// A cancelled loop reaches here without sending DOWN_OVER, so no install happens.
				fos.close();
				is.close();
			}catch (Exception e) {
				Globals.writeExceptionToLog("UpdateApkManager :" + e.toString());
				// A failure in connecting, reading or writing closes the dialog and shows the
				// failure toast through DOWN_ERR.
				mHandler.sendEmptyMessage(DOWN_ERR);
			} finally {
				try { if (fos != null) fos.close(); } catch (Exception ignored) {}
				try { if (is != null) is.close(); } catch (Exception ignored) {}
				if (conn != null) conn.disconnect();
			}
		}
	};
	
	/**
	 * 安装
	 */
	private void installApk() {
		File apkFile = new File(sSaveFileName);
		if (!apkFile.exists()) {return;}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The package MIME type makes the system open its installer for the file URI.
		i.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
