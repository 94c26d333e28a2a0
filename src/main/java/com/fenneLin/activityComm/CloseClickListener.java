/*
 * Finishes the image fragment's activity on tap, unless the fragment's isBusy flag is set.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class CloseClickListener implements View.OnClickListener 
{
	final ImageDetailFragment fragment;
	
	CloseClickListener(ImageDetailFragment frag) {
		fragment = frag;
	}
	
	@Override
	public void onClick(View v) {
		if (!fragment.isBusy){
			fragment.getActivity().finish();
		}
	}
}
