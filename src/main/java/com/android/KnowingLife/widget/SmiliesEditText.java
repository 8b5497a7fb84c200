/*
 * Extends EditText with two ways to put an image into the text at the cursor. insertEnter adds a
 * paragraph-break marker drawn as an image, and insertIcon adds a caller-given string drawn as a
 * caller-given image. Both replace the current selection if there is one, otherwise insert at the
 * cursor, and then move the cursor past what they inserted. setContext must be called before
 * insertEnter, because that method reads a string through the context field and no constructor
 * sets it.
 */
package com.android.KnowingLife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.android.KnowingLife_CYKX.R;

/**
 * 支持插入表情的EditText
 */
public class SmiliesEditText extends EditText {
	/**
	 * Set only by setContext; insertEnter uses it to look up the spaces string.
	 */
	Context context;
	
	public SmiliesEditText(Context context) {        
		super(context);
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	public SmiliesEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void insertEnter() {
		SpannableString ss = new SpannableString("</p><p>" + 
				context.getString(R.string.string_spaces) + "\n");
		
		Drawable d = getResources().getDrawable(R.drawable.huiche);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		// The image span covers characters 0 to 9, so the image is drawn in place of those
		// characters while they stay in the editable text.
		ss.setSpan(span, 0, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// Min and max put the two ends in order, because the selection can run backwards.
		int selectionStart = Math.min(this.getSelectionStart(), this.getSelectionEnd());
		int selectionEnd = Math.max(this.getSelectionStart(), this.getSelectionEnd());
		if (selectionStart == selectionEnd) {
			this.getText().insert(selectionStart, ss);
		} else {
			this.getText().replace(selectionStart, selectionEnd, ss);
		}
		this.setSelection(selectionStart + ss.length());
		
	}
	
	/**
	 * 可添加图片
	 * @param title
	 */
	public void insertIcon(String title, Drawable draw) {
		SpannableString ss = new SpannableString(title);
		Drawable d = draw;
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		// The span covers the whole title, so the image is drawn over it on screen while the title
		// itself stays in the text.
		ss.setSpan(span, 0, (title).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Unlike insertEnter, this method does not reorder the two selection ends.
		int selectionStart = this.getSelectionStart();
		int selectionEnd = this.getSelectionEnd();
		if (selectionStart == selectionEnd) {
			this.getText().insert(selectionStart, ss);
		} else {
			this.getText().replace(selectionStart, selectionEnd, ss);
		}
		this.setSelection(selectionStart + ss.length());
	}
}
