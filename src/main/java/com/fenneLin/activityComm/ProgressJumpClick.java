/*
 * Jump button handler for the progress dialog: it reads a percentage from the text field and jumps
 * the reader to that point as a fraction.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

/*
*OnClick
*进度跳转按钮点击
 */
final class ProgressJumpClick implements OnClickListener {
	ProgressJumpClick(ReaderTouchListener touchlistener, EditText editText) {
		outer = touchlistener;
		this.editText = editText;
	}
	@Override
	public final void onClick(View v) {
		try {
			// For example, 45.5 becomes 0.455 and 150 is capped to 1.0. Empty or non-numeric text
			// throws; the exception is caught and a toast is shown.
			double value = Double.parseDouble(editText.getText().toString())/100.f;
			if (value > 1.f)
				value = 1.f;
			TextReader.jumpToProgress(outer.reader, value);
		} catch (Exception e) {
			Toast.makeText(outer.reader, "请输入合法的进度值", Toast.LENGTH_SHORT).show();
		}	
	}
	private final EditText editText;
	final ReaderTouchListener outer;		
}
