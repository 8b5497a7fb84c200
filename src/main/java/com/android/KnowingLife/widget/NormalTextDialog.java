/*
 * A two-button message dialog: it shows a text with caller-named positive and negative buttons.
 * Either button calls the matching DialogListener method and then dismisses the dialog. Labels and
 * the listener come only from the six-argument constructor and are applied in onCreate.
 */
package com.android.KnowingLife.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.KnowingLife.interfaces.DialogListener;
import com.android.KnowingLife_CYKX.R;

public class NormalTextDialog extends Dialog implements android.view.View.OnClickListener{
	
	private Button Ok;
	private Button Cancel;
	private Context context;
	private String str;
	DialogListener listener;
	String posiName;
	String negaName;
	
	public NormalTextDialog(Context context,String str){
		super(context);
		this.context = context ;
		this.str = str;
	}
	
	public NormalTextDialog(Context context,int theme,String str,String posiName,String negaName,DialogListener listener){
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.str = str;
		this.posiName = posiName;
		this.negaName = negaName;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_normal_txt_layout);
		Ok = (Button) findViewById(R.id.btOK);
		Cancel = (Button)findViewById(R.id.btCancel);		
		// Button labels are applied here, so they must be passed in before the dialog is shown.
		Ok.setText(posiName);
		Cancel.setText(negaName);
		Ok.setOnClickListener(this);
		Cancel.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.content);
		title.setText(str);
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btOK :
			// The listener runs before dismiss, while the dialog is still showing.
			listener.onPositive();
			this.dismiss();
			break;
		case R.id.btCancel :
			listener.onNegative();
			this.dismiss();
			break;
		}
	}
}
