/*
 * Lets the user pick the text, accent or background colour of the reader screen below it, and
 * pushes each change straight into that activity. Starting colours arrive in the launching intent.
 * They can be changed through the UniversalColorView, which reports through onProgress, or through
 * red, green and blue text fields, from which applyEditedColor builds a colour. The radio group
 * chooses which of the three colours an edit goes to. The buttons and the back key tell the reader
 * whether to keep, restore or replace the colours before the picker closes.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.views.OnProgressListener;
import com.fenneLin.views.UniversalColorView;
import com.free.xsw.reader.R;

public class ColorPicker extends BaseActivity implements View.OnClickListener, View.OnTouchListener, OnProgressListener
{
	UniversalColorView colorView;
	EditText redEdit;
	EditText greenEdit;
	EditText blueEdit;
	private RadioGroup modeGroup;
	/**
	 * These three values mirror what the reader currently shows, so applyColor can skip pushing a
	 * colour that has not changed.
	 */
	int accentColor;
	int textColor;
	int backgroundColor;
	/**
	 * False when the fourth launch value is 1; then the first background choice is pushed even if
	 * it equals the current colour. Nothing in this class sets it afterwards.
	 */
	private boolean backgroundColorSet;
	// false while the edit fields are filled programmatically
	boolean editListenEnabled;
	Handler handler = new ColorPickerHandler(this);

	// builds the color from the red, green and blue fields and applies it
	static void applyEditedColor(ColorPicker picker, boolean updateView)
	{
		// Each field fills one byte and alpha is forced to full: red 255, green 128 and blue 0
		// give 0xFFFF8000. All three fields must hold decimal integers for parseInt to succeed.
		int color = Integer.parseInt(picker.redEdit.getText().toString()) << 16
				| Integer.parseInt(picker.greenEdit.getText().toString()) << 8 | Integer.parseInt(picker.blueEdit.getText().toString())
				| 0xff000000;
		picker.applyColor(color);
		// When updateView is false only the reader is updated, and the colour view keeps its old
		// colour.
		if(updateView)
		{
			picker.colorView.setColor(color);
		}
	}

	/**
	 * Assumes the activity below this one is a TextReader; reader color slot 0 is text, 1
	 * background, 2 accent.
	 */
	final void applyColor(int color)
	{
		// The checked radio button chooses the reader slot; any id other than the text and title
		// radios counts as background.
		if(modeGroup.getCheckedRadioButtonId() == R.id.textcolor_radio)
		{
			if(this.textColor != color)
			{
				this.textColor = color;
				ActivityStack.getInstance();
				((TextReader) ActivityStack.getPreviousActivity()).setSettingValue(0, color);
			}
		}
		else if(modeGroup.getCheckedRadioButtonId() == R.id.titlecolor_radio)
		{
			if(accentColor != color)
			{
				accentColor = color;
				ActivityStack.getInstance();
				((TextReader) ActivityStack.getPreviousActivity()).setSettingValue(2, color);
			}
		}
		else if(backgroundColor != color || !backgroundColorSet)
		{
			backgroundColor = color;
			ActivityStack.getInstance();
			((TextReader) ActivityStack.getPreviousActivity()).setSettingValue(1, color);
		}
	}

	final void showColor(int color)
	{
		editListenEnabled = false;
		// Splits the colour into three decimal channels and drops alpha: 0xFF336699 shows 51, 102
		// and 153.
		redEdit.setText(String.valueOf(color >> 16 & 0xff));
		greenEdit.setText(String.valueOf(color >> 8 & 0xff));
		blueEdit.setText(String.valueOf(color & 0xff));
		editListenEnabled = true;
	}

	@Override
	public final void onProgress(int color)
	{
		// The fields are refreshed before the colour is pushed, and showColor switches
		// editListenEnabled off around its writes.
		showColor(color);
		applyColor(color);
	}

	@Override
	public final void applyWindowFlags()
	{
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// Full screen is set on a copy of the window attributes, which only takes effect once it
		// is written back with setAttributes.
		AppUtils.setFullScreen(attributes, true);
		getWindow().setAttributes(attributes);
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		// Each button tells the reader below what to do with the colours (20 keep, 21 restore, 22
		// pick an image) before the common finish below.
		if(id == R.id.readbgBtn)
		{
			notifyPreviousActivity(22);
		}
		else if(id == R.id.applyBtn)
		{
			notifyPreviousActivity(20);
		}
		else if(id == R.id.cancelBtn)
		{
			notifyPreviousActivity(21);
		}
		// Every click ends in finish, including a click from a view whose id matches none of the
		// buttons.
		finish();
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.colorpicker);
		// The intent must carry an int array of at least four values under "default_intent_key":
		// the text, background and accent colours, then the flag that sets backgroundColorSet.
		int[] intArray = getIntent().getExtras().getIntArray("default_intent_key");
		textColor = intArray[0];
		backgroundColor = intArray[1];
		accentColor = intArray[2];
		backgroundColorSet = intArray[3] != 1;
		if(Config.ReaderSec.iNightmode)
		{
			Button button = (Button) findViewById(R.id.applyBtn);
			button.setBackgroundResource(R.drawable.easydialog_btn_nightmodle_selector);
			button.setOnClickListener(this);
			Button button1 = (Button) findViewById(R.id.cancelBtn);
			button1.setBackgroundResource(R.drawable.easydialog_btn_nightmodle_selector);
			button1.setOnClickListener(this);
			Button button2 = (Button) findViewById(R.id.readbgBtn);
			button2.setBackgroundResource(R.drawable.easydialog_btn_nightmodle_selector);
			button2.setOnClickListener(this);
		}
		else
		{
			Button button = (Button) findViewById(R.id.applyBtn);
			button.setBackgroundResource(R.drawable.easydialog_btn_selector);
			button.setOnClickListener(this);
			Button button1 = (Button) findViewById(R.id.cancelBtn);
			button1.setBackgroundResource(R.drawable.easydialog_btn_selector);
			button1.setOnClickListener(this);
			Button button2 = (Button) findViewById(R.id.readbgBtn);
			button2.setBackgroundResource(R.drawable.easydialog_btn_selector);
			button2.setOnClickListener(this);
		}
		redEdit = (EditText) findViewById(R.id.colorEditText_R);
		redEdit.setOnTouchListener(this);
		greenEdit = (EditText) findViewById(R.id.colorEditText_G);
		greenEdit.setOnTouchListener(this);
		blueEdit = (EditText) findViewById(R.id.colorEditText_B);
		blueEdit.setOnTouchListener(this);
		modeGroup = (RadioGroup) findViewById(R.id.colortype_rg);
		colorView = (UniversalColorView) findViewById(R.id.colorview);
		// The colour view and the fields both start on the text colour.
		colorView.setup(this, textColor);
		showColor(textColor);
		// The watchers are added only after showColor has filled the fields, so the initial values
		// are written before any watcher exists.
		redEdit.addTextChangedListener(new RedInputWatcher(this));
		greenEdit.addTextChangedListener(new GreenInputWatcher(this));
		blueEdit.addTextChangedListener(new BlueInputWatcher(this));
		// Focus goes to the radio group, so none of the colour fields starts out focused.
		modeGroup.requestFocus();
		modeGroup.setOnCheckedChangeListener(new ColorModeChangeListener(this));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key restores the reader's colours (21); finishing is left to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			notifyPreviousActivity(21);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		boolean handled;
		if(view == redEdit)
		{
			redEdit.requestFocus();
			// Selecting the whole value lets the next keystrokes replace it; returning true
			// consumes the touch, so the field's own handling does not move the cursor and undo
			// the selection.
			redEdit.selectAll();
			((InputMethodManager) getSystemService("input_method")).showSoftInput(redEdit, 0);
			handled = true;
		}
		else if(view == greenEdit)
		{
			greenEdit.requestFocus();
			greenEdit.selectAll();
			((InputMethodManager) getSystemService("input_method")).showSoftInput(greenEdit, 0);
			handled = true;
		}
		else if(view == blueEdit)
		{
			blueEdit.requestFocus();
			blueEdit.selectAll();
			((InputMethodManager) getSystemService("input_method")).showSoftInput(blueEdit, 0);
			handled = true;
		}
		else
		{
			handled = false;
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches that no view takes are consumed here and go no further.
		return true;
	}
}
