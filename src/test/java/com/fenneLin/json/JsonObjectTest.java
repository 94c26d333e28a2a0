package com.fenneLin.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonObjectTest {

	@Test
	public void nestedValuesRoundTripThroughText() {
		JsonObject2 json = new JsonObject2("{\"contents\":[{\"name\":\"a\"}],\"n\":{\"b\":\"x\"}}");
		// The edit shows in toString, so the nested accessors return the live objects, not copies.
		json.getJsonArray("contents").getJsonObject(0).put("name", "b");
		JsonObject2 again = new JsonObject2(json.toString());
		assertEquals("b", again.getJSONArray("contents").getObject(0).getString("name"));
		assertEquals("x", again.optObject("n").optString("b"));
	}

	@Test
	public void getFailsWhereOptFallsBack() {
		JsonObject2 json = new JsonObject2("{\"v\":\"two\"}");
		// "two" is not a number: optInt gives the fallback, while getInt below throws.
		assertEquals(7, json.optInt("v", 7));
		assertNull(json.optJSONArray("contents"));
		assertEquals("d", json.getString("x", "d"));
		assertFalse(json.optBoolean("x"));
		// Each call must throw JsonException; fail() throws an AssertionError, which the catch
		// lets through.
		for (Runnable r : new Runnable[] { () -> json.getInt("v"), () -> json.getJsonArray("contents"),
				() -> new JsonArray("[]").getJsonObject(0), () -> new JsonObject2((String) null),
				() -> new JsonObject2("not json") }) {
			try {
				r.run();
				fail();
			} catch (JsonException expected) {
			}
		}
	}
}
