/*
 * Deferred second half of GridAnimEndListener; it calls dropItem(true) on the owner's grid.
 */
package com.fenneLin.views;

final class GridAnimEndRunnable implements Runnable {
   final GridAnimEndListener owner;

   GridAnimEndRunnable(GridAnimEndListener owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
       this.owner.grid.dropItem(true);
   }
}
