package com.fenneLin.config;

import java.io.Serializable;

public class DataMeta$BookPkgItem implements Serializable
{
	/**
	 * Changing this number makes earlier serialized package items fail to deserialize.
	 */
	private static final long serialVersionUID = 7785186583945573487L;
	public String iChannelId;
	public int iNid;
	public String iPkgName;
	public int iCount;
	public int iBookstore;
	public int iPkgId;
	public int iPrice;
	public String iOriginPrice;
	public String iDesc;
	public int iSubscribed;
	public String iCategoryName;
	
}
