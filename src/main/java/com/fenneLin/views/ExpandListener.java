package com.fenneLin.views;

/**
 * Told when the cloud book card opens or closes.
 */
public interface ExpandListener
{
	void onExpand();
}
