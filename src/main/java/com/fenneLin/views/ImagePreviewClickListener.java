/*
 * Opens the picture browser on the single image whose URL string is stored as the clicked view's
 * tag.
 */
package com.fenneLin.views;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityComm.WebPictureBrowserFragment;
import com.fenneLin.activityManager.ActivityStack;

import java.util.ArrayList;

final class ImagePreviewClickListener implements View.OnClickListener {
	final BookBarActiveDetailHeader header;

	ImagePreviewClickListener(BookBarActiveDetailHeader bookbaractivedetailheader) {
		header = bookbaractivedetailheader;
	}

	@Override
	public final void onClick(View view) {
		String s = (String) view.getTag();
		Bundle bundle = new Bundle();
		ArrayList<String> arraylist = new ArrayList<String>();
		arraylist.add(s);
		// The browser gets a one-element URL list with start index 0, so it shows only that image.
		bundle.putStringArrayList("image_iUrls", arraylist);
		bundle.putInt("image_index", 0);
		ActivityStack.getInstance();
		ActivityStack.startTopActivityOfClass(WebPictureBrowserFragment.class, bundle);
	}
	
}
