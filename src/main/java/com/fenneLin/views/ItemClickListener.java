/*
 * Callback that hands a listener a result as a map of named values.
 */
package com.fenneLin.views;

import java.util.Map;

public interface ItemClickListener {
	public void onResult(Map<String, Object> result);
}
