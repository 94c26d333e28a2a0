/*
 * Marker interface with no methods; DragSortAdapter holds one in dragHandler.
 */
package com.fenneLin.adapter;

public interface DragSortHandler {
	
}
