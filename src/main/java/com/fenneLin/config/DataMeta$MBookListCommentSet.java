package com.fenneLin.config;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DataMeta$MBookListCommentSet 
{
	/**
	 * Paging header for a page of book list comments, held in comments.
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
	public List<DataMeta$MBookListCommentItem> comments;
	
	
}
