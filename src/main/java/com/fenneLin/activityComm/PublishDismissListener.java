/*
 * Drops the screen's draftDialog reference once that dialog is dismissed, so the field no longer
 * points at it.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class PublishDismissListener implements DialogInterface.OnDismissListener {
	final BookBarBookSharePublish publish;
	PublishDismissListener(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		publish.draftDialog = null;
	}
}
