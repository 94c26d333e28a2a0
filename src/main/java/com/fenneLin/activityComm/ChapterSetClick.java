/*
 * Dialog click handler that moves the book view to the mark with the stored id, calls
 * advancePageState and then closes the dialog. The dialog is dismissed only after both view calls
 * return.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/*
*OnClick
*点击后应用位置并关闭对话框
 */
final class ChapterSetClick implements OnClickListener {
	ChapterSetClick(TextReader reader,long chapterId, Dialog mDialog) {
		this.reader = reader;
		this.chapterId = chapterId;
		this.mDialog = mDialog;
	}
	@Override
	public final void onClick(View v) {
		reader.bookView.applyMarkPosition(chapterId);
		reader.bookView.advancePageState();
		mDialog.dismiss();
	}
	private final Dialog mDialog;
	private final long chapterId;
	final TextReader reader;
}
