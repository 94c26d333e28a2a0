package com.fenneLin.config;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DataMeta$MBookCommentItem implements Serializable 
{
	private static final long serialVersionUID = 8087396405286407550L;
	/**
	 * Only fields marked with Expose take part when Gson is built to exclude unmarked fields.
	 */
	@Expose
	public int id;
	@Expose
	public String title;
	@Expose
    public String contents;
	@Expose
	public int replyCount;
	@Expose
	public int hasNewReply;
	@Expose
	public long userId;
	@Expose
	public String portrait;
	@Expose
	public String customPortrait;
	@Expose
	public String username;
	@Expose
	public long createTime;
	
	@Expose
	public long bid;
	@Expose
	public String bookName;
	@Expose
	public String bigCoverUrl;
	@Expose
	public String coverUrl;
	@Expose
	public int bookstore;
	@Expose
	public float score;
	@Expose
	public int categoryId;
	@Expose
	public String categoryName;
	@Expose
	public int replyId;
	@Expose
	public int useful;
	@Expose
	public int useless;
	
	
}
