/*
 * Base for screen sections built on a root View: the constructor stores the context and root, then
 * calls initViews. Lifecycle and theme hooks default to doing nothing.
 */
package com.fenneLin.home;

import android.content.Context;
import android.view.View;

public abstract class BaseComponent {
    private Context context;
    private View view;

    /**
     * 组件基类构造函数
     *
     * @param context 上下文
     * @param root    组件根View
     */
    public BaseComponent(Context context, View root) {
        this.context = context;
        this.view = root;
        // initViews runs before subclass field initializers, so a field it assigns that also has
        // an initializer is overwritten afterwards.
        initViews();
    }

    /**
     * 获取Context上下文
     */
    public final Context getContext() {
        return context;
    }

    /**
     * 根据id查找组件内View
     *
     * @param id 资源id
     */
    public final View findViewById(int id) {
        return view != null ? view.findViewById(id) : null;
    }


    /**
     * 恢复显示时的处理,子类按需实现
     */
    public void onResume() {
    }

    /**
     * 暂停时的处理,子类按需实现
     */
    public void onPause() {
    }

    /**
     * 应用主题,子类按需实现
     */
    public void applyTheme() {
    }

    /**
     * 初始化组件View
     */
    public abstract void initViews();
}
