/*
 * Callback with no arguments that is invoked to request a retry.
 */
package com.fenneLin.views;

public interface OnRetryListener
{
    void onRetry();
}
