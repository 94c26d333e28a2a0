/*
 * Callback with a no-argument action and a variant that carries two untyped argument objects.
 */
package com.fenneLin.views;

public interface ActionCallback
{

    public abstract void onAction();

    public abstract void onActionWithArgs(Object obj, Object obj1);
}
