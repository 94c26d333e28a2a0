/*
 * Callback pair for a folder opening or closing from a grid position, with a group-mode flag.
 */
package com.fenneLin.views;

import android.view.ViewGroup;

public interface FolderOpenListener {

    void onClose(ViewGroup viewGroup, int fromPosition, boolean isGroupMode);

    void onOpen(ViewGroup dragLayout, int fromPosition, boolean isGroupMode);
}
