package com.fenneLin.activityComm;

import android.widget.LinearLayout;

/**
 * Sets each image slot's height to slot 1's width so the slots are square; the width must be laid
 * out already.
 */
final class PublishSquareLayoutRunnable implements Runnable {
	final BookBarBookSharePublish publish;
	PublishSquareLayoutRunnable(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void run() {
		int w = publish.imageSlot1.imageView.getWidth();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) publish.imageSlot1.imageView.getLayoutParams();
		lp.height = w;
		publish.imageSlot1.imageView.setLayoutParams(lp);
		lp = (LinearLayout.LayoutParams) publish.imageSlot2.imageView.getLayoutParams();
		lp.height = w;
		publish.imageSlot2.imageView.setLayoutParams(lp);
		lp = (LinearLayout.LayoutParams) publish.imageSlot3.imageView.getLayoutParams();
		lp.height = w;
		publish.imageSlot3.imageView.setLayoutParams(lp);
	}
}
