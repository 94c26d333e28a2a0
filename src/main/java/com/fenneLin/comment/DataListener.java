/*
 * Callback that receives a request code, an error code, a payload and varargs extras.
 */
package com.fenneLin.comment;

public interface DataListener {
	boolean OnNewDataArrived(int requestCode, int errCode,Object data,Object... extra);
}
