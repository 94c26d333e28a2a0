/*
 * Callback interface with one method that receives an int index.
 */
package com.fenneLin.views;

public interface IndexSelectionListener {
   void onIndexChanged(int index);
}
