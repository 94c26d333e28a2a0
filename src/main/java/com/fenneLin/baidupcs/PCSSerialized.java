package com.fenneLin.baidupcs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * JSON forms of the structured-data request parts.
 */
class PCSSerialized {
	/** Writes a condition or an action with all its fields. */
	static class PCSSerializer implements JsonSerializer<Object> {
		private final Gson gson = new Gson();

		@Override
		public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
			return gson.toJsonTree(src);
		}
	}
}
