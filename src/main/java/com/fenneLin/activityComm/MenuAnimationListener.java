/*
 * Listener for the menu-item fly animation: it raises reader.mHasBookmark while the animation
 * runs, which makes both menu click listeners ignore taps. When the animation ends, it removes the
 * flying view from its container, restores the grids and lowers the flag.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

import com.fenneLin.adapter.ReaderMenuAdapter;

final class MenuAnimationListener implements Animation.AnimationListener {
   final TextReader reader;
   private final ViewGroup container;
   private final View view;
   private final GridView gridView;

   MenuAnimationListener(TextReader reader, ViewGroup container, View view, GridView gridView) {
	   this.reader = reader;
	   this.container = container;
	   this.view = view;
	   this.gridView = gridView;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
	   this.container.removeView(this.view);
	   ReaderMenuAdapter adapter = (ReaderMenuAdapter) this.reader.bottomMenuGrid.getAdapter();
	   ReaderMenuAdapter adapter2 = (ReaderMenuAdapter) this.reader.dragGrid.getAdapter();
	   // When gridView is bottomMenuGrid, the dragGrid adapter gets reordering back and is
	   // redrawn, and the bottom adapter's selection is reset; otherwise the roles swap. This
	   // undoes the setReorderEnabled(false) that a click listener applied to the grid receiving
	   // the item.
	   if(this.gridView == this.reader.bottomMenuGrid){
		   adapter2.setReorderEnabled(true);
		   adapter2.notifyDataSetChanged();
		   adapter.resetSelection();
	   }else{
		   adapter.setReorderEnabled(true);
		   adapter.notifyDataSetChanged();
		   adapter2.resetSelection();
	   }
	   this.reader.mHasBookmark = false;
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {}

   @Override
   public final void onAnimationStart(Animation animation) {
	   this.reader.mHasBookmark = true;
   }
}
