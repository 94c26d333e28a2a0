/*
 * Handles the picture-source dialog: it is dismissed first, then the gallery item starts a gallery
 * pick and the camera item a capture; any other view id only dismisses it.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

final class PublishDialogClickListener implements View.OnClickListener {
	final BookBarBookSharePublish publish;
	private final AnimatedDialog dialog;
	PublishDialogClickListener(BookBarBookSharePublish publish, AnimatedDialog dialog)
	{
		this.publish = publish;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
		switch(v.getId())
		{
		case R.id.pers_take_pic_fr_file:
			BookBarBookSharePublish.pickImageFromGallery(publish);
			break;
		case R.id.pers_take_pic_tv:
			BookBarBookSharePublish.captureImage(publish);
			break;
		}
	}
}
