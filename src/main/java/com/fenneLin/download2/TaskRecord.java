/*
 * Base record for transfer tasks that keeps a timestamp through JSON round trips and flags records
 * stored more than seven days ago as expired. TransferManager decodes saved tasks with
 * deCodeExcuteList on load and encodes them with enCodeExcuteList on save.
 */
package com.fenneLin.download2;

import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;

public class TaskRecord {
	/**
	 * Starts at creation time, so a new record is not expired until it is decoded.
	 */
	public long mTime = System.currentTimeMillis();
	public boolean mExpired = false;
	public void deCodeExcuteList(JsonObject2 json) {
		if (json != null) {
			try {
				long time = json.getLong("time");
				mTime = time;
				// records older than seven days are expired
				if ((System.currentTimeMillis() - mTime) > 7L * 24 * 60 * 60 * 1000) {
					mExpired = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void deCodeHistorList(JsonObject2 json) {
		if (json != null) {
			try {
				mTime = json.getLong("time");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public JsonObject2 enCodeExcuteList() {
		JsonObject2 object = new JsonObject2();
		try {
			object.put("time", mTime);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return object;
	}
	public JsonObject2 enCodeHistoryList() {
		JsonObject2 object = new JsonObject2();
		try {
			object.put("time", mTime);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return object;
	}
}
