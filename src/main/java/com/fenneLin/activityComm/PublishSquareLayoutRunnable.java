/*
 * Posted task that makes the three image slots square, using the first slot's laid-out width as
 * the height of all three.
 */
package com.fenneLin.activityComm;

import android.widget.LinearLayout;

final class PublishSquareLayoutRunnable implements Runnable {
	final BookBarBookSharePublish publish;
	PublishSquareLayoutRunnable(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void run() {
		// Needs a finished layout, since getWidth is 0 before it; each cast also needs the image's
		// parent to be a LinearLayout.
		int w = publish.imageSlot1.rightImage.getWidth();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) publish.imageSlot1.rightImage.getLayoutParams();
		lp.height = w;
		publish.imageSlot1.rightImage.setLayoutParams(lp);
		lp = (LinearLayout.LayoutParams) publish.imageSlot2.rightImage.getLayoutParams();
		lp.height = w;
		publish.imageSlot2.rightImage.setLayoutParams(lp);
		lp = (LinearLayout.LayoutParams) publish.imageSlot3.rightImage.getLayoutParams();
		lp.height = w;
		publish.imageSlot3.rightImage.setLayoutParams(lp);
	}
}
