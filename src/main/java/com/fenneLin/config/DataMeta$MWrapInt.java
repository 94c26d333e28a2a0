package com.fenneLin.config;

import android.content.res.ColorStateList;

/**
 * Mutable int holder, so a value can be changed in place and seen by others holding it.
 */
public class DataMeta$MWrapInt 
{
	public int iValue = 0;
	public ColorStateList iSlColor;
	
	public DataMeta$MWrapInt()
	{
		
	}
	
	public DataMeta$MWrapInt(int value)
	{
		iValue = value;
	}
}
