/*
 * When the gallery selection moves, stores the chosen file path on the browser, shows that image
 * as the switcher's background and refreshes the preview; losing the selection does nothing.
 */
package com.fenneLin.activityComm;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

final class PictureSelectListener implements AdapterView.OnItemSelectedListener {
	
	final PictureBrowser owner;


	PictureSelectListener(PictureBrowser browser) {
		owner = browser;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterview, View view, int position, long id) {
		owner.path = owner.imageFiles.get(position);
		owner.imageSwitcher.setBackgroundDrawable(Drawable.createFromPath(owner.path));
		owner.updatePreview();
		System.gc();
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterview) {
	}
	
}
