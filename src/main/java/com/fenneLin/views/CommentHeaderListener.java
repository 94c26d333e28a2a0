package com.fenneLin.views;

/**
 * Told when a comment list header switches between newest-first and oldest-first.
 */
public interface CommentHeaderListener
{
	/**
	 * true means the list now shows newest first; false means oldest first.
	 */
	void onOrderChanged(boolean newestFirst);
}
