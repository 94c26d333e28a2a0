/*
 * Gets CollapseAnimation's state codes: 2 at its end, then 0 when hiding.
 */
package com.fenneLin.anim;

public interface VisibilityListener
{
    public abstract void onStateChanged(int i);
}
