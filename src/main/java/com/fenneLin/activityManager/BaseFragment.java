package com.fenneLin.activityManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

/**
 * Base fragment that records its host activity and swallows touches on its root view.
 */
public class BaseFragment extends Fragment{

	public static void onInitData()
	{
		
	}
	@Override
	public final void a(Intent i, int  requestCode) 
	{
		super.a(i, requestCode);
	}
	@Override
	public final void a(Intent i) 
	{
		super.a(i);
	}
	
	public Activity hostActivity;
	public boolean interceptBackPress(){return false;}
	@Override
	public void b(Bundle savedInstanceState)
	{
		super.b(savedInstanceState);
		// Host captured once at creation; it stays as set even if the fragment is later detached.
		hostActivity = d();		
	}

	public View contentView;
	@Override
	public void a(View view, Bundle savedInstanceState)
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
	public void n(){
		super.n();
	}
	@Override
	public void o(){
		super.o();
	}
	@Override
	public final void d(Bundle outState)
	{
		// A non-empty entry is always put into the saved state before super saves it.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.d(outState);
	}
	
}
