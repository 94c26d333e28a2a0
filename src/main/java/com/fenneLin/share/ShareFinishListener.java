/*
 * Receives a share result code and the resulting remote path.
 */
package com.fenneLin.share;

public interface ShareFinishListener {

    public void onShareFinish(int result, String remotePath);
}
