/*
 * Builds an hour wheel and a minute wheel side by side. Each is cyclic, two-digit formatted, and
 * drawn with day or night drawables chosen from Config.ReaderSec.iNightmode when the picker is
 * created. The picker listens to both wheels for value changes and scroll ends, and a value change
 * redraws both wheels only when listener is set.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.NumberWheelAdapter;
import com.fenneLin.config.Config;

public class CustomTimePicker extends LinearLayout implements OnRangeChangeListener,WheelChangeListener {

	private WheelView hourWheel;
	private WheelView minuteWheel;

	public CustomTimePicker(Context context, AttributeSet attrs) {
		super(context , attrs);

		hourWheel = new WheelView(getContext());
		// Night mode is read only here, so switching it later does not restyle a picker that
		// already exists.
		if(Config.ReaderSec.iNightmode) {
			hourWheel.setCenterDrawable(R.drawable.wheel_val_night);
			hourWheel.setBackgroundRes(R.drawable.wheel_bg_night);
		}
		else
		{
			hourWheel.setCenterDrawable(R.drawable.wheel_val_day);
			hourWheel.setBackgroundRes(R.drawable.wheel_bg_day);
		}
		addView(hourWheel , new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT));

		minuteWheel = new WheelView(getContext());
		if(Config.ReaderSec.iNightmode) {
			minuteWheel.setCenterDrawable(R.drawable.wheel_val_night);
			minuteWheel.setBackgroundRes(R.drawable.wheel_bg_night);
		}
		else
		{
			minuteWheel.setCenterDrawable(R.drawable.wheel_val_day);
			minuteWheel.setBackgroundRes(R.drawable.wheel_bg_day);
		}
		addView(minuteWheel , new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT));

		// The format pads to two digits, so 8 is shown as 08; the starting items are 8 and 30.
		hourWheel.setAdapter(new NumberWheelAdapter(23, "%1$02d"));
		hourWheel.setCyclic();
		hourWheel.setUnit("时");
		hourWheel.setCurrentItem(8);
		hourWheel.addChangeListener(this);
		hourWheel.addScrollListener(this);

		minuteWheel.setAdapter(new NumberWheelAdapter(59, "%1$02d"));
		minuteWheel.setCyclic();
		minuteWheel.setUnit("分");
		minuteWheel.setCurrentItem(30);
		minuteWheel.addChangeListener(this);
		minuteWheel.addScrollListener(this);

		//设置转轮的大小
		int size = getContext().getResources().getDimensionPixelSize(R.dimen.default_wheel_size);
		// Both wheels share one pixel size read from default_wheel_size.
		hourWheel.textSize = size;
		minuteWheel.textSize = size;
	}

	@Override
	public final void onScrollEnd() {
		if(listener != null) {
			// the listener is not notified
		}
	}

	@Override
	public final void onRangeChanged(int prev, int cur) {
		if(prev != cur) {
			if(listener != null) {
				hourWheel.invalidate();
				minuteWheel.invalidate();
			}
		}

	}

	private ListMarker listener;

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The null checks let this run before the constructor has created the wheels.
		if(hourWheel != null) {
			hourWheel.setEnabled(enabled);
		}

		if(minuteWheel != null) {
			minuteWheel.setEnabled(enabled);
		}
	}

}
