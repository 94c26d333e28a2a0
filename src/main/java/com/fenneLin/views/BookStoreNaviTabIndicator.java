/*
 * A TabPageIndicator subclass that keeps a layout inflater from its context, a tab-click flag
 * starting at true and a NaviTabClickListener bound to itself.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class BookStoreNaviTabIndicator extends TabPageIndicator
{
	private boolean tabClickEnabled=true;
	private final View.OnClickListener tabClickListener=new NaviTabClickListener(this);
	private LayoutInflater inflater;
	public BookStoreNaviTabIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.inflater=LayoutInflater.from(context);
	}

}
