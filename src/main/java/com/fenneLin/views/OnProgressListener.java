/*
 * Callback that receives an integer progress value.
 */
package com.fenneLin.views;

public interface OnProgressListener
{
    void onProgress(int progress);
}
