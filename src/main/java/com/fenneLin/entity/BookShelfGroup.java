package com.fenneLin.entity;

import java.util.ArrayList;
import java.util.List;

/** A group (a bookshelf) shown on the shelf as one item, with the books in it. */
public class BookShelfGroup extends BookShelfItem {
	/**
	 * Never null, which copy relies on.
	 */
	public List<BookShelfItem> iItems = new ArrayList<BookShelfItem>();

	/** A group with the same fields and its own list of the same books. */
	public BookShelfGroup copy() {
		BookShelfGroup group = new BookShelfGroup();
		group.iGroupId = iGroupId;
		group.iName = iName;
		group.iGroupName = iGroupName;
		group.iPosition = iPosition;
		group.iTop = iTop;
		group.iLocked = iLocked;
		group.iMonthPkgId = iMonthPkgId;
		group.iMonthPkgRemainDays = iMonthPkgRemainDays;
		group.iFileType = iFileType;
		group.iCheckType = iCheckType;
		// A shallow copy: the books are shared, so changing a book shows in both groups. Only
		// adding or removing books is separate.
		group.iItems.addAll(iItems);
		return group;
	}
}
