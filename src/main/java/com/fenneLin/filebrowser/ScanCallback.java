/*
 * Callbacks for a scan: start, a progress value, each found path, and finish with a flag.
 */
package com.fenneLin.filebrowser;

public abstract interface ScanCallback
{
    public abstract void onStart();

    public abstract void onProgress(int i);

    public abstract void onFileFound(String s);

    public abstract void onFinish(boolean flag);
}
