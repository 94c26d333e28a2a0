/*
 * A labelled on/off row that puts a switch next to a text label. A tap anywhere on the row is
 * passed on as a click on the switch. The one-argument constructor inflates and binds right away,
 * while the XML constructor inflates and then binds in onFinishInflate. The label and switch must
 * be bound before any setter is called, because every setter uses them.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.misc.ViewAnimUtils;

public class CheckSwitchBox extends RelativeLayout implements View.OnClickListener {

	TextView label;
	CheckSwitchButton switchButton;
	boolean checked=false;
	OnCheckSwitchChangedListener listener;
	/**
	 * The listener is created with this box and registered on the switch in bindViews.
	 */
	CompoundButton.OnCheckedChangeListener checkListener = new CheckSwitchBoxListener(this);

	public CheckSwitchBox(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.check_switch_box, this);
		bindViews();
		applyNightMode();
	}
	
	public CheckSwitchBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.check_switch_box, this);
	}
	
	public CheckSwitchBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void bindViews() {
		label = (TextView)findViewById(R.id.check_switch_title);
		switchButton = (CheckSwitchButton)findViewById(R.id.check_switch_btn);
		switchButton.setOnCheckedChangeListener(checkListener);
		setOnClickListener(this);
	}
	
	private void applyNightMode() {
		if (Config.ReaderSec.iNightmode) {
			// 0.75f*255 evaluates to 191.25, which is the value passed when night mode is on.
			ViewAnimUtils.setViewAlpha(switchButton, 0.75f*255);
		}
	}
	
	public final void resetTextSize() {
		label.setTextSize(14f);
	}
	
	public final void setLabelColor(int color) {
		label.setTextColor(color);
	}
	
	public final void setListener(OnCheckSwitchChangedListener listener) {
		this.listener = listener;
	}
	
	public final void setLabelText(String text) {
		label.setText(text);
	}
	
	/**
	 * The field and the switch are updated together, and isChecked returns the field, not the
	 * switch's own state.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
		switchButton.setChecked(this.checked);
	}
	
	public final void setTrackColor(int color) {
		switchButton.setThumbTint(color);
	}
	
	public final boolean isChecked() {
		return checked;
	}
	
	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
		applyNightMode();
	}
	
	public final void setThumbColor(int color) {
		switchButton.setThumbSkin(color);
	}

	/**
	 * Passing the click on to the switch makes a tap on the label behave like a tap on the switch.
	 */
	@Override public void onClick(View view) {
		switchButton.performClick();
	}
}
