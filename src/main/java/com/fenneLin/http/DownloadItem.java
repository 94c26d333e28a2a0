package com.fenneLin.http;

public final class DownloadItem
{
	public boolean complete;
	public String key;
	public long length;
	public String name;
	public long offset;
	
	public DownloadItem(final String name, final long offset, final long length, final boolean complete, final long chapterIndex)
	{
		super();
		this.name = name;
		this.offset = offset;
		this.length = length;
		this.complete = complete;
		this.key = String.valueOf(name) + chapterIndex;
	}
}
