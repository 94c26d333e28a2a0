package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input field of the app's dialogs.
 */
public class MyEditText extends EditText {
	/**
	 * Adds no behaviour to EditText; it only provides the inflation constructors.
	 */
	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
