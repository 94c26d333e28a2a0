package com.fenneLin.baidupcs;

/**
 * The records a select answered, with the table they came from.
 */
public class SynDataResponsePackage {
	/**
	 * The name of the table the answered select read.
	 */
	private String tableName;

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
