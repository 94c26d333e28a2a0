/*
 * Callback interface with one method that takes an int offset.
 */
package com.fenneLin.views;

public interface OffsetListener {
   void onOffsetChanged(int offset);
}
