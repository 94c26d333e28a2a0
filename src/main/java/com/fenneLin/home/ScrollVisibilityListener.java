package com.fenneLin.home;

/**
 * 滑动时显示或隐藏的监听接口
 */
public interface ScrollVisibilityListener {
    /**
     * 滑动时View显示或隐藏回调
     *
     * @param visible true：显示 false：隐藏
     */
    void onVisibilityChanged(boolean visible);
}
