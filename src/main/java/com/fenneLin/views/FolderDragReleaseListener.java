/*
 * Callback that receives the item position when a drag is released.
 */
package com.fenneLin.views;

public interface FolderDragReleaseListener {
   void onRelease(int position);
}
