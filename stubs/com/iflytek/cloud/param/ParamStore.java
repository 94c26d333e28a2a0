// Stand-in for iFlytek's parameter store (com.iflytek.cloud.param.ParamStore): key=value pairs, written "k1=v1,k2=v2".
package com.iflytek.cloud.param;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamStore
{
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public ParamStore()
	{
	}

	/** Reads "k1=v1,k2=v2"; a null or empty text gives an empty store. */
	public ParamStore(String text)
	{
		merge(text);
	}

	public synchronized String getString(String key)
	{
		return values.get(key);
	}

	public synchronized void put(String key, String value)
	{
		values.put(key, value);
	}

	/** Removes the key; true when it was there. */
	public synchronized boolean remove(String key)
	{
		return values.remove(key) != null;
	}

	public synchronized void clear()
	{
		values.clear();
	}

	/** Adds the pairs of "k1=v1,k2=v2", each replacing a value under the same key. */
	public synchronized void merge(String text)
	{
		if (text == null)
			return;
		for (String pair : text.split(","))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
	}

	public synchronized ParamStore copy()
	{
		ParamStore copy = new ParamStore();
		copy.values.putAll(values);
		return copy;
	}

	@Override
	public synchronized String toString()
	{
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : values.entrySet())
		{
			if (text.length() > 0)
				text.append(',');
			text.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return text.toString();
	}
}
