/*
 * Shows a title beside a CheckSwitchButton and keeps the switch state in checked. Changes the
 * switch reports update checked and go to the ChoiceCheckListener along with this row. The views
 * are found in onFinishInflate, so only an instance built through the two-argument constructor,
 * which inflates the layout, has them. Before that, setTitle or setChecked would throw on a null
 * view.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.misc.ViewAnimUtils;
import com.fenneLin.util.SkinManager;

public class CustomSingleChoice extends RelativeLayout {
	AutoNightTextView titleView;
	CheckSwitchButton switchButton;
	ChoiceCheckListener listener;
	boolean checked = false;
	CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			checked = isChecked;
			if(listener!=null)
				listener.onChoiceChecked(CustomSingleChoice.this,checked);
		}
	};
	
	public CustomSingleChoice(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.single_setup_layout, this);
	}
	
	public CustomSingleChoice(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CustomSingleChoice(Context context) {
		super(context);
	}
	
	public final void setListener(ChoiceCheckListener listener2) {
		listener = listener2;
	}
	
	/**
	 * @param title to be set on left-hand;
	 */
	public final void setTitle(String title) {
		titleView.setText(title);
	}
	
	/**
	 * @param checked to be reset
	 */
	public final void setChecked(boolean checked) {
		// The field is set before the switch, so it holds the new value even if the switch reports
		// no change.
		this.checked = checked;
		switchButton.setChecked(this.checked);
	}
	
	/**
	 * @return always true
	 */
	public final boolean toggle() {
		boolean ret = checked;
		// The switch flips itself; checked and the listener change only when the switch reports
		// the flip through checkListener.
		switchButton.performClick();
		return true;
	}
	
	public final boolean isChecked() {
		return checked;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (AutoNightTextView)findViewById(R.id.setup_title);
		switchButton = (CheckSwitchButton)findViewById(R.id.setup_switch);
		switchButton.setOnCheckedChangeListener(checkListener);
		switchButton.setThumbTint(SkinManager.getInstance().colors[4].iValue);
		titleView.setColors(SkinManager.getInstance().colors[2],SkinManager.getInstance().colors[2]);
		// Night mode is read once here; the switch then gets an alpha of 150*1.275, i.e. 191.25,
		// through ViewAnimUtils.
		if(Config.ReaderSec.iNightmode) {
			ViewAnimUtils.setViewAlpha(switchButton,150*1.275f);
		}
	}
}
