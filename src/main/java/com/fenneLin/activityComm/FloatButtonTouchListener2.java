/*
 * Lets the user drag a floating image button around its RelativeLayout parent and tells a tap
 * apart from a drag. A down event records the raw touch point. Each move shifts the button's left
 * and bottom margins by the finger's movement since the last event, clamped so the button stays
 * inside the parent. On up, a short gesture toggles the sliding panel, while a longer one stores
 * the button's position as fractions of the owner's content view.
 */
package com.fenneLin.activityComm;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenneLin.config.Config;

final class FloatButtonTouchListener2 implements View.OnTouchListener {
   FloatButtonTouchListener2(BookshelfFragment bookshelfFragment, ImageView floatBtn) {
      owner = bookshelfFragment;
      this.floatBtn = floatBtn;
      dragDistance = 0;
      downPoint = new PointF();
      lastPoint = new PointF();
   }

   final BookshelfFragment owner;
   private final ImageView floatBtn;
   /**
    * Largest straight-line distance, in raw pixels, that the finger has reached from the down
    * point during the current gesture; it is reset on each down.
    */
   private float dragDistance;
   private PointF downPoint;
   private PointF lastPoint;

   @Override
   public boolean onTouch(View v, MotionEvent e) {
      if (e.getAction() == MotionEvent.ACTION_DOWN) {
         // In select mode this listener does not consume the down event, so no drag starts.
         if (owner.selectMode) return false;
         dragDistance = 0;
         downPoint.x = e.getRawX();
         downPoint.y = e.getRawY();
         lastPoint.x = downPoint.x;
         lastPoint.y = downPoint.y;
      } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
         float dist = (float)Math.hypot(e.getRawX() - downPoint.x, e.getRawY() - downPoint.y);
         if (dist > dragDistance) {
            dragDistance = dist;
         }
         double dx = (double)(e.getRawX() - lastPoint.x);
         // The y delta is reversed because the button is placed by its bottom margin: moving the
         // finger up from y=500 to y=480 gives dy=20, which raises the bottom margin by 20.
         double dy = (double)(lastPoint.y - e.getRawY());
         lastPoint.x = e.getRawX();
         lastPoint.y = e.getRawY();
         RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) floatBtn.getLayoutParams();
         int mdx = (int)dx + lp.leftMargin;
         int mdy = (int)dy + lp.bottomMargin;
         if (mdx < 0) {
            mdx = 0;
         }
         // The right edge is clamped against the parent's getRight() and the top against the
         // parent's height, so the whole button stays inside.
         if (mdx + floatBtn.getWidth() > ((ViewGroup) floatBtn.getParent()).getRight()) {
            mdx = ((ViewGroup) floatBtn.getParent()).getRight() - floatBtn.getWidth();
         }
         if (mdy < 0) {
            mdy = 0;
         }
         if (mdy + floatBtn.getHeight() > ((ViewGroup) floatBtn.getParent()).getHeight()) {
            mdy = ((ViewGroup) floatBtn.getParent()).getHeight() - floatBtn.getHeight();
         }
         lp.setMargins(mdx, 0, 0, mdy);
         floatBtn.setLayoutParams(lp);
      } else if (e.getAction() == MotionEvent.ACTION_UP) {
         // A finger that never got 30 pixels from its down point counts as a tap, even if the
         // button moved slightly.
         if (dragDistance < 30) {
            MainSlidingActivity.getInstance().togglePanel();
         } else {
            // Positions are saved as fractions so they scale with the view: a left of 270 in a
            // 1080-wide view stores 0.25, and the bottom value is measured up from the view's
            // bottom edge.
            Config.PutFloat("bookshelf_floatbtn_leftpos", (float)floatBtn.getLeft() / owner.contentView.getWidth());
            Config.PutFloat("bookshelf_floatbtn_bottompos", (float)(owner.contentView.getHeight()-floatBtn.getBottom()) / owner.contentView.getHeight());
         }
      }
      return true;
   }
}
