/*
 * Records a choice between two opinions. It reads the MPoint tagged on the view and requests a
 * personal opinion for that topic with the 1-based choice. If a selection listener is set, it also
 * raises the chosen opinion's count, updates its label and the split bar, and then notifies the
 * listener.
 */
package com.fenneLin.views;

import android.view.View;

import com.fenneLin.bookshare.BookShareMeta;

final class BookBarLeiTaiPointClickListener implements OnSelectionListener
{
	final BookBarLeiTai leiTai;
	
	BookBarLeiTaiPointClickListener(BookBarLeiTai leiTai)
	{
		this.leiTai = leiTai;
	}

	@Override
	public final void onSelectionChanged(View v, int selected)
	{
		leiTai.pointData = (BookShareMeta.MPoint)v.getTag();
				
		if(leiTai.pointData != null)
		{
			// selected is 0-based, while the request and the listener take 1 or 2.
			leiTai.requestPersonalOpinion(leiTai.pointData.iTopicId, selected + 1);
			
			if(leiTai.opinionSelectListener != null)
			{
				// Counts change only when a listener exists; any other selection leaves text empty
				// and the counts unchanged, but still updates the bar and the listener.
				String text = "";
				
				if(selected + 1 == 1)
				{
					text = leiTai.pointData.iPoint1;
					leiTai.pointData.iPoint1Count++;
					leiTai.opinionOneCount.setText(leiTai.pointData.iPoint1Count + "支持");
				}
				else if(selected + 1 == 2)
				{
					text = leiTai.pointData.iPoint2;
					leiTai.pointData.iPoint2Count++;
					leiTai.opinionTwoCount.setText(leiTai.pointData.iPoint2Count + "支持");
				}
				
				// share of votes for the first point
				leiTai.opinionBar.setSplitRatio(1.0f * leiTai.pointData.iPoint1Count / (leiTai.pointData.iPoint1Count + leiTai.pointData.iPoint2Count));
				
				leiTai.opinionSelectListener.onPointSelected(selected + 1, text);
			}
		}
	}
	
}
