/*
 * Finishes the activity that hosts an image detail fragment when the close event fires. The byte
 * argument of the package constructor is ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.CloseListener;

final class ImageDetailFinisher implements CloseListener {
	final ImageDetailFragment fragment;
	
	private ImageDetailFinisher(ImageDetailFragment imagedetailfragment){
		fragment = imagedetailfragment;
	}

	ImageDetailFinisher(ImageDetailFragment imagedetailfragment, byte b) {
		this(imagedetailfragment);
	}

	@Override
	public final void close() {
		fragment.getActivity().finish();
	}
}
