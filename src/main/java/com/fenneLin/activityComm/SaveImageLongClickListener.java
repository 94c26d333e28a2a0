/*
 * On a long press of the detail image, shows a toast on the application context. Returning false
 * leaves the long press unconsumed, so a click can still follow.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;

final class SaveImageLongClickListener implements View.OnLongClickListener 
{
	final ImageDetailFragment fragment;
	
	SaveImageLongClickListener(ImageDetailFragment frag) {
		fragment = frag;
	}
	
	@Override
	public boolean onLongClick(View v) {
		Toast.makeText(MyApplication.getInstance().getApplicationContext(),
                "长按咯 想不想保存它 ^:^", 2000).show();
		return false;
	}

}
