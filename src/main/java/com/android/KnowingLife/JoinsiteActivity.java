/*
 * Shows a form for applying to join the site whose code, name and display flags arrive as intent
 * extras, and submits the application. onResume reads the user's stored organisations from
 * tbUserOrgan into two parallel lists, one for the company picker and one with their FUOIDs, and
 * fills the form once with the account's name, default company and phone. Tapping the confirm
 * button checks only the visible fields, then executeTask picks a mode and posts the request
 * through PostJoinSiteTask. The shared listener mInterface handles results from both the
 * verification-code task and the join task. Any other success result starts a 90-second countdown
 * that TimeThread drives through mHandler.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetVerifyCodeTask;
import com.android.KnowingLife.Task.PostJoinSiteTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxUserOrgan;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入站点
 */
@SuppressLint("HandlerLeak")
public class JoinsiteActivity extends BaseActivity implements View.OnClickListener {


    private String siteCode;        //站点代码

    private String siteName;        //站点名称

    /**
     * Read from the "flag" extra. It decides whether the verification code row appears, but
     * auditmode 1 overrides it, and a visible code row makes executeTask send mode 2.
     */
    private boolean numFlag;        //通过此标记来实现，是否显示手机验证码 true为显示手机验证码

    private TextView txtCode;        //站点名称

    /**
     * A value of 1 hides the verification code row whatever numFlag says, and it forces mode 1 in
     * executeTask.
     */
    private int auditmode;

    private Button btnJoin;            //申请



    private Button btnCode;            //获取验证码


    private EditText etCode;        //输入验证码


    private EditText et_name;
    private EditText et_company;
    private EditText et_mobile;

    private String myName;//姓名，手机号码默认取自登录账号信息
    private String num1 = "";

    /**
     * The first three characters set the visibility of name, company and mobile in that order: '0'
     * hides a field and any other character shows it. onCreate replaces this default with the
     * "showflag" extra.
     */
    private String showflag = "11100";
    private char mflag1, mflag2, mflag3;
    ImageView iv_company;
    String defAddress = "";// 默认地址
    /**
     * Display names of the stored organisations, kept in the same order as listAllData, so a
     * position picked in selector indexes both lists.
     */
    List<String> listAddr = new ArrayList<String>();

    /**
     * 包含公司名称，FUOID，是否默认
     */
    List<AuxUserOrgan> listAllData = new ArrayList<AuxUserOrgan>();
    List<String> listNum = new ArrayList<String>();
    /**
     * onSuccess compares this with the company field text. If they still match, the saved row
     * reuses selectFUOID; otherwise it gets a new GUID.
     */
    String selectAddress = "";//选中的地址
    String selectFUOID = "";//选中地址的FUOID
    /**
     * A value of 0 selects mode 1 in executeTask. Any value other than -1 makes executeTask send
     * the stored FBPID values and lets the "继续添加" button reopen AddSiteActivity.
     */
    int recommCode=-1;//未传入时为-1
    private PostJoinSiteTask mAsync = null;

    /**
     * 手机验证码倒计时进度
     */
    private final int MSG_GET_VER_CODE_ING = 0;
    private final int MSG_GET_VER_CODE_OVER = 1;
    private final int MSG_GET_VER_CODE_START = 2;

    /**
     * Seconds elapsed in the verification-code countdown. TimeThread increments it, and the
     * handler resets it to 0 when the countdown ends.
     */
    private int iGetVerCodeTime = 0;

    /**
     * Stays true after the first onResume, so later resumes do not overwrite what the user has
     * typed.
     */
    private boolean dataSet = false;//输入框是否已填入默认值
    /**
     * Countdown length in seconds. The code button label shows this value minus iGetVerCodeTime.
     */
    private final int I_GET_VAR_CODE_LOAD_TIME = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.join_site);
        ExitApplication.getInstance().addOtherActivity(this);
        Bundle b = getIntent().getExtras();
        siteCode = b.getString("sitecode");
        siteName = b.getString("sitename");
        numFlag = b.getBoolean("flag");
        showflag = b.getString("showflag");
        auditmode = b.getInt("auditmode");
        try {
            // getInt with a default already returns -1 when the extra is absent; the catch covers
            // any other failure and falls back to -1 as well.
            recommCode = b.getInt("FRecommCode", -1);
        } catch (Exception e) {
            recommCode = -1;
            e.printStackTrace();
        }


        // Requires showflag to hold at least three characters; a shorter string throws here before
        // the view is built.
        mflag1 = showflag.charAt(0);
        mflag2 = showflag.charAt(1);
        mflag3 = showflag.charAt(2);

        initView();
    }

    protected void onResume() {
        super.onResume();
        myName = UserUtil.getFName();
        num1 = UserUtil.getFMPhone();
        // Both lists are rebuilt on every resume, which also resets the selection to the stored
        // default whenever a default row exists.
        listNum.clear();
        if (!num1.equals("")) {
            listNum.add(num1);
        }
        // 查找UserOrgan表
        Cursor cur = MainDbAdater.getInstance().queryAllData("tbUserOrgan", "", "");
        listAddr.clear();
        listAllData.clear();
        if (cur != null) {

            // Only the row with FIsDefault 1 becomes defAddress and the current selection. A
            // non-default row with an empty FName is skipped from both lists, so listAddr and
            // listAllData stay aligned.
            while (cur.moveToNext()) {
                boolean isDed;
                if (cur.getInt(cur.getColumnIndex("FIsDefault")) == 1) {
                    isDed = true;
                } else {
                    isDed = false;
                }
                String fouid = cur.getString(cur.getColumnIndex("FUOID"));
                AuxUserOrgan user = new AuxUserOrgan();
                user.setFIsDefault(isDed);//是否是默认
                user.setFUOID(fouid);
                if (isDed) {
                    defAddress = cur.getString(cur.getColumnIndex("FName"));
                    selectAddress = defAddress;
                    selectFUOID = fouid;
                    listAddr.add(defAddress);
                    user.setFName(defAddress);
                } else {
                    String s = cur.getString(cur.getColumnIndex("FName"));
                    if (!s.equals("")) {
                        user.setFName(s);
                        listAddr.add(s);
                    } else {
                        continue;
                    }
                }
                listAllData.add(user);

            }
            cur.close();
        }
        if (!dataSet) {
            setData();
            dataSet = true;
        }

    }

    private void setData() {
        et_name.setText(myName);
        et_company.setText(defAddress);
        et_mobile.setText(num1);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        txtCode = (TextView) findViewById(R.id.txt_code);

        // Builds the title as name followed by code in parentheses; for example, site "Demo" with
        // code "123" gives "Demo(123)".
        txtCode.setText(new StringBuilder(String.valueOf(siteName)).append("(").append(siteCode).append(")").toString());
        btnJoin = (Button) findViewById(R.id.butQuren);
        btnJoin.setOnClickListener(this);
        btnCode = (Button) findViewById(R.id.btn_getCode);
        btnCode.setOnClickListener(this);
        etCode = (EditText) findViewById(R.id.etCode);

        et_name = (EditText) findViewById(R.id.et_name);
        et_company = (EditText) findViewById(R.id.et_company);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_name.setOnClickListener(this);
        RelativeLayout rl_company = (RelativeLayout) findViewById(R.id.rl_company);
        iv_company = (ImageView) findViewById(R.id.iv_company);
        iv_company.setOnClickListener(this);

        //根据标记情况，决定显示哪些信息
        if (mflag1 == '0') {
            et_name.setVisibility(View.GONE);
        } else {
            et_name.setVisibility(View.VISIBLE);
        }
        if (mflag2 == '0') {
            rl_company.setVisibility(View.GONE);
        } else {
            rl_company.setVisibility(View.VISIBLE);
        }
        if (mflag3 == '0') {
            et_mobile.setVisibility(View.GONE);
        } else {
            et_mobile.setVisibility(View.VISIBLE);
        }

        if (numFlag) {
            etCode.setVisibility(View.VISIBLE);
            btnCode.setVisibility(View.VISIBLE);
        } else {
            etCode.setVisibility(View.GONE);
            btnCode.setVisibility(View.GONE);
        }

        // This check runs after the numFlag check, so auditmode 1 hides the code row and its
        // button even when numFlag is true.
        if (auditmode == 1) {
            etCode.setVisibility(View.GONE);
            btnCode.setVisibility(View.GONE);
        }
    }

    /**
     * 获取验证码及提交申请的回调
     */
    private TaskBaseListener<Object> mInterface = new TaskBaseListener<Object>() {

        String detail = "";

        @Override
        public void onTaskStart() {
            showDialogByStr(getString(R.string.string_submitting));

        }

        @Override
        public void onFail(String errMsg) {
            // Re-enables the code button that onClick disabled before starting GetVerifyCodeTask,
            // so the user can request again.
            btnCode.setClickable(true);
            Toast.makeText(JoinsiteActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNoWeb() {
            btnCode.setClickable(true);
            Toast.makeText(JoinsiteActivity.this, R.string.string_net_err, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPasswordError() {
            Globals.hintLoginShow(JoinsiteActivity.this);
        }

        @Override
        public void onTaskEnd() {
            dimissDialog();
        }

        // Both tasks report here. A result whose text is "true" counts as a completed join; any
        // other result shows string_check_msg and starts the countdown.
        @Override
        public void onSuccess(Object obj) {

            /**
             * 弹出对话框选择按钮，点击对应操作
             */
            DialogInterface.OnClickListener PosClick = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 返回列表界面，关闭其他界面
                    ExitApplication.getInstance().exitOther();
                    finish();
                }
            };
            DialogInterface.OnClickListener NegClick = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 继续添加界面，跳转到输入码界面
                    ExitApplication.getInstance().delActivity("AddSiteActivity");
                    ExitApplication.getInstance().exitOther();
                    finish();
                    // Both buttons close the other tracked activities and this one. The negative
                    // button first calls delActivity with "AddSiteActivity", then opens a new
                    // AddSiteActivity only when a recommend code was passed in.
                    if (recommCode != -1) {
                        startActivity(new Intent(JoinsiteActivity.this, AddSiteActivity.class));
                    }

                }
            };

            if (obj.toString().equals("true")) {

                WebData.getSharedPreferences().edit().putBoolean("IsLoadSiteV3", true).commit();// 申请成功，再加载站点列表

                // Clears the default mark on the in-memory entries only; the row inserted next is
                // stored with FIsDefault 1.
                for (int i = 0; i < listAllData.size(); i++) {
                    if (listAllData.get(i).isFIsDefault()) {
                        listAllData.get(i).setFIsDefault(false);
                    }
                }
                // For example, if the user picks "A" in the selector and then edits the field to
                // "A2", isSelect is false and the new row gets a fresh GUID instead of the picked
                // FUOID.
                boolean isSelect = selectAddress.equals(et_company.getText().toString());

                MainDbAdater.getInstance().insertTable
                        ("tbUserOrgan",
                                new String[]{"FIsDefault", "FName", "FUOID"},
                                new Object[]{1, et_company.getText().toString(), isSelect ? selectFUOID : Globals.getGUID()}
                        );
                WebData.getSharedPreferences().edit().putString("userTrueName", et_name.getText().toString()).commit();// 申请信息中含有的姓名
                // An empty num1 means the account has no bound phone, so the success message also
                // tells the user where to bind one.
                if (num1.equals("")) {
                    showSimpleAlert
                            ("申请提交成功！当前账号未绑定手机号，绑定后可用手机号直接登录，或者忘记密码时找回密码。稍后请到“个人中心-我的信息”里绑定手机号。")
                            .setPositiveButton(
                                    "返回列表", PosClick).setNegativeButton(
                            "继续添加", NegClick).create().show();
                } else {
                    showSimpleAlert
                            ("申请提交成功！可返回站点下载数据。")
                            .setPositiveButton(
                                    "返回列表", PosClick).setNegativeButton(
                            "继续添加", NegClick).create().show();
                }

            } else {
                Toast.makeText(JoinsiteActivity.this, R.string.string_check_msg, Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(MSG_GET_VER_CODE_START);

            }
        }
    };

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_getCode:
                //手机号非空验证
                if (et_mobile.getText().toString().equals("")) {
                    Toast.makeText(this, R.string.string_phone_null, Toast.LENGTH_SHORT).show();
                } else {
                    // 请求获取验证码
                    btnCode.setClickable(false);
                    new GetVerifyCodeTask(this, mInterface).execute("3", et_mobile.getText().toString(), siteCode);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_company:
                selector();
                break;

            case R.id.butQuren:

                // Each check applies only while its field isShown. The first failing check focuses
                // that field, shows a toast and breaks out without submitting.
                String sName = et_name.getText().toString();
                if (et_name.isShown()) {
                    if (sName.equals("")) {
                        et_name.requestFocus();
                        Toast.makeText(this, R.string.string_name_not_null, Toast.LENGTH_SHORT).show();

                        break;
                    }
                }
                String sCom = et_company.getText().toString();
                if (et_company.isShown()) {
                    if (sCom.equals("")) {
                        et_company.requestFocus();
                        Toast.makeText(this, R.string.string_company_not_null, Toast.LENGTH_SHORT).show();

                        break;
                    }
                }

                String sVerifyCode = etCode.getText().toString();
                if (etCode.isShown()) {
                    if (sVerifyCode.equals("")) {
                        etCode.requestFocus();
                        Toast.makeText(this, R.string.string_not_input_var_code, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                String sNum = et_mobile.getText().toString();
                if (et_mobile.isShown()) {
                    // Accepts only 11 characters starting with "1". For example, "12345678901"
                    // passes and "1234567890", with 10 characters, fails; the remaining characters
                    // are not checked.
                    if (!sNum.startsWith("1") || sNum.length() != 11) {
                        et_mobile.requestFocus();
                        Toast.makeText(this, R.string.string_phone_err, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                //其他验证完成后，提交申请
                executeTask(sName, sCom, sNum, etCode.getText().toString());
                break;
        }
    }

    private void executeTask(String sName, String sCom, String sNum, String code) {
        // Mode 1 wins when auditmode is 1 or recommCode is 0. Otherwise a visible code row gives
        // 2, and everything else gives 3. For example, auditmode 0, recommCode -1 and numFlag true
        // give mode 2.
        int mode = 3;
        if (auditmode == 1 || recommCode == 0) {
            mode = 1;
        } else if (etCode.isShown()) {
            mode = 2;
        }


        List<String> list = new ArrayList<String>();
        // Without a recommend code the list stays empty, and the empty list is serialised to JSON.
        if (recommCode != -1) {
            // sqlEscapeString quotes siteCode, so it is matched as a literal inside the where
            // clause.
            String str = " FSCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(siteCode));
            Cursor cur = MainDbAdater.getInstance().queryAllData("tbRecBPID", str, "");
            if (cur != null) {
                while (cur.moveToNext()) {
                    list.add(cur.getString(cur.getColumnIndex("FBPID")));
                    Tlog("1", " id = " + cur.getString(cur.getColumnIndex("FBPID")));
                }
                cur.close();
            }
        }
        Tlog("1", "个数 = " + list.size());
        mAsync = new PostJoinSiteTask(mInterface);
        // The task receives its arguments in a fixed order: site code, name, company, phone, FBPID
        // JSON, mode as text, and verification code.
        mAsync.execute(siteCode, sName, sCom, sNum, JsonUtil.toJson(list), mode + "", code);

    }


    /**
     * 我的地址 => 输入框地址建议 下拉
     */
    private void selector() {
        // With no stored addresses the icon does nothing and the company field stays free text.
        if (listAddr.size() > 0) {
            final List<String> urls = new ArrayList<String>();
            urls.addAll(listAddr);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    JoinsiteActivity.this, android.R.layout.select_dialog_item, urls) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    // Each row is styled as single-line text at 17dp. Any styling exception is
                    // ignored and the row view is returned as it is.
                    try {
                        String url = getItem(position).toString();
                        TextView tv = (TextView) v;
                        tv.setText(url);
                        tv.setSingleLine();
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

                    } catch (Exception ex) {
                    }
                    return v;
                }
            };

            AlertDialog.Builder b = new AlertDialog.Builder(JoinsiteActivity.this);
            DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    String item = (String) urls.get(which);

                    et_company.setText(item);
                    selectAddress = item;
                    // which indexes urls, a copy of listAddr. listAllData holds entries in the
                    // same order, so the FUOID belongs to the picked name.
                    selectFUOID = listAllData.get(which).getFUOID();
                }
            };

            b.setTitle(R.string.string_just_select);
            b.setCancelable(true);
            b.setAdapter(adapter, click);
            b.show();
        }
    }


    // 定义Handler对象
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                // 读取验证码计时中
                case MSG_GET_VER_CODE_ING:
                    btnCode.setText(new StringBuilder().append(I_GET_VAR_CODE_LOAD_TIME - iGetVerCodeTime)
                            .append(getString(R.string.string_get_time)).toString());
                    break;
                // 读取验证码倒计时结束
                case MSG_GET_VER_CODE_OVER:
                    iGetVerCodeTime = 0;
                    btnCode.setText(R.string.string_get_var_code);
                    btnCode.setClickable(true);
                    break;
                // 开始倒计时
                case MSG_GET_VER_CODE_START:
                    new TimeThread().start();
                    break;
            }
        }

    };


    /**
     * 验证码倒计时线程
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            // Each pass below 90 sleeps one second, sends a tick and increments the counter. When
            // the counter reaches 90, it sends the end message once and stops, giving 90 ticks in
            // all.
            while (iGetVerCodeTime <= I_GET_VAR_CODE_LOAD_TIME) {
                Message msg = new Message();
                if (iGetVerCodeTime != I_GET_VAR_CODE_LOAD_TIME) {
                    try {
                        Thread.sleep(1000);
                        msg.what = MSG_GET_VER_CODE_ING;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    msg.what = MSG_GET_VER_CODE_OVER;
                    mHandler.sendMessage(msg);
                    break;
                }
                mHandler.sendMessage(msg);
                iGetVerCodeTime++;
            }
        }
    }


}
