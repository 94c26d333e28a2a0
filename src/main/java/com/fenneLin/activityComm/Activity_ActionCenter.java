package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through its fragments, which its pager adapter reads from the list as it is.
 */
public class Activity_ActionCenter extends BaseFragmentActivity
{
	/**
	 * Starts empty and is final, so the pager adapter keeps this same list object for the
	 * activity's whole life.
	 */
	final List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actioncenter);
		((ViewPager) findViewById(R.id.pager)).setAdapter(new ActionCenterPagerAdapter(this, getSupportFragmentManager()));
	}
}
