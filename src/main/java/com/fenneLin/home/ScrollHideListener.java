/*
 * Watches a list's scrolling and slides a target view out or in with 200 ms animations, telling a
 * ScrollVisibilityListener each time visibility flips. Direction comes from the first visible
 * position or, when that position is unchanged, from the first child's screen top.
 * AnimationFlagListener sets the animating flag around each animation, and no change starts while
 * it is set.
 */
package com.fenneLin.home;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.free.xsw.reader.R;
import com.fenneLin.application.MyApplication;

/**
 * 滑动时启动隐藏或显示的动画
 */
public final class ScrollHideListener implements AbsListView.OnScrollListener {
    private ScrollVisibilityListener listener;
    /**
     * -1 means no position has been seen; the first qualifying scroll event only records it.
     */
    private int lastFirstVisible = -1;
    private int lastTop = 0;
    /**
     * Set on the first touch scroll and never reset here, so scroll events before any touch are
     * ignored.
     */
    private boolean scrolling = false;
    boolean visible = true;
    /**
     * Package-visible so AnimationFlagListener can set it while an animation runs.
     */
    boolean animating = false;
    Animation.AnimationListener animListener = new AnimationFlagListener(this);
    private View target;
    private Animation hideAnim;
    private Animation showAnim;

    public ScrollHideListener(View wrapper) {
        target = wrapper;
        hideAnim = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.translate_hide);
        hideAnim.setDuration(200);
        hideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnim.setAnimationListener(animListener);
        showAnim = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.translate_show);
        showAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnim.setDuration(200);
        showAnim.setAnimationListener(animListener);
    }

    public final void setListener(ScrollVisibilityListener visibilityListener) {
        this.listener = visibilityListener;
    }


    /**
     * 根据首个可见项的位置判断滑动方向:向后滚动时隐藏目标View,向前滚动时显示。
     * 未开始拖动、动画进行中或列表末尾可见时不处理。
     */
    @Override
    public final void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
        boolean shouldShow = true;
        if (absListView.getChildCount() > 0 && scrolling) {
            View first = absListView.getChildAt(0);
            // Skipped once the last item is visible, for example first 40 plus 10 visible reaching
            // a total of 50.
            if (first != null && (firstVisible + visibleCount < totalCount)) {
                int[] location = new int[2];
                first.getLocationOnScreen(location);
                if (firstVisible != lastFirstVisible) {
                    if (lastFirstVisible == -1) {
                        lastFirstVisible = firstVisible;
                        return;
                    } else {
                        // A larger first position gives true, which the inversion below turns into
                        // hide; the new top is stored for the same-position case.
                        shouldShow = firstVisible > lastFirstVisible;
                        lastTop = location[1];
                        lastFirstVisible = firstVisible;
                    }
                } else {
                    // With the same first item, a smaller top means it moved up; for example, 300
                    // to 280 gives true, later inverted to hide.
                    shouldShow = lastTop > location[1];
                    if (lastTop != location[1])
                        lastTop = location[1];
                    else {
                        //the first child didn't move
                        return;
                    }
                }
                // After this flip, true means show and false means hide.
                shouldShow = !shouldShow;
                // Acts only when the wanted state differs and no animation is running, so a run of
                // events in one direction starts one animation.
                if (shouldShow != visible && animating == false) {
                    visible = shouldShow;
                    if (listener != null)
                        listener.onVisibilityChanged(shouldShow);
                    if (shouldShow) {
                        target.setVisibility(View.VISIBLE);
                        target.startAnimation(showAnim);
                    } else {
                        target.setVisibility(View.GONE);
                        target.startAnimation(hideAnim);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Only the touch-scroll state is acted on; other states leave the flag as it is.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            scrolling = true;
        }
    }
}
