package com.fenneLin.json;

import org.json.JSONObject;

/** The JSON object that parsing hands out for nested values; all of JsonObject. */
public class JsonObject2 extends JsonObject {

	public JsonObject2() {
	}

	public JsonObject2(String text) throws JsonException {
		super(text);
	}

	/**
	 * Package-private: wrap and the get and opt forms build these around parsed objects.
	 */
	JsonObject2(JSONObject json) {
		super(json);
	}
}
