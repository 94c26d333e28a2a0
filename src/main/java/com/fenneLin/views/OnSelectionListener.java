/*
 * Receives the view and its new selection index when selection changes.
 */
package com.fenneLin.views;

import android.view.View;

public abstract interface OnSelectionListener
{
  public abstract void onSelectionChanged(View panel, int selection);
}
