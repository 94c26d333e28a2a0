/*
 * Keeps the page label in step with the seek bar while dragging, and turns the page on release.
 * The bar value counts from 1 and becomes the reader's current page, while the page view is given
 * the index counting from 0.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.TextView;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final ReaderOfUmdCartoon owner;
	private final StringBuilder pageText;
	private final TextView pageLabel;


	ProgressSeekListener(ReaderOfUmdCartoon cartoon, StringBuilder sbPage, TextView tvPage) {
		owner = cartoon;
		pageText=sbPage;
		pageLabel=tvPage;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int x = pageText.indexOf("/");
		// Progress 0 is shown as page 1, the same as on release.
		if(progress<=0)
			progress=1;
		// the current page number sits between offset 7 and the "/"
		pageText.replace(7, x, String.valueOf(progress));
		pageLabel.setText(pageText);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int curr=seekBar.getProgress();
		if(curr<=0)
			curr=1;
		owner.currentPage= curr;
		// With curr 5, currentPage becomes 5 and showPage receives 4.
		owner.pageView.showPage(owner.currentPage-1);
		owner.updatePageInfo();
	}

}
