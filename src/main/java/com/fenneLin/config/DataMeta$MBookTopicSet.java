package com.fenneLin.config;

import com.fenneLin.bookstore.BookSimpleList;

import java.util.List;

public class DataMeta$MBookTopicSet 
{
	/**
	 * Index of the current entry in iNavilist, starting at 0.
	 */
	public int iCurIndex = 0;
    public List<BookSimpleList> iNavilist;
    public String iName;
    public int iId;
    
}
