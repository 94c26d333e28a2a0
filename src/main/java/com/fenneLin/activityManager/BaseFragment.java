/*
 * Base support fragment that records its host activity on creation. Once its view exists, it makes
 * the view swallow all touches through ConsumeTouchListener, so none fall through to views beneath
 * it. Its start methods are final pass-throughs to the superclass, and the other hooks are empty
 * defaults for subclasses to override.
 */
package com.fenneLin.activityManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

public class BaseFragment extends Fragment{

	public static void onInitData()
	{
		
	}
	@Override
	public final void startActivityForResult(Intent i, int  requestCode) 
	{
		super.startActivityForResult(i, requestCode);
	}
	@Override
	public final void startActivity(Intent i) 
	{
		super.startActivity(i);
	}
	
	/**
	 * Captured in onCreate from getActivity, so it is null before that.
	 */
	public Activity hostActivity;
	public boolean interceptBackPress(){return false;}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		hostActivity = getActivity();		
	}

	public View contentView;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Consume touches so they do not reach views underneath the fragment
		if(null != view)
			view.setOnTouchListener(new ConsumeTouchListener(this));
	}
	

	public boolean onKeyEvent(int keyCode, KeyEvent evt)
	{
		return false;
	}
	public void onUserVisibilityChanged(boolean isVisible){
		
	}
	public void onShow(){}
	public void onHide(){}
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		// A fixed entry is added before the superclass saves, so the saved bundle is never empty.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
	
}
