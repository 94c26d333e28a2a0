/*
 * Worker thread that takes HttpRequests from a blocking queue one at a time and passes each to
 * HttpManager.executeRequest. current holds the one in flight so the cancel methods can reach it,
 * and a request with id Integer.MAX_VALUE ends the thread.
 */
package com.fenneLin.http;

import com.fenneLin.util.DebugLog;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

final class RequestThread extends Thread {
	private HttpRequest current = null;
	private LinkedBlockingQueue<HttpRequest> queue = null;
	/**
	 * Cleared while a cancel method runs; run only takes a new request while it is true.
	 */
	private boolean running = true;
	final HttpManager manager;
	
	RequestThread(HttpManager manager) {
		super();
		this.manager =manager;
		queue = new LinkedBlockingQueue<HttpRequest>();
	}
	
	
	public final void cancelCurrent()
	{
		running = false;
		HttpRequest cur = current;
		if (cur != null)
			cur.cancel();
		running = true;
	}

	/**
	 * Cancels the in-flight request with this id and removes only the first queued request with
	 * it.
	 */
	public final void cancelById(int id)
	{
		running = false;
		//cancel the current one first
		HttpRequest cur = current;
		if (cur != null && cur.getId() == id)
			cur.cancel();
		//cancel it from queue
		Iterator<HttpRequest> iter = queue.iterator();
		while (iter.hasNext()) {
			HttpRequest req = iter.next();
			if (req.getId() == id)
			{
				iter.remove();
				break;
			}
		}
		running = true;
	}
	
	public final void clear() {
		queue.clear();
		HttpRequest cur = current;
		if (cur != null)
			cur.cancel();
	}

	/**
	 * With clear set, pending requests are dropped and the in-flight one is cancelled before the
	 * new one is added.
	 */
	public final void enqueue(HttpRequest req, boolean clear) {
		if (clear)		{
			//clear the old request and operation
			queue.clear();
			HttpRequest cur = current;
			if(cur!=null)
				cur.cancel();
		}
		try {
			queue.put(req);
		} catch (InterruptedException e) {
			e.printStackTrace();			
		}
	}

	@Override
	public final void run() {
		while(true) {
			if (running) {
				try {
					current = queue.take();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if (current != null) {
					// Sentinel id: the thread returns without executing it.
					if (current.getId() == Integer.MAX_VALUE) {
						DebugLog.logWithCaller("Requst thread will exit");
						return;
					}
					
					manager.executeRequest(current);
				}
				// Cleared so later cancels do not reach a request that has already finished.
				current = null;
			}
		}
	}
}
