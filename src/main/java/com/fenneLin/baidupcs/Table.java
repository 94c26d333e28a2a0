package com.fenneLin.baidupcs;

import com.google.gson.annotations.Expose;

/**
 * A structured-data table, by name.
 */
public class Table {
	/**
	 * Read from the JSON key "table". It is null when the key is absent.
	 */
	@Expose
	private String table;

	public String getTable() {
		return table;
	}
}
