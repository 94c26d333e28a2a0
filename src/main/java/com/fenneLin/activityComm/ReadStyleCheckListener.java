/*
 * Color picker listener for a book remark. The checked radio button's id picks a color from 0 to 4
 * for the remark, and that color is then stored on the book view under the remark's id.
 */
package com.fenneLin.activityComm;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.free.xsw.reader.R;
import com.fenneLin.pagination.BookRemark;

/*
*OnCheckedChangeListener
*选项切换回调
 */
final class ReadStyleCheckListener implements OnCheckedChangeListener {
	ReadStyleCheckListener(TextReader reader, BookRemark chapter, long chapterIndex) {
		this.reader = reader;
		this.chapterId = chapterIndex;
		this.chapter = chapter;
	}
	@Override
	public final void onCheckedChanged(RadioGroup arg0, int arg1) {
		// An id outside the five cases leaves the old color, yet that color is still written back
		// and advancePageState still runs.
		switch (arg1) {
		case R.id.remark_color_one_rb:
			chapter.color=0;
			break;
		case R.id.remark_color_two_rb:
			chapter.color=1;
			break; 
		case R.id.remark_color_three_rb:
			chapter.color=2;
			break;
		case R.id.remark_color_four_rb:
			chapter.color=3;
			break;
		case R.id.remark_color_five_rb:
			chapter.color=4;
			break;
		}
		reader.bookView.setMarkPosition(chapterId, chapter.color);
		reader.bookView.advancePageState();
	}
	private final BookRemark chapter;
	private final long chapterId;
	final TextReader reader;
}
