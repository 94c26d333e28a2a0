package com.fenneLin.config;

import com.google.gson.annotations.Expose;
import com.fenneLin.bookstore.BookMeta$MBookSimpleInfo;

import java.util.List;

public class DataMeta$MNavItem 
{
	@Expose
    public String iItemName;
	/**
	 * Not marked with Expose, so Gson leaves it out when unmarked fields are excluded.
	 */
	public int iResId;
	@Expose
	public int iId;
	@Expose
	public boolean iChecked;	
	@Expose
	public int iParentType;
	@Expose
	public String iParentName;
	/**
	 * Not marked with Expose and null until a caller fills it.
	 */
	public List<BookMeta$MBookSimpleInfo> iBookList = null;
	
	/**
	 * Sets the name to empty so it is never null after this constructor.
	 */
	public DataMeta$MNavItem()
	{
		iItemName = "";
	}
	
	/**
	 * The type argument is stored in iResId, not in iParentType.
	 */
	public DataMeta$MNavItem(int type, String name)
    {
        iResId = type;
        iItemName = name;
    }
	
	/**
	 * This constructor stores type in iParentType and leaves iResId at 0.
	 */
	public DataMeta$MNavItem(int id, String name, int type)
    {
        this.iId = id;
        this.iItemName = name;
        this.iParentType = type;
    }
	
	public DataMeta$MNavItem(int id, String name, int type, String parentName)
    {
        this.iId = id;
        this.iItemName = name;
        this.iParentType = type;
        this.iParentName = parentName;
    }
}
