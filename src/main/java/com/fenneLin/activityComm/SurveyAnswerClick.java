/*
 * Click handler for the four survey answer buttons. It closes the dialog, builds a submit address
 * from the matching answerList entry and passes that address to BatchDownloader.orderBook.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.View.OnClickListener;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.StoreRecords;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.pagination.BatchDownloader;

/*
*OnClick
*问卷回答
 */
final class SurveyAnswerClick implements OnClickListener {
	SurveyAnswerClick(TextReader reader, AnimatedDialog mDialog) {
		this.reader = reader;
		this.mDialog = mDialog;
	}
	@Override
	public final void onClick(View v) {
		mDialog.dismiss();
		String URL="";
		try {
			// Answer button n reads element n-1 of homeRecord's answerList and its key submitUrl
			// followed by n, prefixed with a fixed host. Lookup exceptions are caught, so a failed
			// lookup does not throw out of the click.
			if (v.getId() == R.id.answer1_iv) {
				URL = "http://wap.cmread.com"+StoreRecords.homeRecord.getArray("answerList").getObject(0).getString("submitUrl1");				
			}else if (v.getId() == R.id.answer2_iv) {
				URL = "http://wap.cmread.com"+StoreRecords.homeRecord.getArray("answerList").getObject(1).getString("submitUrl2");					
			}else if (v.getId() == R.id.answer3_iv) {
				URL = "http://wap.cmread.com"+StoreRecords.homeRecord.getArray("answerList").getObject(2).getString("submitUrl3");					
			}else if (v.getId() == R.id.answer4_iv) {
				URL = "http://wap.cmread.com"+StoreRecords.homeRecord.getArray("answerList").getObject(3).getString("submitUrl4");					
			}
		} catch (Exception e) {

		}	
		BatchDownloader.getInstance().orderBook(URL);
	}
	private final AnimatedDialog mDialog;
	final TextReader reader;
}
