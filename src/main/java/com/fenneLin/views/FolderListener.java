/*
 * Progress callback with start and stop notices and a progress value reported against max.
 */
package com.fenneLin.views;

public interface FolderListener {
   void onProgress(int progress, int max);

   void onStart();

   void onStop();
}
