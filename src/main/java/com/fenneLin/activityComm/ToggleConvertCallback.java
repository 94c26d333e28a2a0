/*
 * Handles the two buttons of the reader's text dialog. Button -1 toggles the line-break fix while
 * keeping the reading position, and button 0 converts the Chinese script and flips toTraditional.
 * Both branches relabel the dialog from the same state: toTraditional picks the left text, and the
 * parity of clickCount picks the right label and the left colors.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.dialog.ReaderDialog;

final class ToggleConvertCallback implements ButtonClickListener {
	final TextReader reader;
	private final ReaderDialog dialog;
	int clickCount;
	ToggleConvertCallback(TextReader owner, ReaderDialog dialog) {
		reader = owner;
		this.dialog = dialog;
		clickCount = 0;
	}

	@Override
	public void onSelected(int which) {
		if (which == -1) {

			clickCount++;
			if (clickCount % 2 == 0){
				dialog.setButtonTexts(reader.toTraditional ? "转繁体中文":"转简体中文", "修复错误断行");
				dialog.setLeftButtonColors(0xff4c4c4c, 0xff888888);
			}
			else
			{
				dialog.setButtonTexts(reader.toTraditional ? "转繁体中文":"转简体中文", "修复错误断行(还原)");
				dialog.setLeftButtonColors(0xffffffff, 0xffdcdcdc);
			}
			
			reader.fullScreenFlag = !reader.fullScreenFlag;
			reader.bookView.setLineBreakFix( reader.fullScreenFlag);
			// The current line's offset is saved before jumping back to it, so the page is laid
			// out again at the same text after the fix changes the line breaks.
			reader. bytePosition = reader.bookView.getCurrentLine().offset;
			reader.bookView.jumpToOffset( reader.bytePosition);
			reader.bookView.advancePageState();
		} else if (which == 0) {
			// The conversion mode is chosen before toTraditional flips: 2 while it is true, 1
			// while it is false.
			if (reader.toTraditional) 
			{
				TextReader.convertChinese(reader, 2);
			}
			else
			{
				TextReader.convertChinese(reader, 1);
			}
			
			reader.toTraditional = !reader.toTraditional;

			if (clickCount % 2 == 0){
				dialog.setButtonTexts(reader.toTraditional ? "转繁体中文":"转简体中文", "修复错误断行");
				dialog.setLeftButtonColors(0xff4c4c4c, 0xff888888);
			}
			else
			{
				dialog.setButtonTexts(reader.toTraditional ? "转繁体中文":"转简体中文", "修复错误断行(还原)");
				dialog.setLeftButtonColors(0xffffffff, 0xffdcdcdc);
			}
		}
	}

}
