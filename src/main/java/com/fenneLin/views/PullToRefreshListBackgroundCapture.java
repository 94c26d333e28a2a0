/*
 * Renders the strip of the themed client background that lies behind the list's sticky header into
 * an RGB_565 bitmap, sets it as that header's background, and can then select row 0. It needs a
 * BitmapDrawable theme drawable, a sticky header with measured width above 0, and a positive
 * stickHeaderHeight; otherwise nothing changes.
 */
package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.fenneLin.config.Config;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.SkinManager;
import com.free.xsw.reader.R;

final class PullToRefreshListBackgroundCapture implements Runnable {
   final PullToRefreshListView listView;
   private final boolean applyStatusBarOffset;
   private final boolean scrollToTop;

   PullToRefreshListBackgroundCapture(PullToRefreshListView listView, boolean applyStatusBarOffset, boolean scrollToTop) {
      this.listView = listView;
      this.applyStatusBarOffset = applyStatusBarOffset;
      this.scrollToTop = scrollToTop;
   }

   @Override
   public final void run() {
      Drawable drawable = SkinManager.getThemeDrawable(R.drawable.clientbg, new int[0]);
      if(drawable != null && this.listView.stickHeaderView != null) {
         int[] location = new int[2];
         this.listView.getLocationOnScreen(location);
         // Without a width or height the bitmap could not be created, so a header not yet measured
         // is skipped.
         if(drawable instanceof BitmapDrawable && this.listView.stickHeaderView.getMeasuredWidth() > 0 && this.listView.stickHeaderHeight > 0) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            // A drawable with empty bounds would draw nothing, so it is sized to screen width by
            // screen height first.
            if(bitmapDrawable.getBounds().isEmpty()) {
               int screenHeight = AppPaths.getScreenHeight();
               bitmapDrawable.setBounds(0, 0, this.listView.getResources().getDisplayMetrics().widthPixels, screenHeight);
            }

            // draw the part of the background that lies behind the sticky header
            Bitmap bitmap = Bitmap.createBitmap(this.listView.stickHeaderView.getMeasuredWidth(), this.listView.stickHeaderHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Shifting up by the list's screen y makes the bitmap hold the background rows at the
            // header's spot: a list at y 300 captures rows 300 onward.
            canvas.translate(0.0F, -location[1]);
            // Below KITKAT, when the app is not fullscreen and the flag is set, the capture moves
            // down by the status bar height.
            if(this.applyStatusBarOffset && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && !Config.SystemSec.iAppFullscreen) {
               canvas.translate(0.0F, AppPaths.statusBarHeight);
            }

            bitmapDrawable.draw(canvas);
            this.listView.stickHeaderView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            if(this.scrollToTop) {
               // The selection happens only after the background is set, and only when scrollToTop
               // was requested.
               this.listView.setSelection(0);
            }
         }
      }

   }
}
