/*
 * Focus listener for the publish screen whose handler does nothing on any focus change.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class PublishFocusListener implements View.OnFocusChangeListener {
	final BookBarBookSharePublish publish;
	PublishFocusListener(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
	}
}
