package com.fenneLin.resstore;

/** Told the answer of a resource-list request: the request type, 0 or an error code, and the resources. */
public interface ResListListener {
	void onResult(int type, int code, Object data);
}
