/*
 * Method-less marker type; CollapseAnimation keeps an optional reference of it.
 */
package com.fenneLin.anim;

public interface LayoutReadyListener
{
}
