/*
 * Builds the rows of a call-log list from CallEntry objects, each showing a name, number, region,
 * date and call-type icon. One expanded position, kept in id, decides which row also shows a
 * detail panel. That panel holds call, SMS and add-contact buttons and up to three earlier calls
 * for the number, plus a button that opens a dialog with all of them when there are more. Tapping
 * a row toggles that position and redraws the list. A long press opens a menu whose choices go by
 * position to the CallLogMenuListener passed in.
 */
package com.android.KnowingLife.Adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.CallLog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.KnowingLife.CallPhoneActivity;
import com.android.KnowingLife.contacts.CallEntry;
import com.android.KnowingLife.contacts.ContactsHelper;
import com.android.KnowingLife.contacts.SamePhoneData;
import com.android.KnowingLife.interfaces.CallLogMenuListener;
import com.android.KnowingLife.util.DateUtil;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;

/**
 * The list given to the constructor is kept as is, not copied, so the caller's later changes to it
 * show after notifyDataSetChanged.
 */
@TargetApi(Build.VERSION_CODES.FROYO) 
public class CallPhoneAdapter extends BaseAdapter {
	private ArrayList<CallEntry> callEntries = new ArrayList<CallEntry>();
	Context context;

	/**
	 * Groups the child views of one row; getView fills a fresh holder with findViewById on each
	 * call.
	 */
	static class ViewHolder {
		TextView txtName;
		TextView txtPhone;
		TextView txtDate;
		ImageView imgType;
		LinearLayout linear_calllog;
		TextView txtRegion;
		ImageView imgCall;

		RelativeLayout relative_bg;
	}

	private LayoutInflater inflater;

	public CallPhoneAdapter(Context context, ArrayList<CallEntry> items,CallLogMenuListener callLogMenuListener) {
		this.context = context;
		this.callEntries = items;
		this.callLogMenuListener = callLogMenuListener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return callEntries.size();
	}

	/**
	 * Returns null for every position, so row data is reached through the position, as the
	 * long-press menu does when it passes position to the listener.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Collapses any expanded row by resetting id to -1; it does not call notifyDataSetChanged, so
	 * the change shows at the next redraw.
	 */
	public void clearPosition() {

		id = -1;
	}

	/**
	 * Position of the expanded row, or -1 when none is expanded.
	 */
	private int id = -1;
	private CallLogMenuListener callLogMenuListener;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.calllog_items, null);
		}
		final ViewHolder holder=new ViewHolder();
		holder.txtName = (TextView) view
				.findViewById(R.id.callLogJob);
		holder.txtPhone = (TextView) view
				.findViewById(R.id.callLogNum);
		holder.txtDate = (TextView) view
				.findViewById(R.id.callLogDate);
		holder.imgType = (ImageView) view
				.findViewById(R.id.callLogFlag);
		holder.imgCall = (ImageView) view.findViewById(R.id.callLogdial);
		holder.txtRegion = (TextView) view
				.findViewById(R.id.callLogRegion);
		holder.relative_bg = (RelativeLayout) view
				.findViewById(R.id.callLog_relative);
		holder.linear_calllog = (LinearLayout) view
				.findViewById(R.id.callLog_linear);
		
		final CallEntry mCallEntry = callEntries.get(position);
		final String number = mCallEntry.getsPhoneNum();
		
		// A null or empty name is replaced by the string_unknown text. The result is parsed with
		// Html.fromHtml, so markup in a name is rendered, not shown literally.
		String strJobInfo = mCallEntry.getsName();
		if (strJobInfo == null || strJobInfo.equals("")) {
			strJobInfo = context.getString(R.string.string_unknown);
		}
		final String name=strJobInfo;

		holder.imgType.setImageResource(getLogTypeForType(mCallEntry
				.getiCallType()));
		holder.txtDate.setText(DateUtil.getTimeForDate(mCallEntry.getlDate()));

		holder.imgType.setVisibility(View.VISIBLE);
		holder.txtDate.setVisibility(View.VISIBLE);
		holder.txtName.setText(Html.fromHtml(strJobInfo));
		holder.txtRegion.setText(mCallEntry.getsRegion());
		holder.txtPhone.setText(number);
		holder.imgCall.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				CallPhone(number);
			}
		});
		// Tapping toggles the expanded row: with id 3, tapping row 3 sets id to -1, while tapping
		// row 5 sets it to 5 and so collapses row 3. notifyDataSetChanged then rebuilds every
		// visible row against the new id.
		holder.relative_bg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (id == position) {
					id = -1;
				} else {
					id = position;
				}

				notifyDataSetChanged();
				CallPhoneActivity.hideDail();
			}
		});
		// A recycled view may still hold another row's detail panel, so its children are cleared
		// before this row decides whether to rebuild it.
		holder.linear_calllog.removeAllViews();

		if (id == position) {
			holder.linear_calllog.setVisibility(View.VISIBLE);
			View linearLayout = inflater.inflate(
					R.layout.bg_call_detail, null);
			holder.linear_calllog.addView(linearLayout);
			ImageButton btn_call = (ImageButton) holder.linear_calllog
					.findViewById(R.id.btn_calllog_call);
			btn_call.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					CallPhone(number);
				}
			});

			ImageButton btn_sms = (ImageButton) holder.linear_calllog
					.findViewById(R.id.btn_calllog_sms);
			btn_sms.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ContactsHelper.sendSms(context, number);
				}
			});

			ImageButton btn_add = (ImageButton) holder.linear_calllog
					.findViewById(R.id.btn_calllog_add);
			btn_add.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					ContactsHelper.insertNumber(context, number);
				}
			});

			// The loop adds entries 0, 1 and 2 and then breaks, so a list of 7 calls adds three
			// lines followed by the show-more button. Each line shows the type icon, the date, and
			// either the missed or the call label followed by the formatted duration.
			final ArrayList<SamePhoneData> arrayList = ContactsHelper
					.getCallLogForNumber(number);

			// show at most the three latest calls for this number
			for (int i = 0; i < arrayList.size(); i++) {
				LinearLayout new_line = (LinearLayout) inflater.inflate(
						R.layout.calllog_show_three_items, null);
				ImageView imgIcon = (ImageView) new_line
						.findViewById(R.id.img_calllog_three);

				int iType = arrayList.get(i).getType();
				imgIcon.setImageResource(getLogTypeForType(iType));

				TextView txt_date = (TextView) new_line
						.findViewById(R.id.txt_calllog_three_date);
				txt_date.setText(DateUtil.getInfoForDate(context,
						arrayList.get(i).getDate()));
				TextView txt_duration = (TextView) new_line
						.findViewById(R.id.txt_calllog_three_duration);
				long iDuration = arrayList.get(i).getDuration();
				txt_duration
						.setText(((iType == CallLog.Calls.MISSED_TYPE) ? context
								.getString(R.string.string_missed) : context
								.getString(R.string.string_call))
								+ DateUtil.getInfoForDuration(context,
										iDuration));

				holder.linear_calllog.addView(new_line);
				if (i >= 2)
					break;
			}
			// The button appears only for more than three entries, so exactly three show in full
			// with no button. Its dialog lists the whole arrayList through CallAllLogAdapter, with
			// no listener on the dialog's items.
			if (arrayList.size() > 3) {
				Button btn = new Button(context);
				// -1 and -2 are LayoutParams.MATCH_PARENT and WRAP_CONTENT, so the button spans
				// the panel's width.
				btn.setLayoutParams(new LayoutParams(-1, -2));
				btn.setBackgroundResource(R.drawable.btn_syn_list);
				btn.setText(context.getString(R.string.btn_show_more));
				btn.setTextColor(0xff1c1d1d);
				btn.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						CallAllLogAdapter callAllLogAdapter = new CallAllLogAdapter(
								context, arrayList);
						
						AlertDialog dialog = new AlertDialog.Builder(context)
								.setTitle(
										context.getString(R.string.string_all_calls))
								.setAdapter(callAllLogAdapter, null).create();
						dialog.show();
					}
				});
				holder.linear_calllog.addView(btn);
			}
		} else {
			holder.linear_calllog.setVisibility(View.GONE);
		}
		// The menu is titled name(number), and the choice index maps to the listener as 0 call, 1
		// SMS, 2 add number info, 3 delete this log and 4 clear the log. Returning true consumes
		// the long press, so the row's tap toggle does not also run.
		holder.relative_bg.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View view) {
				String[] str = context.getResources().getStringArray(
						R.array.arr_select_menu_1);

				new AlertDialog.Builder(context)
						.setTitle(name
								+ "(" + number+ ")")
						.setItems(str, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									callLogMenuListener.call(position);
									break;
								case 1:
									callLogMenuListener.sendSMS( position);
									break;
								case 2:
									callLogMenuListener.addNumberInfo(position);
									break;
								case 3:
									callLogMenuListener.deleteLog( position);
									break;
								case 4:
									callLogMenuListener.clearLog();
									break;
								}
							}
						}).setNegativeButton(context.getString(R.string.btn_cancel), null)
						.create().show();

				return true;
			}
		});
		return view;
	}

	/**
	 * Both the row's dial icon and the detail panel's call button pass the number to
	 * Globals.DialPhone.
	 */
	void CallPhone(String number) {
		Globals.DialPhone(context, number);
	}

	/**
	 * Maps a CallLog.Calls type to its icon; any type other than incoming, missed or outgoing
	 * falls back to the missed-call icon.
	 */
	static int getLogTypeForType(int callLogType) {
		switch (callLogType) {
		case CallLog.Calls.INCOMING_TYPE:
			return R.drawable.call_log_callin;
		case CallLog.Calls.MISSED_TYPE:
			return R.drawable.call_log_misscall;
		case CallLog.Calls.OUTGOING_TYPE:
			return R.drawable.call_log_callout;
		default:
			return R.drawable.call_log_misscall;
		}
	}



}
