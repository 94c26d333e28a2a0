package com.fenneLin.json;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object, parsed from and written back to JSON text. The typed get forms throw
 * JsonException when the value is missing or of another type, while get(name) answers null when
 * it is missing; the opt forms answer a default instead. Nested objects and arrays come back as
 * JsonObject2 and JsonArray.
 */
public class JsonObject {

	/**
	 * Package-private so unwrap and JsonArray can reach the underlying object when nesting.
	 */
	final JSONObject json;

	public JsonObject() {
		json = new JSONObject();
	}

	public JsonObject(String text) throws JsonException {
		if (text == null) {
			// Null text fails as JsonException rather than inside the parser.
			throw new JsonException("no JSON text");
		}
		try {
			json = new JSONObject(text);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	/**
	 * This wraps without copying, so changes show in the object it came from.
	 */
	JsonObject(JSONObject json) {
		this.json = json;
	}

	/**
	 * Every value handed out passes through here, so callers never see org.json types. Nested
	 * objects become JsonObject2.
	 */
	static Object wrap(Object value) {
		if (value instanceof JSONObject) {
			return new JsonObject2((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return new JsonArray((JSONArray) value);
		}
		return value;
	}

	/**
	 * This is the reverse of wrap. Putting a wrapper into another object stores its contents, not
	 * the wrapper itself.
	 */
	static Object unwrap(Object value) {
		if (value instanceof JsonObject) {
			return ((JsonObject) value).json;
		}
		if (value instanceof JsonArray) {
			return ((JsonArray) value).json;
		}
		return value;
	}

	/** The value of name, or null when the object has none (callers test it, as for "message"). */
	public Object get(String name) {
		return wrap(json.opt(name));
	}

	public boolean getBoolean(String name) throws JsonException {
		try {
			return json.getBoolean(name);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public double getDouble(String name) throws JsonException {
		try {
			return json.getDouble(name);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public float getNumber(String name) throws JsonException {
		// Narrowing from double loses digits. For example, 16777217 becomes 16777216.
		return (float) getDouble(name);
	}

	public int getInt(String name) throws JsonException {
		try {
			// A fractional number is cut toward zero. For example, 12.7 gives 12.
			return json.getInt(name);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public int getIntValue(String name) throws JsonException {
		return getInt(name);
	}

	/**
	 * Unlike getInt(name), this answers the fallback instead of throwing when the value is missing
	 * or not a number.
	 */
	public int getInt(String name, int fallback) {
		return json.optInt(name, fallback);
	}

	public boolean getBoolean(String name, boolean fallback) {
		return json.optBoolean(name, fallback);
	}

	public double getDouble(String name, double fallback) {
		return json.optDouble(name, fallback);
	}

	public long getLong(String name) throws JsonException {
		try {
			return json.getLong(name);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public long getLong(String name, long fallback) {
		return json.optLong(name, fallback);
	}

	public String getString(String name) throws JsonException {
		try {
			// Numbers and booleans come back as their text; a missing value throws.
			return json.getString(name);
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public String getStringValue(String name) throws JsonException {
		return getString(name);
	}

	public String getString(String name, String fallback) {
		return json.optString(name, fallback);
	}

	public JsonObject2 getJSONObject(String name) throws JsonException {
		try {
			return new JsonObject2(json.getJSONObject(name));
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public JsonObject2 getJsonObject(String name) throws JsonException {
		return getJSONObject(name);
	}

	public JsonObject2 getObject(String name) throws JsonException {
		return getJSONObject(name);
	}

	public JsonArray getJSONArray(String name) throws JsonException {
		try {
			return new JsonArray(json.getJSONArray(name));
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public JsonArray getJsonArray(String name) throws JsonException {
		return getJSONArray(name);
	}

	public JsonArray getArray(String name) throws JsonException {
		return getJSONArray(name);
	}

	public boolean has(String name) {
		return json.has(name);
	}

	public int length() {
		return json.length();
	}

	public Iterator<String> keys() {
		return json.keys();
	}

	/** The names of this object's values, or null when it holds none. */
	public JsonArray names() {
		JSONArray names = json.names();
		return names == null ? null : new JsonArray(names);
	}

	public boolean optBoolean(String name) {
		return json.optBoolean(name);
	}

	public boolean optBoolean(String name, boolean fallback) {
		return json.optBoolean(name, fallback);
	}

	public double optDouble(String name) {
		// A missing or non-numeric value gives NaN, not 0.
		return json.optDouble(name);
	}

	public double optDouble(String name, double fallback) {
		return json.optDouble(name, fallback);
	}

	public int optInt(String name) {
		// A missing value gives 0, which cannot be told from a real 0.
		return json.optInt(name);
	}

	public int optInt(String name, int fallback) {
		return json.optInt(name, fallback);
	}

	public long optLong(String name) {
		return json.optLong(name);
	}

	public long optLong(String name, long fallback) {
		return json.optLong(name, fallback);
	}

	public String optString(String name) {
		// A missing value gives an empty string, never null.
		return json.optString(name);
	}

	public String optString(String name, String fallback) {
		return json.optString(name, fallback);
	}

	public JsonObject2 optJSONObject(String name) {
		// This is null when the value is missing or is not an object.
		JSONObject value = json.optJSONObject(name);
		return value == null ? null : new JsonObject2(value);
	}

	public JsonObject2 optJsonObject(String name) {
		return optJSONObject(name);
	}

	public JsonObject2 optObject(String name) {
		return optJSONObject(name);
	}

	public JsonArray optJSONArray(String name) {
		JSONArray value = json.optJSONArray(name);
		return value == null ? null : new JsonArray(value);
	}

	public JsonArray optJsonArray(String name) {
		return optJSONArray(name);
	}

	public JsonArray optArray(String name) {
		return optJSONArray(name);
	}

	/** Sets name to value (a JsonObject, JsonArray, String, Boolean or Number); null removes it. */
	public JsonObject put(String name, Object value) throws JsonException {
		try {
			// A NaN or infinite number fails here as JsonException.
			json.put(name, unwrap(value));
			return this;
		} catch (JSONException e) {
			throw new JsonException(e);
		}
	}

	public JsonObject put(String name, boolean value) throws JsonException {
		// The primitive forms box their value and go through put(String, Object), so all of them
		// share its unwrapping and error mapping.
		return put(name, (Object) value);
	}

	public JsonObject put(String name, int value) throws JsonException {
		return put(name, (Object) value);
	}

	public JsonObject put(String name, long value) throws JsonException {
		return put(name, (Object) value);
	}

	public JsonObject put(String name, double value) throws JsonException {
		return put(name, (Object) value);
	}

	@Override
	public String toString() {
		// Compact text, with no line breaks or indentation.
		return json.toString();
	}
}
