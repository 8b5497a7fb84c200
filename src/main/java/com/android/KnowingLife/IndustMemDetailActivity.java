/*
 * Shows one member's detail page for a site and offers calling, messaging and correcting the
 * member's fields. onCreate runs initData before initView. initData reads the field order for the
 * sitecode from tbSiteMembNameOrder, then reads the member row for FMID from SubBusiSiteTable into
 * parallel lists, and initView turns those lists into rows. While building rows, insertPanel
 * collects phone numbers into sbNums, which onTextClick later splits for the call and message
 * menus. The correction menu uses arrCorrectName and arrCorrectValue instead and submits edits
 * through PostPhoneCorrectTask, which reports progress and results to mInterface.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostPhoneCorrectTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.DialogListener;
import com.android.KnowingLife.interfaces.EditDialogListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.widget.EditDialog;
import com.android.KnowingLife.widget.NormalTextDialog;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;
import java.util.List;

public class IndustMemDetailActivity extends BaseActivity implements OnClickListener {

    LinearLayout ln_parent;

    /**
     * Each entry is {display name, column name} from the order table, read with MY_VALUE_ZERO and
     * MY_VALUE_ONE.
     */
    List<String[]> arrlist = new ArrayList<String[]>();
    /**
     * arrVlist, arrNlist and arrNElist are filled together, so one index gives a field's value,
     * display name and column name.
     */
    List<String> arrVlist = new ArrayList<String>();
    List<String> arrNlist = new ArrayList<String>();
    List<String> arrNElist = new ArrayList<String>();
    /**
     * A same-index pair holding only fields without masking stars; it feeds the correction menu.
     */
    List<String> arrCorrectValue = new ArrayList<String>();
    List<String> arrCorrectName = new ArrayList<String>();

    private static int MY_VALUE_ZERO = 0;
    private static int MY_VALUE_ONE = 1;
    String FMID;
    /**
     * Each number is followed by the marker {*}; onTextClick drops the last three characters
     * before splitting.
     */
    StringBuffer sbNums; // 得到该成员下的所有电话号码
    String sitecode;
    String linkMan = "";
    String siteName;
    PopupWindow largepop;

    /**
     * Shared by every correction pick; the listener dismisses whichever EditDialog was created
     * last.
     */
    EditDialog dialog = null;

    private double posX = 0, posY = 0;
    private String FPhotoUrl = "";
    String FBackUrl;
    String dialCompany = "", dialName = "";
    int screenWidth, screenHeigh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.mem_detail_layout);
	initData();
	initView();
    }

    private void initData() {
	sbNums = new StringBuffer();
	sitecode = getIntent().getStringExtra("sitecode");
	FMID = getIntent().getStringExtra("FMID");
	String tbname = "tbSiteMembNameOrder";
	String FSCode = " FSCode";
	// Ordered by FByIndex, so fields appear on the page in that order.
	Cursor c = MainDbAdater.getInstance().queryAllData(tbname,
		FSCode + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(sitecode)),
		" FByIndex");
	if (c != null) {
	    while (c.moveToNext()) {
		String FByName = c.getString(c.getColumnIndex("FByName"));
		String FFieldName = c.getString(c.getColumnIndex("FFieldName"));
		String[] arr = new String[] { FByName, FFieldName };
		arrlist.add(arr);
	    }
	    c.close();
	}
	// SubBusiSiteTable
	Cursor mycur = MainDbAdater.getInstance().queryAllData("SubBusiSiteTable",
		"FMID = " + DatabaseUtils.sqlEscapeString(String.valueOf(FMID)), "");
	if (mycur != null) {
	    while (mycur.moveToNext()) {
		// Every column named in the order table is read from each member row, and only non-empty
		// values are kept.
		for (int n = 0; n < arrlist.size(); n++) {
		    String[] myarr = arrlist.get(n);
		    String name = myarr[MY_VALUE_ZERO];
		    String Ename = myarr[MY_VALUE_ONE];
		    String s = mycur.getString(mycur.getColumnIndex(Ename));
		    // For FScaleName, a value starting with the string_exist text loses its first
		    // character.
		    if (Ename.equals("FScaleName") && s.startsWith(getString(R.string.string_exist))) {
			s = s.substring(1, s.length());
		    }
		    if (!s.equals("")) {
			arrVlist.add(s);
			arrNElist.add(Ename);
			arrNlist.add(name);
			// Values that are masked, partly or fully, or that equal FName are kept for display
			// but left out of the correction list.
			if (!s.contains("***") && !s.contains(getString(R.string.string_stars))
				&& !s.equals("FName")) {
			    arrCorrectName.add(name);
			    arrCorrectValue.add(s);
			}
		    }
		    FBackUrl = mycur.getString(mycur.getColumnIndex("FBackUrl"));
		}
		// If more than one row matches FMID, the photo, name, position and dial fields end up
		// holding the last row's values.
		FPhotoUrl = mycur.getString(mycur.getColumnIndex("FPhotoUrl"));
		linkMan = mycur.getString(mycur.getColumnIndex("FName"));
		// A member without coordinates (empty FPosX or FPosY) keeps the position at 0.
		try {
		    posX = Double.parseDouble(mycur.getString(mycur.getColumnIndex("FPosX")));
		    posY = Double.parseDouble(mycur.getString(mycur.getColumnIndex("FPosY")));
		} catch (Exception e) {
		}

		dialCompany = mycur.getString(mycur.getColumnIndex("FName"));
		dialName = mycur.getString(mycur.getColumnIndex("FLinkMan"));
	    }
	    mycur.close();
	}
    }

    @SuppressLint("InlinedApi")
    private void initView() {
	((ImageView) findViewById(R.id.btn_more)).setVisibility(View.INVISIBLE);
	Button btn_add = (Button) findViewById(R.id.btn_add);
	btn_add.setVisibility(View.VISIBLE);
	btn_add.setOnClickListener(this);
	TextView tv_name = (TextView) findViewById(R.id.tv_name);
	Button btn_back = (Button) findViewById(R.id.btn_back);
	btn_back.setOnClickListener(this);

	ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
	new ShowImageView(this).setPicture(iv_icon, FPhotoUrl, R.drawable.h015);
	iv_icon.setOnClickListener(this);
	ln_parent = (LinearLayout) findViewById(R.id.ln_parent);
	// FName sets the header title instead of adding a row, FAddress gets the tappable address row,
	// and every other field gets a normal row.
	for (int i = 0; i < arrVlist.size(); i++) {
	    if (!arrNElist.get(i).equals("FName")) {
		if (!arrNElist.get(i).equals("FAddress")) {
		    insertPanel(i);
		} else {
		    insertAddress(i);
		}
	    } else {
		tv_name.setText(arrVlist.get(i));
	    }
	}

	ImageView iv_call = (ImageView) findViewById(R.id.iv_call);
	iv_call.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		onTextClick(0);
	    }
	});

	ImageView iv_msg = (ImageView) findViewById(R.id.iv_msg);
	iv_msg.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		onTextClick(1);
	    }
	});

	// ----------------------------
	// 动态获得屏幕的宽高
	DisplayMetrics dm = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(dm);
	screenWidth = dm.widthPixels;
	screenHeigh = dm.heightPixels;
	LinearLayout ln_title = (LinearLayout) findViewById(R.id.ln_title);
	// -1 is MATCH_PARENT. The title block takes a third of the screen height, and the background
	// image is five eighths of the width: a screen 720 px wide gives 720/8*5 = 450.
	LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(-1, screenHeigh / 3);
	LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, (screenWidth / 8) * 5);
	ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
	new ShowImageView(this).setPicture(iv_bg, FBackUrl, R.drawable.contact_bg);
	iv_bg.setLayoutParams(lp2);
	ln_title.setLayoutParams(lp1);
    }

    private void insertAddress(final int i) {
	// Empty values and the literal text null add no row.
	if (!arrVlist.get(i).equals("") && !arrVlist.get(i).equals("null")) {
	    View view = LayoutInflater.from(this).inflate(R.layout.mem_address_item, null);
	    TextView tv_address = (TextView) view.findViewById(R.id.tv_content);
	    tv_address.setText(isShowNormal(arrVlist.get(i)));
	    // A masked address is shown without a click action. Otherwise a tap asks for confirmation
	    // and then opens a web map page with posX and posY as the coordinates.
	    if (!arrVlist.get(i).contains(getString(R.string.string_permission))
		    && !arrVlist.get(i).contains("***")) {
		tv_address.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
			NormalTextDialog dialog = new NormalTextDialog(IndustMemDetailActivity.this,
				R.style.MyDialog, getString(R.string.string_go_map), getString(R.string.btn_ok),
				getString(R.string.btn_cancel), new DialogListener() {

				    @Override
				    public void onPositive() {
					Uri webpage = Uri.parse("http://ditu.google.cn/?ll=" + posX + "," + posY);
					Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
					startActivity(webIntent);
				    }

				    @Override
				    public void onNegative() {
				    }
				});
			dialog.show();
		    }
		});
	    }
	    ln_parent.addView(view);
	}

    }

    private void insertPanel(final int i) {
	// Phone numbers are collected before the empty check below, and only from FPhone and FMPhone.
	// Example: 123,456 becomes 123{*}456{*}.
	if (isPhoneType(arrNElist.get(i))) {
	    // 得到电话号码,统一加上分隔的标记
	    String sNum = arrVlist.get(i);
	    if (sNum.contains(",")) {
		String[] arr = sNum.split(",");
		for (int n = 0; n < arr.length; n++) {
		    sbNums.append(arr[n] + "{*}");
		}
	    } else {
		sbNums.append(sNum + "{*}");
	    }
	}
	View view = LayoutInflater.from(this).inflate(R.layout.mem_detail_normal_info, null);
	// An empty or null value leaves the inflated row unused, and nothing is added.
	if (arrVlist.get(i).equals("") || arrVlist.get(i).equals("null")) {
	} else {
	    TextView tv_name = (TextView) view.findViewById(R.id.txt_name);
	    TextView tv_info = (TextView) view.findViewById(R.id.txt_info);
	    tv_name.setText(arrNlist.get(i));
	    tv_info.setText(isShowNormal(arrVlist.get(i)));
	    if (!arrVlist.get(i).contains(getString(R.string.string_permission)) && !arrVlist.get(i).contains("***")) {
		// Only an unmasked FEmail value is underlined; tapping it opens a mail composer addressed
		// to that value.
		if (arrNElist.get(i).equals("FEmail")) {
		    tv_info.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		    tv_info.getPaint().setAntiAlias(true);// 抗锯齿
		    tv_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    Uri uri = Uri.parse("mailto:" + arrVlist.get(i));
			    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			    startActivity(it);
			}
		    });
		}
	    }
	    ln_parent.addView(view);
	}
    }

    boolean isPhoneType(String str) {
	List<String> arrdeal = new ArrayList<String>();
	arrdeal.add("FPhone");
	arrdeal.add("FMPhone");
	return arrdeal.contains(str);
    }

    String isShowNormal(String detail) {
	// Only values that are entirely masked are replaced by the low-permission text; partly masked
	// values are shown as they are.
	if (detail.equals("***") || detail.equals(getString(R.string.string_stars))) { return getString(R.string.string_permission_low); }
	return detail;
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_back:
	    finish();
	    break;
	case R.id.btn_add:
	    // The add button opens the correction menu.
	    onTextClick(2);
	    break;
	case R.id.iv_icon:
	    showLargeIMG();
	    break;
	default:
	    break;
	}
    }

    private void showLargeIMG() {
	LinearLayout layout = new LinearLayout(this);
	// The image container is a square 4/5 of the screen width, while the image itself is 50 px
	// narrower than the screen.
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(4 * screenWidth / 5,
		4 * screenWidth / 5);
	layoutParams.setMargins(10, 10, 10, 10);
	layout.setBackgroundResource(R.color.transparent_gray);
	ImageView iv = new ImageView(this);

	// 限制比例
	LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(screenWidth - 50, WindowManager.LayoutParams.WRAP_CONTENT);
	iv.setLayoutParams(iv_params);

	new ShowImageView(this).setPicture(iv, FPhotoUrl, R.drawable.h015);
	iv.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		largepop.dismiss();
	    }
	});
	layout.addView(iv, layoutParams);
	largepop = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT,
		WindowManager.LayoutParams.WRAP_CONTENT, true);
	// 点击其他地方消失
	largepop.setBackgroundDrawable(new BitmapDrawable());
	// A background drawable combined with outside touch lets a tap outside the popup dismiss it;
	// tapping the image dismisses it too.
	largepop.setOutsideTouchable(true);
	largepop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 打电话之类的功能菜单 0 - call <br/>
     * 1 - note <br/>
     * 2 - pen <br/>
     */
    public void onTextClick(int which) {

	AlertDialog.Builder b = new AlertDialog.Builder(this);
	String[] title = getResources().getStringArray(R.array.arr_function_select);
	// which indexes arr_function_select, so that array needs at least three titles.
	b.setTitle(title[which]);
	b.setCancelable(true);

	if (which != 2) {
	    String mynums = sbNums.toString();
	    if (!mynums.equals("")) {
		// Removes the {*} that insertPanel added after the last number before splitting; the -1
		// limit keeps empty trailing parts.
		mynums = mynums.substring(0, mynums.length() - 3);
		final String[] url = mynums.split(Constant.APP_TABLE_SPLIT_FLAG, -1);
		final ArrayList<String> urls = extractUris(url);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
			android.R.layout.select_dialog_item, urls) {
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			try {
			    String url = getItem(position).toString();
			    TextView tv = (TextView) v;
			    // For display only, a tel: prefix is stripped and the number is formatted, while
			    // the list keeps the raw entry.
			    if (url.startsWith("tel:")) {
				url = PhoneNumberUtils.formatNumber(url.substring("tel:".length()));
			    }
			    tv.setText(url);
			} catch (Exception e) {
			}

			return v;
		    }
		};

		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
		    @Override
		    public final void onClick(DialogInterface dialog, int index) {
			// Here which is onTextClick's argument and chooses message (1) or call (0); index is
			// the tapped number.
			if (which >= 0) {
			    if (which == 1) {
				String sPhoneNumber = urls.get(index);
				if (sPhoneNumber.startsWith("tel"))
				    sPhoneNumber = sPhoneNumber.substring(4, sPhoneNumber.length());
				Globals.SendMsg(sPhoneNumber, IndustMemDetailActivity.this);
			    } else if (which == 0) {
				String str = urls.get(index).toString();
				try {
				    // Before dialing, the number, member name, company and photo URL are saved to
				    // shared preferences under out_ keys, with out_job left empty. A failure here
				    // does not stop the call.
				    WebData.getInstance().getSharedPreferences().edit()
					    .putString("out_number", str).putString("out_job", "")
					    .putString("out_name", dialName).putString("out_company", dialCompany)
					    .putString("out_photo", FPhotoUrl).commit();
				} catch (Exception e) {
				}
				Globals.DialPhone(IndustMemDetailActivity.this, str);
			    }
			}
		    }
		};

		b.setAdapter(adapter, click);
		b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		    public final void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		    }
		});
		b.show();
	    } else {
		// No phone numbers were collected, so a toast is shown instead of the dialog.
		showToastLong(R.string.string_no_numbers);
	    }
	} else {
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item,
		    arrCorrectValue) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    View v = super.getView(position, convertView, parent);
		    try {
			TextView tv = (TextView) v;
			// Each item shows the value with its field name underneath in smaller gray text.
			tv.setText(addForeColorSpan(arrCorrectValue.get(position), arrCorrectName.get(position)));
		    } catch (Exception e) {
		    }
		    return v;
		}
	    };
	    DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
		// This which is the tapped list index and shadows the method argument; it picks the field
		// to edit.
		public final void onClick(DialogInterface dlg, int which) {
		    dialog = new EditDialog(IndustMemDetailActivity.this, R.style.MyDialog,
			    getString(R.string.string_modify_here), arrCorrectValue.get(which),
			    new EditDialogListener() {

				@Override
				public void onEditSure(String content) {
				    // An empty edit neither submits nor closes the dialog. Otherwise the task
				    // receives FMID, field name, old value, new value and sitecode, in that order.
				    if (!content.equals("")) {
					PostPhoneCorrectTask task = new PostPhoneCorrectTask(IndustMemDetailActivity.this,
						mInterface);
					task.execute(new String[] { FMID, arrCorrectName.get(which),
						arrCorrectValue.get(which), content, sitecode });
					dialog.dismiss();
				    }
				    Log.i("fancy1", arrCorrectName.get(which) + "   "
					    + arrCorrectValue.get(which));
				}

				@Override
				public void onEditCancel() {
				    dialog.dismiss();
				}
			    });
		    dialog.show();
		}
	    };
	    b.setAdapter(adapter, click);
	    b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		public final void onClick(DialogInterface dialog, int which) {
		    dialog.dismiss();
		}
	    });
	    b.show();
	}
    }

    private SpannableString addForeColorSpan(String value, String name) {
	SpannableString spanString = new SpannableString(value + "\n" + name);
	// The span starts at the newline and covers the name. Example: value abc and name Tel give
	// abc\nTel, with spans from 3 to 7.
	spanString.setSpan(new AbsoluteSizeSpan(25), value.length(), value.length() + name.length() + 1,
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	spanString.setSpan(new ForegroundColorSpan(Color.GRAY), value.length(),
		value.length() + name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	return spanString;
    }

    /**
     * Copies the split parts into a list in their original order, keeping empty ones.
     */
    public static ArrayList<String> extractUris(String[] spans) {
	int size = spans.length;
	ArrayList<String> accumulator = new ArrayList<String>();
	for (int i = 0; i < size; i++) {
	    accumulator.add(spans[i]);
	}
	return accumulator;
    }

    TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {

	@Override
	public void onTaskStart() {
	    // The progress dialog shown when the task starts is closed in onTaskEnd.
	    showDialogByStr(IndustMemDetailActivity.this.getString(R.string.string_submitting));
	}

	@Override
	public void onFail(String errMsg) {
	    Toast.makeText(IndustMemDetailActivity.this, errMsg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNoWeb() {
	    Toast.makeText(IndustMemDetailActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPasswordError() {
	    // A password error shows the login prompt instead of a toast.
	    Globals.hintLoginShow(IndustMemDetailActivity.this);
	}

	@Override
	public void onTaskEnd() {
	    dimissDialog();
	}

	@Override
	public void onSuccess(String retObject) {
	    // Only an empty result shows the UMFeedbackTitle message; any other success text shows
	    // nothing.
	    if (retObject.equals("")) Toast.makeText(IndustMemDetailActivity.this, R.string.UMFeedbackTitle,
		    Toast.LENGTH_LONG).show();
	}

    };
}
