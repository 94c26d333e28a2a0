package com.fenneLin.views;

/**
 * Gets the text of a tapped tag.
 */
public interface TagSelectListener {
	void onTagSelected(String tag);
}
