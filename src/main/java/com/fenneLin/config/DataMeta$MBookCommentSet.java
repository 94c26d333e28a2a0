package com.fenneLin.config;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DataMeta$MBookCommentSet 
{
	/**
	 * Paging header for a page of book comments; topics holds the items of this page.
	 */
	@Expose
	public int totalCount;
	@Expose
	public int offset;
	@Expose
	public int count;
	@Expose
	public int replyCount;
	@Expose
	public float avgScore;
	@Expose
	public List<DataMeta$MBookCommentItem> topics;
	
	
}
