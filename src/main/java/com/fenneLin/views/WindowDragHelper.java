/*
 * Drag helper that floats the dragged ImageView in its own window through WindowManager. startDrag
 * attaches the view as a window anchored at the top left, with the given position and size. The
 * setters then move, fade or pad it by changing the stored layout params and calling
 * updateViewLayout, and reset removes the window. isWindowMode returns false.
 */
package com.fenneLin.views;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import com.free.xsw.reader.R;

public final class WindowDragHelper implements DragHelper {
    final DragGrid grid;

   private WindowManager windowManager;
   private ImageView imageView;
   private LayoutParams layoutParams;

   public WindowDragHelper(DragGrid grid, WindowManager windowManager) {
      this.grid = grid;
      this.windowManager = null;
      this.layoutParams = null;
      this.windowManager = windowManager;
   }

   /**
    * Builds the window params and attaches the view. Any earlier attachment of the same view is
    * removed first, and the exception raised for a view that was not attached is swallowed, so the
    * same view can be used again for a later drag.
    */
   private LayoutParams createLayoutParams(View view, int x, int y, int width, int height) {
      LayoutParams params = new LayoutParams();
      //左上角对齐
      params.gravity = Gravity.TOP | Gravity.LEFT;
      params.x = x;
      params.y = y;
      params.width = width;
      params.height = height;
      params.flags = 664;
      //窗体的格式
      params.format = -2;
      //窗体的透明度
      params.alpha = 1.0F;
       //在显示和隐藏的时设定窗体的动画
      params.windowAnimations = R.style.drag_grid_item_in_animation;
      try {
          //从窗体管理器中移除视图
          this.windowManager.removeView(view);
      } catch (Exception e) {
      }

      //将视图添加到窗体管理器
      this.windowManager.addView(view, params);
      return params;
   }

   @Override
   public final void reset() {
      if(this.imageView != null) {
          this.windowManager.removeView(this.imageView);
          this.imageView = null;
      }

   }

   @Override
   public final void setAlpha2(float alpha) {
      // Here alpha is the window alpha from 0 to 1, applied directly without any 240 or 255
      // scaling.
      if(this.imageView != null) {
          this.layoutParams.alpha = alpha;
          this.windowManager.updateViewLayout(this.imageView, this.layoutParams);
      }

   }

   @Override
   public final void setPosition(int x, int y) {
      if(this.imageView != null) {
          this.layoutParams.x = x;
          this.layoutParams.y = y;
          this.windowManager.updateViewLayout(this.imageView, this.layoutParams);
      }

   }

   @Override
   public final void setPositionAlpha(int x, int y, float alpha) {
      if(this.imageView != null) {
          this.layoutParams.x = x;
          this.layoutParams.y = y;
          this.layoutParams.alpha = alpha;
          this.windowManager.updateViewLayout(this.imageView, this.layoutParams);
      }

   }

   @Override
   public final void setPadding(int left, int top, int right, int bottom) {
       // imageView is dereferenced without a check, so this must come after startDrag and before
       // reset.
       this.imageView.setPadding(left, top, right, bottom);
       this.imageView.invalidate();
   }

   @Override
   public final void startDrag(View view, int x, int y, int width, int height) {
      this.imageView = (ImageView)view;
      this.layoutParams = this.createLayoutParams(this.imageView, x, y, width, height);
   }

   @Override
   public final View getView() {

      return this.imageView;
   }

   @Override
   public final int[] getLocation() {

      // Reads the stored params, so startDrag must have run at least once. After reset it still
      // returns the last position.
      return new int[]{this.layoutParams.x, this.layoutParams.y};
   }

   @Override
   public final boolean isWindowMode() {
      return false;
   }
}
