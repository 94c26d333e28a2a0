/*
 * Reports each changing integer value, then a final commit.
 */
package com.fenneLin.views;

public interface ActionListener
{
    public abstract void onValueChanged(int i);
    public abstract void onValueCommitted();
}
