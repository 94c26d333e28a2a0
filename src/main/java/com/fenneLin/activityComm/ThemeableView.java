package com.fenneLin.activityComm;

/**
 * The screen around the mall page: the page gives it its title and asks for the refresh button.
 */
public interface ThemeableView
{
	/**
	 * MallFragment calls this after every page finishes loading.
	 */
	void showRightButton();

	void setTitle(String title);
}
