/*
 * A quantity stepper with plus and minus buttons around a number shown as text. Minus starts
 * disabled, and the button states keep the value from going below 1. setRemain sets the upper
 * bound: when the value reaches it, plus is disabled, and a bound of 1 disables both buttons.
 * getNumber reads the displayed value, except that a bound of -2 always gives 1.
 */
package com.android.KnowingLife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.KnowingLife_CYKX.R;

public class InputNumberView extends LinearLayout implements View.OnClickListener {

	private TextView tvNumber;
	
	private Button btnAdd, btnMinus;
	
	/**
	 * This is the upper bound for the count; the default -1 never equals a positive count, so it
	 * leaves plus enabled.
	 */
	private int remain = -1;
	
	public InputNumberView(Context context) {
		super(context);
		init(context);
	}
	
	public InputNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void setRemain(int remain) {
		this.remain = remain;
		if (remain == 1) {
			// 将+号和-号除能
			changeButtonState(btnMinus, false);
			changeButtonState(btnAdd, false);
		}
	}
	
	private void init(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.input_number_view, null);
		
		tvNumber = (TextView) view.findViewById(R.id.tv_number);
		btnAdd = (Button) view.findViewById(R.id.btn_add);
		btnMinus = (Button) view.findViewById(R.id.btn_minus);
		
		changeButtonState(btnMinus, false);
		
		btnAdd.setOnClickListener(this);
		btnMinus.setOnClickListener(this);
		
		this.addView(view);
	}
	
	public int getNumber(){
		// A bound of -2 bypasses the displayed text and yields 1.
		return remain == -2 ? 1 : Integer.valueOf(tvNumber.getText().toString());
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_add){
			changeButtonState(btnMinus, true);
			tvNumber.setText(Integer.valueOf(tvNumber.getText().toString()) + 1 + "");
			int num = Integer.valueOf(tvNumber.getText().toString());
			// Plus is disabled once the count reaches the bound exactly; with a bound of 3, going
			// from 2 to 3 disables it.
			if (remain == num)
				changeButtonState(btnAdd, false);
		}
		else{
			changeButtonState(btnAdd, true);
			tvNumber.setText(Integer.valueOf(tvNumber.getText().toString()) - 1 + "");
			// Minus stays enabled only while the new value is above 1, so the count cannot drop
			// below 1.
			if(Integer.valueOf(tvNumber.getText().toString()) > 1)
				changeButtonState(btnMinus, true);
			else
				changeButtonState(btnMinus, false);
		}
	}

	private void changeButtonState(Button button, boolean isClickable) {
		// Both clickable and enabled are set, so the button neither responds nor looks active.
		button.setClickable(isClickable);
		button.setEnabled(isClickable);
	}
}
