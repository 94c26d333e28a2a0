/*
 * Single-method callback that signals cancellation through onCancel, with no arguments.
 */
package com.fenneLin.views;

public interface FolderCancelListener {
    void onCancel();
}
