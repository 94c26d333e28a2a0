package com.fenneLin.entity;

import java.util.HashMap;
import java.util.Map;

/** A points task as the TaskCache table keeps it: its row id and its columns by name. */
public class PointsTask {
	public long iId;
	/**
	 * Column values keyed by column name. Never null.
	 */
	public Map<String, Object> iParamsMap = new HashMap<String, Object>();
}
