package com.fenneLin.http;

final class BatchCheckTask implements Runnable
{
	final BatchDownloader2 owner;
	
    BatchCheckTask(final BatchDownloader2 batchtask) {
        this.owner = batchtask;
    }
    
    @Override
    public final void run() {
        this.owner.processNext();
    }
}
