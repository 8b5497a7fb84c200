/*
 * Renders one question as a list of single-choice radio buttons or multi-choice check boxes, each
 * paired with a quantity input, and turns the user's picks into answer items. A caller first calls
 * putOption, which builds the rows through setRadioView or setCheckBoxView. Each row's button id
 * equals its index, so the options, buttons, checkBoxs and numberViews lists are all addressed by
 * the same position. onCheckedChanged keeps single-choice exclusivity and the multi-choice quota
 * in step with the visible quantity inputs, and getChecked reads the current state back out.
 * setErr shows an error line, which the next check hides again.
 */
package com.android.KnowingLife.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.KnowingLife.dto.AuxNoticeActiveItem;
import com.android.KnowingLife.dto.AuxNoticePostActItem;
import com.android.KnowingLife_CYKX.R;

import java.util.ArrayList;

// 问答-单选/复选视图
public class ActivityOptionView extends LinearLayout implements CompoundButton.OnCheckedChangeListener{

	private View view;
	
	private TextView tvDescribe;
    private LinearLayout llView;
    private TextView tvErr;
    
    private ArrayList<AuxNoticeActiveItem> options;
    private boolean haveCount;						// 是否需要显示人数
    private int itemCode;							// 单选复选编号
    /**
     * In multi-choice mode this drops by one on each check and rises by one on each uncheck, so
     * after setup it holds how many more boxes may be checked, not the original cap.
     */
    private int maxSelect;							// 最大允许选中
    private String describe;						// 描述 
    
    private boolean isFirst;							// 是否优先(会员)
    
    /**
     * Index of the checked radio button, or -1 when none is checked; only single-choice mode reads
     * it.
     */
    private int select = -1;						// 选中项
    
    private LinearLayout.LayoutParams params;
    /**
     * One quantity input per option, stored at the same index as its button.
     */
    private ArrayList<InputNumberView> numberViews = new ArrayList<InputNumberView>();
    private ArrayList<RadioButton> buttons = new ArrayList<RadioButton>();
    private ArrayList<CheckBox> checkBoxs = new ArrayList<CheckBox>();
    private ArrayList<AuxNoticePostActItem> selectItems;
    
    private Context context;
    
	public ActivityOptionView(Context context) {
		super(context);
		init(context);
	}
	
	public ActivityOptionView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		init(context);
	}
	
	/**
	 * An itemCode of 1 builds radio buttons; any other value builds check boxes. A maxSelect of 0
	 * means the cap is the option count, so 0 with four options gives 4. The describe field keeps
	 * only the priority prefix plus the text, while the local describe also gets the mode tip;
	 * onCheckedChanged rebuilds from the field. With null options no rows are built and only the
	 * description is set.
	 */
	public void putOption(ArrayList<AuxNoticeActiveItem> options, boolean haveCount,
			int itemCode, int maxSelect, String describe, boolean isFirst) {
		this.options = options;
		this.haveCount = haveCount;
		this.itemCode = itemCode;
		this.describe = describe;
		if(options != null) {
			int size = options.size();
			
			this.maxSelect = maxSelect != 0 ? maxSelect : size;
			this.isFirst = isFirst;
			
			if(isFirst) {
				this.describe = "<font color='#ff0000'>" + context.getString(R.string.string_qiangxian) + "</font>" + this.describe;
			}
			
			if(itemCode == 1) {
				describe = this.describe + context.getString(R.string.string_select_tips);
				setRadioView();
			} else {
				describe = this.describe + context.getString(R.string.string_max_select) + this.maxSelect 
						+ context.getString(R.string.string_other_a);
				setCheckBoxView();
			}
		}
		
		tvDescribe.setText(Html.fromHtml(describe));
		view.invalidate();
	}
	
	private void init(Context context) {
		this.context = context;
		setOrientation(VERTICAL);
		// Inflated without a parent, then added at index 0 with match-parent width and
		// wrap-content height.
		view = LayoutInflater.from(context).inflate(R.layout.activity_option_radio, null);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, 0, params);
		tvDescribe = (TextView) view.findViewById(R.id.tv_option_describe);
		llView = (LinearLayout) view.findViewById(R.id.ll_view);
		tvErr = (TextView) view.findViewById(R.id.tv_err);
	}
	
	private void setCheckBoxView() {
		LinearLayout.LayoutParams cbParams = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cbParams.setMargins(0, 0, 5, 0);
		llView.removeAllViews();
		for(int i = 0; i < options.size(); i++) {
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llParams.setMargins(0, 5, 0, 5);
			ll.setLayoutParams(llParams);
			ll.removeAllViews();
			ll.setGravity(Gravity.CENTER_VERTICAL);
			
			CheckBox checkBox = new CheckBox(context);
			checkBox.setId(i);
			checkBox.setTextColor(context.getResources().getColor(R.color.gray));
			checkBox.setText(Html.fromHtml(getItemShowText(i)));
			checkBox.setLayoutParams(cbParams);
			checkBox.setButtonDrawable(R.drawable.checkbox_selector);
			// An option is disabled when priority mode is on and its FCount is above zero. It is
			// also disabled when counts are shown, its stock is neither -1 nor -2, and stock minus
			// selected is zero or less, e.g. stock 5 with 5 selected.
			if((isFirst && options.get(i).getFCount() > 0) || 
					(haveCount && options.get(i).getFStockCount() != -1 
					&& options.get(i).getFStockCount() != -2 && 
					(options.get(i).getFStockCount() - options.get(i).getFSelectedCount()) <= 0)) {
				checkBox.setClickable(false);
				checkBox.setButtonDrawable(R.drawable.cb_checked_off);
				checkBox.setEnabled(false);
			} else {
				checkBox.setClickable(true);
				checkBox.setEnabled(true);
			}
			ll.addView(checkBox);
			
			// A stock of 0 passes -1 to the quantity input; otherwise the remainder is stock minus
			// selected, e.g. 10 and 3 give 7.
			int remain = -1;		//可无限
			if(options.get(i).getFStockCount() != 0) {
				remain = options.get(i).getFStockCount() - options.get(i).getFSelectedCount();
			}
			

			// Check-box quantity inputs always start hidden and appear only once their box is
			// checked.
			InputNumberView inputNumberView = getNumberView(remain, false); 
			ll.addView(inputNumberView);
			llView.addView(ll);
			checkBoxs.add(checkBox);
			numberViews.add(inputNumberView);
			
			checkBox.setOnCheckedChangeListener(this);
		}
		view.invalidate();
	}
	
	private void setRadioView() {
		LinearLayout.LayoutParams rbParams = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rbParams.setMargins(0, 0, 5, 0);
		llView.removeAllViews();
		for(int i = 0; i < options.size(); i++) {
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(llParams);
			llParams.setMargins(0, 5, 0, 5);
			
			ll.setGravity(Gravity.CENTER_VERTICAL);
			ll.removeAllViews();
			RadioButton button = new RadioButton(context);
			button.setId(i);
			button.setTextColor(context.getResources().getColor(R.color.gray));
			button.setText(Html.fromHtml(getItemShowText(i)));
			button.setButtonDrawable(R.drawable.radio_selector);
			button.setLayoutParams(rbParams);
			ll.addView(button);
			button.setButtonDrawable(R.drawable.radio_selector);
			// This is the same rule as for check boxes, but a radio button that meets it is only
			// made unclickable and given the off drawable.
			if(isFirst && options.get(i).getFCount() > 0 || (haveCount 
					&& options.get(i).getFStockCount() != -1 
					&& options.get(i).getFStockCount() != -2 &&
					(options.get(i).getFStockCount() - options.get(i).getFSelectedCount()) <= 0)) {
				
				button.setClickable(false);
				button.setButtonDrawable(R.drawable.rb_checked_off);
			} else {
				button.setClickable(true);
				button.setEnabled(true);
				// The first clickable option becomes the default choice. Because it is checked
				// before its listener is attached, onCheckedChanged does not fire for it.
				if(select == -1) {				//默认第一个可选项
					button.setChecked(true);
					select = i;
				}
			}
			
			int remain = -1;		//可无限
			if(options.get(i).getFStockCount() != 0) {
				remain = options.get(i).getFStockCount() - options.get(i).getFSelectedCount();
			}
			
			InputNumberView inputNumberView;
			// At build time only the default choice shows its quantity input, and only when counts
			// are shown.
			if(haveCount && i == select && button.isClickable()) {
				inputNumberView = getNumberView(remain, true);
			} else {
				inputNumberView = getNumberView(remain, false); 
			}
			ll.addView(inputNumberView);
			llView.addView(ll);
			buttons.add(button);
			numberViews.add(inputNumberView);
			button.setOnCheckedChangeListener(this);
		}
		
		view.invalidate();
	}
	
	/**
	 * 获取显示内容
	 * @param i 选项下标
	 * @return 选项显示的HTML文本
	 */
	private String getItemShowText(int i) {
		// Builds HTML text: the name and two spaces, then price per unit when the price is
		// nonzero. When counts are shown it then adds a fixed resource text for stock -1, nothing
		// for -2, and otherwise a bold remainder of stock minus selected with its unit.
		StringBuffer buffer = new StringBuffer(options.get(i).getFName() );
		buffer.append("  ");
		if(options.get(i).getFPrice() != 0) {
			buffer.append(options.get(i).getFPrice());
			buffer.append("/");
			buffer.append(options.get(i).getFUnitName());
		}
		if(haveCount) {
			if(options.get(i).getFStockCount() == -1) {
				buffer.append(context.getString(R.string.string_other_b));
			} else if(options.get(i).getFStockCount() == -2) {
				buffer.append("");
			} else {
				buffer.append("(<b>" + context.getString(R.string.string_left_a));
				buffer.append(options.get(i).getFStockCount() 
						- options.get(i).getFSelectedCount());
				buffer.append(options.get(i).getFUnitName());
				buffer.append("</b>)");
			}
		}
		return buffer.toString();
	}
	
	/**
	 * 创建输入数量视图
	 * @param remain 余量
	 * @param ifShow 是否显示
	 * @return 输入数量视图
	 */
	private InputNumberView getNumberView(int remain, boolean ifShow) {
		InputNumberView view = new InputNumberView(context);
		LinearLayout.LayoutParams numParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		numParams.setMargins(0, 0, 0, 5);
		view.setLayoutParams(numParams);
		view.setRemain(remain);
		if(ifShow) {
			view.setVisibility(VISIBLE);
		} else {
			view.setVisibility(GONE);
		}
		
		return view;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any check hides the error line raised by setErr.
		if(isChecked) {
			tvErr.setVisibility(GONE);
			view.invalidate();
		}
		
		int id; 
		// The radio buttons share no RadioGroup, so exclusivity is kept here. Unchecking the
		// previous choice re-enters this method with isChecked false, which hides that row's
		// input, before select moves to the new id.
		if(itemCode == 1) {							// 单选
			if(isChecked) {
				id = buttonView.getId();
				if(select != -1) {
					buttons.get(select).setChecked(false);
					numberViews.get(select).setVisibility(GONE);
				}
				
				select = id;
				if(haveCount) {	// 需要数量时显示输入
					showNumberView(buttonView);
				}
			} else {
				if(haveCount) {					// 需要数量时隐藏输入
					hideNumberView(buttonView);
				}
			}
		} else {									// 复选
			if(isChecked) {				// 选中
				if(haveCount) {					// 显示输入
					showNumberView(buttonView);
				}
				// Example: with a cap of 2, the first check drops it to 1 and the second to 0,
				// which locks every unchecked box; unchecking one raises it back to 1 and unlocks
				// them.
				maxSelect -- ;
				if(maxSelect == 0) {			// 达到上限则其余不可选
					setCheckBoxUnClick();
				}
			} else {
				if(haveCount) {					// 不选中则隐藏输入数量
					hideNumberView(buttonView);
				}
				maxSelect ++;
				if(maxSelect == 1) {
					setCheckBoxClick();
				}
			}
			// The description is rebuilt from the stored text plus how many picks remain.
			tvDescribe.setText(Html.fromHtml(describe + context.getString(R.string.string_left_b)
					+ maxSelect + context.getString(R.string.string_other_a)));
		}
	}
	
	/**
	 * 显示输入数量
	 * @param buttonView
	 */
	private void showNumberView(CompoundButton buttonView) {
		// getId equals the row index set at build time, so it points at this row's input.
		numberViews.get(buttonView.getId()).setVisibility(VISIBLE);
		view.invalidate();
	}
	
	/**
	 * 隐藏输入数量
	 * @param buttonView
	 */
	private void hideNumberView(CompoundButton buttonView) {
		LinearLayout.LayoutParams cbParams = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Besides hiding the input, this gives the button a match-parent width, wrap-content
		// height layout.
		numberViews.get(buttonView.getId()).setVisibility(GONE);
		cbParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonView.setLayoutParams(cbParams);		
		
		view.invalidate();
	}
	
/**
 * Only unchecked boxes are locked, so checked ones can still be cleared to free a pick.
 */
private void setCheckBoxUnClick() {
		for(int i = 0; i < options.size(); i++) {
			if(!checkBoxs.get(i).isChecked()) {
				checkBoxs.get(i).setClickable(false);
			}
		}
	}
	
	private void setCheckBoxClick() {
		for(int i = 0; i < options.size(); i++) {
			if(!checkBoxs.get(i).isChecked()) {
				checkBoxs.get(i).setClickable(true);
			}
		}
	}
	
	/**
	 * Builds a fresh list on each call. Single-choice yields at most one item, for select;
	 * multi-choice yields one item per checked box. Each item carries the option FID and, when
	 * counts are shown, the quantity from its input, otherwise 0.
	 */
	public ArrayList<AuxNoticePostActItem> getChecked() {		//获取选中的项
		selectItems = new ArrayList<AuxNoticePostActItem>();
		if(itemCode == 1) {			// 单选
			if(select != -1) {
				AuxNoticePostActItem auxNoticePostActItem = new AuxNoticePostActItem();
				auxNoticePostActItem.setFCount(0);
				auxNoticePostActItem.setFIId(options.get(select).getFID());
				if(haveCount) {
					auxNoticePostActItem.setFCount(numberViews.get(select).getNumber());
				}
				selectItems.add(auxNoticePostActItem);
			}
		} else {
			for (int i = 0; i < options.size(); i++) {
				AuxNoticePostActItem auxNoticePostActItem = new AuxNoticePostActItem();
				if(checkBoxs.get(i).isChecked()) {
					auxNoticePostActItem.setFCount(0);
					auxNoticePostActItem.setFIId(options.get(i).getFID());
					if(haveCount) {
						auxNoticePostActItem.setFCount(numberViews.get(i).getNumber());
					}
					selectItems.add(auxNoticePostActItem);
				}
			}
		}
		
		return selectItems;
	}
	
	/**
	 * The error line stays visible until the next check reaches onCheckedChanged.
	 */
	public void setErr() {
		tvErr.setVisibility(VISIBLE);
		view.invalidate();
	}
}
