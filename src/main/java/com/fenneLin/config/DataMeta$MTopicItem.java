package com.fenneLin.config;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DataMeta$MTopicItem implements Serializable 
{
	/**
	 * Changing this number breaks reading of earlier serialized topic items.
	 */
	private static final long serialVersionUID = 1517445718510765842L;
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
	/**
	 * Same fields as the book comment item minus the book details.
	 */
	@Expose
	public int replyId;
	
}
