/*
 * Wraps a platform SeekBar between labels for 0 and the maximum, and forwards moves to one
 * SeekBarValueListener. While the thumb moves, each new positive position is sent with notFinish
 * true. On release a positive position is sent again with notFinish false. setRange configures the
 * bar, and setListener picks the receiver.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.free.xsw.reader.R;
import com.fenneLin.util.SkinManager;

public class CustomSetupContentSeekBar extends LinearLayout {
	AutoNightTextView minText;
	AutoNightTextView maxText;
	SeekBar seekBar;
	Context context;
	LayoutInflater inflater;
	SeekBarValueListener listener;
	int max;
	int lastPosition = -1;
	int progress = 0;
	int lastProgress = 0;
	SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekbar) {
			// A release at 0 sends no final event.
			if(seekbar.getProgress()+0>0)
			{
				if(listener!=null)
					listener.onValueChanged(seekbar, progress+0, false);
			}
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {
			
		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int newProgress,
				boolean fromUser) {
			progress = newProgress;
			// Repeats are filtered through lastProgress; moving 5, 0, 5 sends only the first 5,
			// because position 0 sends nothing and does not update lastProgress.
			if(seekbar.getProgress()+0>0&&seekbar.getProgress()+0!=lastProgress)
			{
				lastProgress = newProgress;
				if(listener!=null)
				{
					listener.onValueChanged(seekbar, progress+0, true);
				}
			}
		}
	};
	
	public CustomSetupContentSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View.inflate(context, R.layout.seekbar_unit, this);
		initViews();
	}
	
	public CustomSetupContentSeekBar(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CustomSetupContentSeekBar(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View.inflate(context, R.layout.seekbar_unit, this);
		initViews();
	}
	
	private void initViews() {
		minText = (AutoNightTextView)findViewById(R.id.min_text);
		maxText = (AutoNightTextView)findViewById(R.id.max_text);
		seekBar = (SeekBar)findViewById(R.id.seek_bar);
		minText.setColors(SkinManager.getInstance().colors[3].iValue,SkinManager.getInstance().nightColors[3].iValue);
		maxText.setColors(SkinManager.getInstance().colors[3].iValue,SkinManager.getInstance().nightColors[3].iValue);
		seekBar.setOnSeekBarChangeListener(seekListener);
	}
	
	public final void setRange(int max, int progress) {
		seekBar.setMax(max-0);
		// If the value changes, setProgress calls onProgressChanged at once, so a positive start
		// value reaches the listener as an in-progress event before the labels are set.
		seekBar.setProgress(progress+0);
		minText.setText(String.format("%d", 0));
		maxText.setText(String.format("%d", max));
		// Reset to 0 after that synchronous callback has written the start value into it.
		this.progress = 0;
		this.max = max;
	}
	
	public final void setListener(SeekBarValueListener listener) {
		this.listener = listener;
	}
}
