/*
 * An ImageDetailCallback holding its ImageDetailFragment. The package constructor ignores its byte
 * argument and only delegates to the private one.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.ImageDetailCallback;

final class ImageDetailListener implements ImageDetailCallback 
{
	final ImageDetailFragment fragment;
	
	private ImageDetailListener(ImageDetailFragment frag) {
		fragment = frag;
	}

	ImageDetailListener(ImageDetailFragment frag, byte b) {
		this(frag);
	}
}
