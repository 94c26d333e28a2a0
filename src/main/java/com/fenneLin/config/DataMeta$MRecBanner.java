package com.fenneLin.config;

import com.google.gson.annotations.Expose;

/**
 * Banner entry; every field is marked with Expose so Gson reads all of them.
 */
public class DataMeta$MRecBanner {
	@Expose
	public long iId;
	@Expose
	public int iAdType;
	@Expose
	public int iSubType;
	@Expose
	public String iAdUrl;
	@Expose
	public String iName;
	@Expose
	public int iBookStore;
	@Expose
	public long iOrgId;
	@Expose
	public String iBookCoverUrl;
	@Expose
	public long iBannerId;
	@Expose
	public String iBannerUrl;
	@Expose
	public String iRecWord;
	@Expose
	public String iRecDesc;
}
