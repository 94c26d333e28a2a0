package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.DownloadRecord;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

/**
 * One row of the book source list: the source's name, its newest chapter and how long ago it was
 * updated. The checked row, the source being read, shows its name in the checked colour.
 */
public class BookOriginItemView extends LinearLayout implements Checkable {
	private TextView nameView;
	private TextView chapterView;
	private TextView timeView;
	private boolean checked;
	private int checkedColor;

	public BookOriginItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		nameView = (TextView) findViewById(R.id.origin_name);
		chapterView = (TextView) findViewById(R.id.origin_chapter);
		timeView = (TextView) findViewById(R.id.origin_time);
		// Chapter and time use the skin's colour at index 3. The name's colour follows the checked
		// state.
		chapterView.setTextColor(SkinManager.getInstance().colors[3].iValue);
		timeView.setTextColor(SkinManager.getInstance().colors[3].iValue);
		// A checked state or colour set before the views were found is applied here.
		applyCheckedColor();
	}

	public final void setCheckedColor(int color) {
		checkedColor = color;
		applyCheckedColor();
	}

	/**
	 * fileName is the source's name, filePath its newest chapter and fileSize its last update time.
	 */
	public final void bindItem(DownloadRecord record) {
		nameView.setText(record.fileName);
		chapterView.setText(record.filePath);
		// A fileSize of 0 or less means there is no update time, and the time is left blank.
		timeView.setText(record.fileSize > 0 ? AppUtils.formatTimeAgo(record.fileSize) : "");
	}

	private void applyCheckedColor() {
		// Unchecked rows, and rows whose checked colour is still 0, use the skin's colour at index
		// 2.
		if (nameView != null)
			nameView.setTextColor(checked && checkedColor != 0 ? checkedColor : SkinManager.getInstance().colors[2].iValue);
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		applyCheckedColor();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
