/*
 * Runnable tied to one MyFrameLayout; its run reads the layout's layoutCallback field and the
 * layout reference into locals.
 */
package com.fenneLin.views;

final class FrameLayoutRunnable
    implements Runnable
{
    final MyFrameLayout layout;

    FrameLayoutRunnable(MyFrameLayout frameLayout)
    {
        this.layout = frameLayout;
    }

    @Override
    public final void run()
    {
        LayoutCallback cb = layout.layoutCallback;
        MyFrameLayout myFrameLayout = layout;
    }
}
