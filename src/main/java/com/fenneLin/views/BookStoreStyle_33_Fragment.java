/*
 * Shows a countdown for a time window read from style.name. bind parses the start and end and
 * picks one of three states: ended, running or not yet started. It formats the remaining minutes
 * through formatDuration, applyLayout colors the two labels, and applyPadding leaves no bottom
 * padding.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;
import android.content.Context;
import android.util.AttributeSet;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.AppUtils;

import com.fenneLin.util.StringUtils;

public class BookStoreStyle_33_Fragment extends BookStoreStyleBaseFragment {

	public BookStoreStyle_33_Fragment(Context context) {
		super(context);
	}
	
	public BookStoreStyle_33_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BookStoreStyle_33_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private AutoNightTextView timeLabel;
	private AutoNightTextView countdownView;
	
	// duration is given in minutes
	private static String formatDuration(long duration)
	{
		String result = "";
		// Splits minutes into days (1440), hours (60) and leftover minutes, dropping zero parts.
		// 1505 gives 1天1小时5分钟, 60 gives 1小时, and 0 or a negative value gives an empty string.
		if(duration>=24*60)
		{
			result = result + duration/1440 + "天";
			duration %= 1440;
		}
		if(duration>=60)
		{
			result = result + duration/60 + "小时";
			duration %= 60;
		}
		if(duration>0)
			result = result + duration + "分钟";
		return result;
	}
	
	@Override
	public final void initViews()
	{
		timeLabel = (AutoNightTextView)findViewById(R.id.idBookStoreStyle33TimeLabel);
		countdownView = (AutoNightTextView)findViewById(R.id.idBookStoreStyle33Countdown);
	}
	
	@Override
	public final void bind(Object data, int position)
	{
		super.bind(data, position);
		MBookStoreStyle style = (MBookStoreStyle)data;
		if(StringUtils.isNotEmpty(style.name))
		{
			// "begin,end" or "end", timestamps in milliseconds, compared in minutes
			String[] v = style.name.split(",");
			long begin = 0;
			long now = 0;
			long end = 0;
			// With only one value, begin stays 0, so the row shows either the time left or the
			// ended text. A non-numeric part makes Long.parseLong throw out of bind.
			if(v.length>1)
			{
				begin = Long.parseLong(v[0])/60000;
				end = Long.parseLong(v[1])/60000;
			}
			else if(v.length>0)
				end = Long.parseLong(v[0])/60000;
			now = System.currentTimeMillis()/60000;
			// All three values are whole minutes, so an event ending within the current minute
			// already counts as ended.
			if(now>=end)
			{
				timeLabel.setText("活动已结束");
				countdownView.setText("");
			}
			else if(now<end&&now>=begin)
			{
				timeLabel.setText("距离活动结束还有：");
				countdownView.setText(formatDuration(end-now));
			}
			else
			{
				timeLabel.setText("距离活动开始还有：");
				countdownView.setText(formatDuration(begin-now));
			}
		}
		else
		{
			timeLabel.setText("");
			countdownView.setText("");
		}
	}
	
	@Override
	public final void applyLayout()
	{
		timeLabel.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		countdownView.setColors(SkinManager.getInstance().colors[12], SkinManager.getInstance().nightColors[12]);
		super.applyLayout();
	}
	
	@Override
	protected final void applyPadding()
	{
		int paddingH = AppUtils.dpToPx(13);
		int paddingV = AppUtils.dpToPx(12)/2;
		setPadding(paddingH, paddingV, paddingH, 0);
	}
}
