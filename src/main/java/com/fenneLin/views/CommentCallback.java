/*
 * Single-method callback through which an implementer is handed a new index.
 */
package com.fenneLin.views;

public interface CommentCallback
{
	void onIndexChanged(int index);
}
