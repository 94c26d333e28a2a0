/*
 * Captures the List<ChannelItem> generic type for Gson to write the menu list; owner keeps the
 * creating manager.
 */
package com.fenneLin.util;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta.ChannelItem;

import java.util.List;

final class ReadMenuSaveType extends TypeToken<List<ChannelItem>> {
	final ReadMenuManager owner;

	ReadMenuSaveType(ReadMenuManager manager) {
		super();
		this.owner = manager;
	}
}
