/*
 * Shows the signed-in user's profile page from values read out of the "StoreVersion" shared
 * preferences: avatar, name, grade text and the badge counts handed to the grade view. Tapping the
 * avatar starts a chain of activity results: a camera shot or gallery pick, then a square 110×110
 * crop, then the cropped bitmap is turned into a string and uploaded by a photo task. Tapping the
 * name opens an edit dialog whose text is posted by a user-info task. Both tasks report to one
 * shared listener, which tells the two outcomes apart by its Boolean result. The exit button stops
 * the notification service and ends the app.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.PushNotification.ServiceNotificationManager;
import com.android.KnowingLife.Task.PostUserInfoTask;
import com.android.KnowingLife.Task.PostUserPhotoTask;
import com.android.KnowingLife.interfaces.DialogListener;
import com.android.KnowingLife.interfaces.EditDialogListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.widget.EditDialog;
import com.android.KnowingLife.widget.GradeView;
import com.android.KnowingLife.widget.NormalTextDialog;
import com.android.KnowingLife_CYKX.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyInfo extends BaseActivity implements View.OnClickListener {
    
    private ImageView iv_user;
    private TextView tv_userName, tv_distance;
    private SharedPreferences sp;
    private String userName, next_grades, mobile, email, showPrompt;
    private EditDialog dialog;
    /**
     * Static, so it is shared by every instance, but initData reloads it from preferences on each
     * onCreate before initView uses it.
     */
    private static String icon_link;

    /**
     * Resolved once when the class loads, from the external storage root at that time.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera"); // 照相机拍照得到的图片的存放目录
    /**
     * Set by takePhoto just before the camera starts; fileName keeps its bare name so
     * onActivityResult can rebuild the path.
     */
    private File capturefile; // 照相机拍照得到的图片
    /**
     * Compared against resultCode rather than requestCode; 0 is the value Android uses for a
     * cancelled result, so cancelling any step ends the photo chain.
     */
    public static final int NONE = 0;
    /**
     * The three request codes below order the chain: camera or gallery first, then crop, and the
     * crop's result is uploaded.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 从相册选择
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Holds the string form of the cropped photo between the upload and the listener's success
     * callback, which decodes it again to redraw the avatar.
     */
    private String fImage = "";
    String fileName = "";

    private GradeView grad_view;
    private String grades;
    /**
     * Filled from preferences in initData; the four badge counts go to the grade view and next_ig
     * is shown as the points still needed.
     */
    private int num_son, num_moon, num_star, num_crown, next_ig;

    /**
     * One listener serves both upload tasks: a false result is handled as a finished photo upload
     * and a true one as a finished name change.
     */
    private TaskBaseListener<Boolean> mInterface = new TaskBaseListener<Boolean>() {
        
        @Override
        public void onTaskStart() {

        }
        
        @Override
        public void onTaskEnd() {
            
        }
        
        @Override
        public void onSuccess(Boolean flag) {
            if (!flag) {
                Toast.makeText(MyInfo.this, R.string.string_upload_suc, Toast.LENGTH_SHORT).show();
                try {
                    // Redraws the avatar from the uploaded string, not from the server, so the new
                    // picture shows without reloading icon_link.
                    iv_user.setImageBitmap(Globals.getBitMap(fImage));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Reads the name back from preferences rather than from the dialog text, so the
                // label shows whatever value is stored under "UserNameV2".
                userName = sp.getString("UserNameV2", "");
                tv_userName.setText(userName);
                Toast.makeText(MyInfo.this, R.string.copy_to_sdcard_success, Toast.LENGTH_SHORT).show();
            }
        }
        
        @Override
        public void onNoWeb() {
            Toast.makeText(MyInfo.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
        }
        
        @Override
        public void onFail(String err) {
            Toast.makeText(MyInfo.this, err, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPasswordError() {
            Globals.hintLoginShow(MyInfo.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info_layout);

        // initData must run first, because initView fills the views from the fields it loads.
        initData();
        initView();
        
        // The bind prompt appears only when no email and no mobile number are stored and the user
        // has not ticked the do-not-show box before.
        if (email.equals("") && mobile.equals("") && showPrompt.equals("")) {
        	View view = LayoutInflater.from(this).inflate(R.layout.prompt_view_for_bind, null);
        	CheckBox cb = (CheckBox) view.findViewById(R.id.cb_rem);
        	cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					
					if (isChecked) {
						// "OK" under "noShowAnyMore" makes showPrompt non-empty on the next
						// onCreate, so the prompt is skipped from then on; unticking stores ""
						// again.
						sp.edit().putString("noShowAnyMore", "OK").commit();
					} else {
						sp.edit().putString("noShowAnyMore", "").commit();
					}
				}
        		
        	});
        	
        	// Flag 0 with an empty message makes showAlert use the inflated checkbox view as the
        	// dialog body.
        	showAlert(0, getString(R.string.string_prompt), getString(R.string.btn_go_bind),
                    getString(R.string.btn_not_need), view, "");        	
        }
    }
    
    private void initData() {
        // Mode 0 is private mode; the same file name must be used wherever these keys are written.
        sp = getSharedPreferences("StoreVersion", 0);
        userName = sp.getString("UserNameV2", "");
        icon_link = sp.getString("userIconLink", "");
        email = sp.getString("userEmailAccount", "");
        mobile = sp.getString("userMobileNum", "");
        showPrompt = sp.getString("noShowAnyMore", "");
        grades = sp.getString("igCurrentGradesName", "");
        next_grades = sp.getString("igNextGradesName", "");
        next_ig = sp.getInt("igNextGrades", 0);
        num_son = sp.getInt("igSunCount", 0);
        num_moon = sp.getInt("igMoonCount", 0);
        num_star = sp.getInt("igStarCount", 0);
        num_crown = sp.getInt("igIcCount", 0);
    }
    
    @SuppressLint("NewApi")
    private void initView() {
        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        
        iv_user = (ImageView) findViewById(R.id.iv_user);
        ShowImageView showImage = new ShowImageView(this);
        // The drawable is the fallback picture for the avatar.
        showImage.setPicture(iv_user, icon_link, R.drawable.h015);
        iv_user.setOnClickListener(this);        

        TextView tv_grades = (TextView) findViewById(R.id.tv_grades);
        tv_grades.setText(grades);

        grad_view = (GradeView) findViewById(R.id.grad_view);
        grad_view.setParam(num_crown, num_son, num_moon, num_star);

        tv_distance = (TextView) findViewById(R.id.tv_distance);
        // Built as two labels plus values, e.g. next grade "B" and 50 points gives label1 + "B," +
        // label2 + "50".
        tv_distance.setText(getString(R.string.fc_next_grades) + next_grades + ","
                + getString(R.string.fc_need_ig) + next_ig);

        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_userName.setText(userName);
        tv_userName.setOnClickListener(this);
        
        Button btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);

        Button btn_modify = (Button) findViewById(R.id.btn_modifypassword);
        btn_modify.setOnClickListener(this);

        TextView tv_true_info = (TextView) findViewById(R.id.tv_true_info);
        tv_true_info.setOnClickListener(this);

        TextView tv_connects = (TextView) findViewById(R.id.tv_connects);
        tv_connects.setOnClickListener(this);

        TextView tv_tojob = (TextView) findViewById(R.id.tv_tojob);
        tv_tojob.setOnClickListener(this);

        TextView tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_shop.setOnClickListener(this);

    }
    
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_user:
                // Item 0 opens the camera and item 1 the gallery; any other index does nothing.
                String[] items = this.getResources().getStringArray(R.array.arr_upload_pictures);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.string_upload_avatar);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                takePhoto();
                                break;
                            case 1:
                                localPhoto();
                                break;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case R.id.tv_userName:
                dialog = new EditDialog(MyInfo.this, R.style.MyDialog, getString(R.string.string_edit_user_name),
                        tv_userName.getText().toString(), new EditDialogListener() {
                            
                            @Override
                            public void onEditSure(String content) {
                                // An empty name is ignored and the dialog stays open.
                                if (!content.equals("")) {
                                    PostUserInfoTask task = new PostUserInfoTask(MyInfo.this, mInterface);
                                    // The task receives the new name and two empty strings.
                                    task.execute(new String[] {content, "", ""});
                                    dialog.dismiss();
                                }
                            }
                            
                            @Override
                            public void onEditCancel() {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;
            case R.id.btn_modifypassword:
                // The current name is passed along under the "userName" key.
                Intent it = new Intent(this, com.android.KnowingLife.ModifyPDActivity.class);
                it.putExtra("userName", userName);
                startActivity(it);
                break;

            case R.id.tv_true_info:
                Intent i = new Intent(this, PersonalTrueInfoActivity.class);
                startActivity(i);
                break;

            case R.id.tv_connects:
                Intent its = new Intent(this, com.android.KnowingLife.PersonConnectsActivity.class);
                startActivity(its);
                break;
            case R.id.tv_shop:// 商城
                Toast.makeText(this, R.string.fc_shop, Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_tojob:
                Intent itent = new Intent(this, com.android.KnowingLife.ToJobActivity.class);
                startActivity(itent);
                break;
            case R.id.btn_exit:
                // Flag 1 makes showAlert ignore the passed strings and show its own exit dialog.
                showAlert(1, getString(R.string.string_prompt), getString(R.string.btn_yes), getString(R.string.btn_no),
                        null, getString(R.string.string_sure_exit));
                break;
            case R.id.tv_email:
                if (email.equals("")) {
                    showAlert(4, getString(R.string.string_prompt), getString(R.string.btn_ok),
                            getString(R.string.btn_no_tk), null, getString(R.string.string_bind_mail_y_or_n));
                } else {
                    showAlert(5, getString(R.string.string_prompt), getString(R.string.btn_ok),
                            getString(R.string.btn_no_tk), null, getString(R.string.string_sure_unbind));
                }
                break;
        }
    }
    
    /**
     * Flag 1 shows the exit confirmation; every other flag (0, 4, 5) shows a plain dialog whose
     * positive button opens the bind screen with the same extras, so flag does not change where it
     * leads. The negative button just closes the dialog.
     */
    private void showAlert(int flag, String title, String pos, String neg, View view, String msg) {

        if (flag != 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final Intent it = new Intent();
            builder.setTitle(title);
            // A non-empty message is used as the body; otherwise view is, so callers must pass one
            // of the two.
            if (!msg.equals("")) {
                builder.setMessage(msg);
            } else {
                builder.setView(view);
            }
            builder.setPositiveButton(pos, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    it.setClass(MyInfo.this, BindServiceActivity.class);
                    it.putExtra("Index", 1);
                    it.putExtra("flag", "0");
                    startActivity(it);
                }
            }).setNegativeButton(neg, null).create().show();
        } else {
            NormalTextDialog dialog = new NormalTextDialog(MyInfo.this, R.style.MyDialog, getString(R.string.string_sure_exit),
                    getString(R.string.btn_sure), getString(R.string.btn_cancel), new DialogListener() {
                        
                        @Override
                        public void onPositive() {
                            // The notification service is stopped before Globals.exitApp so no
                            // push service is left running after exit.
                            ServiceNotificationManager mServiceNotificationManager = new ServiceNotificationManager(MyInfo.this);
                            mServiceNotificationManager.setNotificationIcon(R.drawable.iconsmall);
                            mServiceNotificationManager.stopService();
                            
                            Globals.exitApp();
                            // Set after exitApp so the next time the app is opened the flagged
                            // list is refreshed.
                            Globals.isNoticeLeftRefreshList = true;
                            finish();
                        }
                        
                        @Override
                        public void onNegative() {
                            
                        }
                    });
            dialog.show();
        }
    }

    private void takePhoto() {
        // 判断是否挂载了SD卡
        String storageState = Environment.getExternalStorageState();
        // The camera needs the external storage directory for its output file, so nothing starts
        // without mounted storage.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
            // Named from the current time to the second, so two shots in the same second get the
            // same name.
            capturefile = new File(PHOTO_DIR, getPhotoFileName()); // 用当前时间给取得的图片命名
            fileName = capturefile.getName();

            try {
                // The file is created empty before the camera writes into it. If creation throws,
                // the camera is not started.
                PHOTO_DIR.mkdirs();
                capturefile.createNewFile();
                // With EXTRA_OUTPUT the camera writes the full image to this file, and its result
                // intent may carry no data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturefile));
                startActivityForResult(intent, PHOTOHRAPH);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            showToastLong("No SDCard");// 如果没有SD卡,弹出一个Toast
        }
    }
    
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is a literal, giving names like IMG_ followed by date and time digits,
        // then ".jpg".
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
    
    private void localPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType(IMAGE_UNSPECIFIED);
        // setAction replaces ACTION_PICK, so the intent sent is a content request for any image
        // type.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PHOTOZOOM);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == NONE)
            return;

        if (requestCode == PHOTOHRAPH) {

            // Rebuilt from fileName saved in takePhoto, pointing at the file the camera filled.
            File picture = new File(PHOTO_DIR + "/" + fileName);

            // Runs before the null-data check below, because a camera result with EXTRA_OUTPUT can
            // return a null intent.
            startPhotoZoom(Uri.fromFile(picture));
        }

        if (data == null)
            return;

        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM) {
            // The gallery returns the picked image as a URI in the result data, which is handed
            // straight to the crop step.
            startPhotoZoom(data.getData());
        }
        // 处理结果
        if (requestCode == PHOTORESOULT) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The crop step was asked for return-data, so the cropped bitmap arrives under the
                // "data" extra; without it the upload is skipped.
                Bitmap photo = extras.getParcelable("data");
                if (photo == null)
                    return;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                // Kept in fImage so the listener can decode it again after a successful upload.
                fImage = Globals.bitmaptoString(photo);
                
                PostUserPhotoTask task = new PostUserPhotoTask(MyInfo.this, mInterface);
                task.execute(new String[] { fImage });
            }
        }
    }
    
    public void startPhotoZoom(Uri uri) {

        // An implicit crop action; the app that handles it returns its result under PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 110);
        intent.putExtra("outputY", 110);
        // Asks the cropper to put the bitmap itself in the result extras, which onActivityResult
        // reads.
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTORESOULT);
    }
}
