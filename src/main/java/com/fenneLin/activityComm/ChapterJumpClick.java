package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.fenneLin.pagination.BookRemark;

/*
*OnClick
*点击后跳转并关闭对话框
 */
final class ChapterJumpClick  implements OnClickListener {
	ChapterJumpClick(TextReader reader,long chapterIndx, BookRemark chapter, Dialog mDialog) {
		this.reader = reader;
		this.chapterId = chapterIndx;
		this.chapter = chapter;
		this.mDialog = mDialog;
	}
	@Override
	public final void onClick(View v) {
		// Opens the note editor first, then closes the dialog; chapter must not be null.
		TextReader.callShowNoteEditor(reader, chapterId, chapter.comment);		
		mDialog.dismiss();
	}
	private final Dialog mDialog;
	private final BookRemark chapter;
	private final long chapterId;
	final TextReader reader;
}
