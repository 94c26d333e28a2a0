package com.fenneLin.resstore;

import java.util.List;

/** Told the answer of a resource-list request: the request type, 0 or an error code, and the resources. */
public interface ResListListener {
	boolean onResult(int type, int code, List<?> data);
}
