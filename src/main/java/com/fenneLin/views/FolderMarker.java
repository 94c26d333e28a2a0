/*
 * Empty marker interface; it declares no methods.
 */
package com.fenneLin.views;

public interface FolderMarker {
}
