package com.fenneLin.config;

import com.fenneLin.bookstore.BookMeta$MBookStoreStyle;

import java.util.List;

/**
 * Monthly package detail; adds subscription count, remaining days and its books to the package
 * item fields.
 */
public class DataMeta$MBookPackage_MonthDetail extends DataMeta$BookPkgItem {
	public String iSubscribeCount;
	public int iRemainDays;
	public List<BookMeta$MBookStoreStyle> iBooks;
	public Object iOthers;
}
