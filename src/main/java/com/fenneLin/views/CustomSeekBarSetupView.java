/*
 * Shows a titled row whose seek bar picks a minute count and mirrors it as text. The two-argument
 * constructor inflates the layout, and onFinishInflate then builds a CustomSetupContentSeekBar
 * into the container and hooks seekListener to it. Positive values rewrite the minute text and
 * reach valueListener, and the value on release also reaches callback. setSeekValue uses seekBar
 * and the text views, so it must run after that wiring.
 */
package com.fenneLin.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.free.xsw.reader.R;
import com.fenneLin.anim.CollapseAnimation;
import com.fenneLin.util.SkinManager;

public class CustomSeekBarSetupView extends RelativeLayout {
	AutoNightTextView valueText;
	AutoNightTextView minuteText;
	int minutes;
	CustomSetupContentSeekBar seekBar;
	LinearLayout seekBarContainer;
	SetupMarker valueListener;
	ViewTargetListener callback;
	boolean pendingHide = false;
	boolean dragging = false;
	/**
	 * Only compared with 1 below; playExpandAnimation does nothing while it equals 1.
	 */
	int state = 0;
	String offText = "关闭";
	int minValue = 0;
	
	SeekBarValueListener seekListener = new SeekBarValueListener() {
		
		@Override
		public void onValueChanged(SeekBar curSeekBar, int fromUser,
				boolean notFinish) {
			// Despite its name, fromUser holds the seek position; zero or less leaves the text as
			// it was.
			if(fromUser>0)
			{
				updateMinuteText((fromUser)*1);
				if(valueListener!=null)
					valueListener.onTargetChanged(-1,minutes);
			}
			// The final (not in progress) event goes to the callback, with this row as the first
			// argument.
			if(!notFinish)
			{
				 if(callback!=null)
					 callback.onTargetChanged(CustomSeekBarSetupView.this,fromUser);
			}
		}
	};
	
	/**
	 * Stores the value, then shows a count or offText: with minValue 0, 15 gives 15分钟 and 0 gives
	 * offText.
	 */
	void updateMinuteText(int minutes) {
		this.minutes = minutes;
		if(this.minutes>minValue)
		{
			String text = this.minutes+"分钟";
			// When highlightEnabled is true the text stays plain; otherwise the number part gets
			// the skin colour.
			if(highlightEnabled) {
				minuteText.setText(text);
			} else {
				SpannableString spannableString = new SpannableString(text);
				String num = ""+this.minutes;
				// The number begins the text, so indexOf gives 0 and the span runs from 0 to the
				// digit count, e.g. 0 to 2 for 15.
				spannableString.setSpan(new ForegroundColorSpan(SkinManager.getInstance().colors[4].iValue), text.indexOf(num), num.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				minuteText.setText(spannableString);
			}	
		}
		else
		{
			minuteText.setText(offText);
		}
	}
	public CustomSeekBarSetupView(Context context) {
		super(context);
	}
	public CustomSeekBarSetupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.seekbar_setup, this);
	}
	public CustomSeekBarSetupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final void playExpandAnimation() {
		if(state!=1) {
			// Animates the container with a CollapseAnimation given 200 and passes this view to
			// both animation listeners.
			CollapseAnimation animation = new CollapseAnimation(seekBarContainer, 200);
			animation.setVisibilityListener(new SeekBarStateUpdater(this));
			animation.setAnimationListener(new SeekBarToggleAnimationListener(this));
			startAnimation(animation);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		valueText = (AutoNightTextView)findViewById(R.id.value_text);
		minuteText = (AutoNightTextView)findViewById(R.id.minute_text);
		// Built in code; it replaces whatever children the layout put in the container.
		seekBar = new CustomSetupContentSeekBar(getContext());
		seekBarContainer = (LinearLayout)findViewById(R.id.seek_bar_container);
		seekBarContainer.removeAllViews();
		seekBarContainer.addView(seekBar);
		seekBar.setListener(seekListener);
		valueText.setColors(SkinManager.getInstance().colors[2],SkinManager.getInstance().colors[2]);
		minuteText.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().colors[3]);
	}
	
	public final void setSeekValue(int max, int value, String title)
	{
		minutes = value;
		// With minValue back at 0, any positive value shows as minutes and 0 shows offText.
		minValue = 0;
		seekBar.setRange(max,minutes);
		updateMinuteText(minutes);
		valueText.setText(title);
	}
	
	public final void setCallback(ViewTargetListener callback) {
		this.callback = callback;
	}
	
	public final void setOffText(String string) {
		offText = string;
	}
	
	boolean highlightEnabled = true;
}
