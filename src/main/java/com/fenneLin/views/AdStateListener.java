package com.fenneLin.views;

/**
 * What an ad page's web view reports to the session showing it: the page's click regions (a JSON
 * array of top, left, bottom, right in page units), the start of its display timer, and where the
 * page sits on screen.
 */
public interface AdStateListener {
	/**
	 * regions is the JSON text as the page sends it, still unparsed.
	 */
	void onRegionsReceived(String regions);

	void startTimeout();

	int getOffsetX();

	int getOffsetY();
}
