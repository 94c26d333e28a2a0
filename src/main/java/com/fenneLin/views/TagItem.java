/*
 * Sortable wrapper that pairs a tag string with its TagsLinearLayout.
 */
package com.fenneLin.views;

final class TagItem implements Comparable {
	final TagsLinearLayout layout;
	public String tag;

	public TagItem(TagsLinearLayout taglinearlayout, String s) {
		layout = taglinearlayout;
		tag = s;
	}

	// shorter tags sort first, equal lengths alphabetically
	@Override
	public final int compareTo(Object obj) {
		TagItem tagitem = (TagItem) obj;
		// A null other item or null other tag sorts this one after it; this item's own tag must
		// not be null.
		if (tagitem == null || tagitem.tag == null
				|| tag.length() > tagitem.tag.length())
			return 1;
		return tag.length() >= tagitem.tag.length() ? tag
				.compareTo(tagitem.tag) : -1;
	}
}
