/*
 * Process-wide singleton that starts share requests through FileSynHelper and routes each result
 * back to every listener waiting on the same key. pendingCallbacks holds key and listener pairs. A
 * request for a key not yet pending records the pair and starts a share, while one for a pending
 * key only adds a pair for a different listener. onResponseReceived takes the key from a value
 * stored under shareremotePath, uses the first returned path, and notifies and removes each
 * matching pair.
 */
package com.fenneLin.share;

import android.content.DialogInterface;
import android.util.Pair;

import com.fenneLin.baidupcs.BaiduPCSRequestListener;
import com.fenneLin.baidupcs.BaiduPCSResponse;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.SegmentFileUploadTask;
import com.fenneLin.http.HttpManager;

import com.fenneLin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class ShareManager implements DialogInterface.OnCancelListener,BaiduPCSRequestListener{

    
    private static ShareManager instance;
    /**
     * Pairs of share key and listener waiting for that key's response.
     */
    private List<Pair<String,ShareFinishListener>> pendingCallbacks=new ArrayList<Pair<String,ShareFinishListener>>();
    private ShareManager(){
        
    }
    public static ShareManager getInstance(){
        // Created on the first call, with no locking.
        if(instance==null)
            instance=new ShareManager();
        return instance;
    }
    
    //创建分享，同一路径正在分享时只追加回调
    public void requestShare(String keywords, ShareFinishListener listener) {
        boolean isPendingKey = false;
        for (Pair<String, ShareFinishListener> old : pendingCallbacks) {
            // Keys match case-insensitively, so "A/b" joins a pending "a/B" request.
            if (keywords.equalsIgnoreCase(old.first)) {
                isPendingKey = true;
                // Only the first matching pair's listener is compared; the add is followed at once
                // by break, so the list is never iterated again after it changes.
                if (old.second != listener)
                    pendingCallbacks.add(new Pair<String, ShareFinishListener>(
                            keywords, listener));
                break;
            }
        }
        if (!isPendingKey) {
            pendingCallbacks.add(new Pair<String, ShareFinishListener>(
                    keywords, listener));
            // Only the first request for a key reaches the helper; later ones wait on its
            // response.
            FileSynHelper.getInstance().createShare(keywords, null, this);
        }
    }
    
    //创建分享，同一路径正在分享时只追加回调
    public void requestShareTo(String path,String shareTo,ShareFinishListener listener){
        // Same dedupe as requestShare, keyed on path; shareTo is sent only when a new share
        // starts, so a different shareTo for a pending path is ignored.
        boolean isPendingKey = false;
        for (Pair<String, ShareFinishListener> old : pendingCallbacks) {
            if (path.equalsIgnoreCase(old.first)) {
                isPendingKey = true;
                if (old.second != listener)
                    pendingCallbacks.add(new Pair<String, ShareFinishListener>(
                            path, listener));
                break;
            }
        }
        if (!isPendingKey) {
            pendingCallbacks.add(new Pair<String, ShareFinishListener>(
                    path, listener));
            FileSynHelper.getInstance().createShare(path, shareTo, this);
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog stops the HTTP thread and drops the pending callbacks.
        HttpManager.getInstance().stopThread();
        pendingCallbacks.clear();
        
    }

    @Override
    public void onReceiveSynDir(long uintArg2) {
        
    }

    @Override
    public void onResponseReceived(BaiduPCSResponse response) {
        // A null response is dropped and pending callbacks stay in place.
        if (response == null) {
            return;
        }
        switch (response.getRequestId()) {
            // Only request id 0 is handled; any other id leaves the pending list unchanged.
            case 0: {
                // Stays empty unless the response object is a ShareListResponse with at least one
                // path, and an empty path counts as failure.
                String remotePath = "";
                if (response.getResponseObject() instanceof ShareListResponse) {
                    ShareListResponse shareResp = (ShareListResponse) response.getResponseObject();
                    if (shareResp.getPaths() != null && shareResp.getPaths().size() > 0) {
                        remotePath = shareResp.getPaths().get(0);
                    }
                }
                // The key comes from a value stored under shareremotePath outside the response,
                // not from the returned paths.
                String shareKey = (String) BaiduPCSResponse.removeResFromPubPacakge("shareremotePath");
                // E.g. a done response with paths [x, y] reports 1 with x; a done response with no
                // paths reports 0 with an empty path.
                boolean success = response.isDone() && StringUtils.isNotEmpty(remotePath);
                // Iterating backwards keeps remove(i) from shifting entries still to be visited,
                // and a pair added by a callback lands at the end, so this loop never reaches it.
                for (int i = pendingCallbacks.size() - 1; i >= 0; i--) {
                    Pair<String, ShareFinishListener> entry = pendingCallbacks.get(i);
                    if (entry.first.equalsIgnoreCase(shareKey)) {
                        pendingCallbacks.remove(i);
                        entry.second.onShareFinish(success?1:0, remotePath);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public void onUpdateProgress(int arg0, long arg1, long arg2) {
        
    }
    @Override
    public void onUploadError(SegmentFileUploadTask task, int errorCode) {
    }
    
}
