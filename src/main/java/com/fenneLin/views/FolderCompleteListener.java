/*
 * Single-method callback that reports completion through onComplete, with no arguments.
 */
package com.fenneLin.views;

public interface FolderCompleteListener {
   void onComplete();
}
