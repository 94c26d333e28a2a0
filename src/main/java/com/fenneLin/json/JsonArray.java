package com.fenneLin.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A JSON array, parsed from and written back to JSON text; get and opt forms as in JsonObject. */
public class JsonArray {

	final JSONArray json;

	public JsonArray() {
		json = new JSONArray();
	}

	public JsonArray(String text) throws JsonException {
		if (text == null) {
			// Null text fails as JsonException rather than inside the parser.
			throw new JsonException("no JSON text");
		}
		try {
			json = new JSONArray(text);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	/**
	 * This wraps without copying, so changes show in the array it came from.
	 */
	JsonArray(JSONArray json) {
		this.json = json;
	}

	public int length() {
		return json.length();
	}

	public int size() {
		return json.length();
	}

	public Object get(int index) throws JsonException {
		try {
			// Nested objects and arrays come back wrapped; other values come back as org.json
			// holds them.
			return JsonObject.wrap(json.get(index));
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public int getInt(int index) throws JsonException {
		try {
			return json.getInt(index);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public long getLong(int index) throws JsonException {
		try {
			return json.getLong(index);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public String getString(int index) throws JsonException {
		try {
			return json.getString(index);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public JsonObject2 getJSONObject(int index) throws JsonException {
		try {
			return new JsonObject2(json.getJSONObject(index));
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public JsonObject2 getJsonObject(int index) throws JsonException {
		return getJSONObject(index);
	}

	public JsonObject2 getObject(int index) throws JsonException {
		return getJSONObject(index);
	}

	public JsonObject2 optJSONObject(int index) {
		JSONObject value = json.optJSONObject(index);
		return value == null ? null : new JsonObject2(value);
	}

	public JsonObject2 optJsonObject(int index) {
		return optJSONObject(index);
	}

	public String optString(int index) {
		// An index out of range gives an empty string, not null.
		return json.optString(index);
	}

	public String optString(int index, String fallback) {
		return json.optString(index, fallback);
	}

	/** Appends value (a JsonObject, JsonArray, String, Boolean or Number). */
	public JsonArray put(Object value) {
		json.put(JsonObject.unwrap(value));
		return this;
	}

	/** Sets the value at index, filling any gap before it with nulls. */
	public JsonArray put(int index, Object value) throws JsonException {
		try {
			// A negative index fails as JsonException.
			json.put(index, JsonObject.unwrap(value));
			return this;
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	/** Inserts value before the first value. */
	public JsonArray prepend(Object value) {
		return insert(0, value);
	}

	/** Inserts value before the value at index (0 to length). */
	public JsonArray insert(int index, Object value) {
		try {
			// The shift runs from the end backwards so no value is overwritten before it moves.
			// For example, inserting x at 1 in [a,b,c] gives [a,x,b,c]. An index past the end
			// moves nothing and pads with nulls.
			for (int i = json.length(); i > index; i--)
				json.put(i, json.opt(i - 1));
			json.put(index, JsonObject.unwrap(value));
		} catch (JSONException e) {
			throw new JsonException(e);
		}
		return this;
	}

	/** Removes the value at index; false when there is none. */
	public boolean remove(int index) {
		// An out-of-range index answers false instead of touching the array.
		if (index < 0 || index >= json.length())
			return false;
		json.remove(index);
		return true;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
