/*
 * Captures the List<ChannelItem> generic type for Gson to read the saved menu; owner keeps the
 * creating manager.
 */
package com.fenneLin.util;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta.ChannelItem;

import java.util.List;

final class ReadMenuLoadType extends TypeToken<List<ChannelItem>> {
	final ReadMenuManager owner;

	ReadMenuLoadType(ReadMenuManager manager) {
		super();
		this.owner = manager;
	}
}
