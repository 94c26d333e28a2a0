package com.fenneLin.config;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DataMeta$MBookListCommentItem implements Serializable 
{
	/**
	 * Same version number as the book comment item; keep it fixed so stored data still reads back.
	 */
	private static final long serialVersionUID = 8087396405286407550L;
	@Expose
	public int id;
	@Expose
    public String content;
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
	
	
}
