package com.fenneLin.views;

/**
 * Told a setup row's value as it changes.
 */
public interface SetupMarker
{
    public abstract void onTargetChanged(int previous, int value);
}
