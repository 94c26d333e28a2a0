package com.fenneLin.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Radio button whose check mark takes the current skin's colour.
 */
public class SkinRadioButton extends RadioButton {
	public SkinRadioButton(Context context) {
		super(context);
	}

	public SkinRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * One colour is used for every state, checked or not. setButtonTintList needs API 21 or later.
	 */
	public final void setTintColor(int color) {
		setButtonTintList(ColorStateList.valueOf(color));
	}
}
