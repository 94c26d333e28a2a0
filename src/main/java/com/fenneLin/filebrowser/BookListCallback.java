/*
 * Callbacks for book-list events: start, stop, refresh, and an item added or removed by path.
 */
package com.fenneLin.filebrowser;

public abstract interface BookListCallback
{
    public abstract void onItemAdded(String path);
    public abstract void onItemRemoved(String path);
    public abstract void onStop();
    public abstract void onRefresh();
    public abstract void onStart();
}
