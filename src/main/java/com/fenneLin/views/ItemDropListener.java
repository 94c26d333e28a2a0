/*
 * Callback that reports a drop on an ActionTarget, with the item's id and position.
 */
package com.fenneLin.views;

public interface ItemDropListener {
   void onDrop(ActionTarget target, long id, int position);
}
