/*
 * Base activity that passes its content view to a SlidingMenuHelper created in onCreate, and
 * forwards post-create setup, state saving and key events to it. The one-argument setContentView
 * overloads all end in the two-argument one, which hands the view to the helper after the activity
 * sets it.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.activityManager.BaseFragmentActivity;

public class SlidingFragmentActivity extends BaseFragmentActivity
{
	protected SlidingMenuHelper slidingHelper;
	@Override
	public View findViewById(int aId)
	{
		// Views not found in the activity's own hierarchy are looked up through the helper.
		// slidingHelper is null before onCreate, so a miss at that point throws
		// NullPointerException.
		View v = super.findViewById(aId);
		if (v == null)
			return slidingHelper.findViewById(aId);
		return v;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The helper must exist before any setContentView call, so subclasses call setContentView
		// only after super.onCreate.
		slidingHelper = new SlidingMenuHelper(this);
		slidingHelper.onCreate();
	}
	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		slidingHelper.onPostCreate(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		slidingHelper.onSaveInstanceState(outState);
	}
	@Override
	public void setContentView(int aId)
	{
		setContentView(getLayoutInflater().inflate(aId, null));
	}
	@Override
	public void setContentView(View v)
	{
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params)
	{
		super.setContentView(v,params);
		slidingHelper.setContentView(v);
	}
	@Override
	public boolean onKeyDown(int aKeyCode, KeyEvent aEvent)
	{
		// The helper gets the key first; a false result falls through to the default handling.
		boolean bHandled = slidingHelper.onKeyDown(aKeyCode);
		return bHandled ? bHandled : super.onKeyDown(aKeyCode,aEvent);
	}
}
