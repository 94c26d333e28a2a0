package com.fenneLin.baidupcs;

import com.google.gson.annotations.Expose;

/**
 * A select of the records of one structured-data table.
 */
public class SynDataRequestPackage {
	/**
	 * Gson fills it from the key "table". It is null when the key is absent.
	 */
	@Expose
	private String table;

	public String getTableName() {
		return table;
	}
}
