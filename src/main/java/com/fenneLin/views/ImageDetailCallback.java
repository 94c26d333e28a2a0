package com.fenneLin.views;

/**
 * Marker interface with no members, held by ImageZoomAttacher for the image detail screen.
 */
public interface ImageDetailCallback {
}
