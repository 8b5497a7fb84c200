/*
 * A modal edit dialog that shows a title and prefilled text, optionally capping the length, and
 * reports the outcome through EditDialogListener. It cannot be closed with back or an outside tap.
 * Neither button dismisses it, so the listener must close it. The title, content and limit come
 * from the constructor and are applied in onCreate.
 */
package com.android.KnowingLife.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.KnowingLife.interfaces.EditDialogListener;
import com.android.KnowingLife_CYKX.R;

public class EditDialog extends Dialog implements android.view.View.OnClickListener{
	/**
	 * 取消按钮
	 */
	private Button btnCancel;
	/**
	 * 确定按钮
	 */	
	private Button btnSure;
	/**
	 * 文本输入框
	 */
	private EditText etContent;
	/**
	 * 弹出框标题
	 */	
	private String title;
	/**
	 * 弹出框内容
	 */	
	private String content;
	/**
	 * listener----通过 EditDialogListener返回成功或失败和返回值
	 */
	private EditDialogListener listener;
	
	/**
	 * A value of 0 or below adds no length filter.
	 */
	private int maxlength = 0;

	/**
	 * @param context
	 *            -----调用类的上下文
	 * @param theme
	 *            -----样式
	 * @param title
	 *            -----标题
	 * @param content
	 *            -----默认显示的内容
	 * @param listener
	 *            -----返回参数
	 */
	public EditDialog(Context context, int theme, String title,
			String content, EditDialogListener listener) {
		super(context, theme);
		this.title = title;
		this.content = content;
		this.listener = listener;
	}

	public EditDialog(Context context, int theme, String title,
			String content, EditDialogListener listener, int maxlength) {
		super(context, theme);
		this.title = title;
		this.content = content;
		this.listener = listener;
		this.maxlength  = maxlength;
	}
	
	public EditDialog(Context context) {
		super(context);
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置内容视图
		setContentView(R.layout.edit_dialog);
		//文本输入框
		etContent = (EditText) this.findViewById(R.id.et_text);
		//确定按钮
		btnSure = (Button) this.findViewById(R.id.btn_sure);
		//取消按钮
		btnCancel = (Button) this.findViewById(R.id.btn_cancel);
		TextView ed_title = (TextView) this.findViewById(R.id.ed_title);
		ed_title.setText(title);
		etContent.setText(content);
		// Without back or outside-tap cancelling, the two buttons are the only ways out.
		this.setCancelable(false);
		btnCancel.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		
		if(maxlength > 0)
		{
			etContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxlength) });
					
		}
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel:
				this.listener.onEditCancel();
				break;
			case R.id.btn_sure:
				// The edited text replaces the stored content before it is sent to the listener.
				content = etContent.getText().toString();
				this.listener.onEditSure(content);
				break;
		}
	}
}
