/*
 * Extends the parameter-holding engine with an application context, a lock, the current Worker
 * session and the HandlerThread it runs on. Subclasses start the thread through startThread and
 * assign worker. destroy runs under the lock: while a worker is active it only cancels it and
 * returns false. Otherwise it quits and interrupts the thread and returns true.
 */
package com.iflytek.cloud.engine;

import android.content.Context;
import android.os.HandlerThread;

import com.iflytek.cloud.core.util.ContextHelper;
import com.iflytek.cloud.core.util.log.Logger;

public abstract class WorkerEngine extends BaseEngine
{
	/**
	 * 上下文。
	 */
	protected Context context = null;

	/**
	 * 同步锁。
	 */
	protected Object lock = new Object();

	/**
	 * 工作会话。
	 */
	public volatile Worker worker = null;

	/**
	 * 工作线程。
	 */
	protected volatile HandlerThread thread = null;

	/**
	 * 构造函数。
	 */
	protected WorkerEngine(Context context)
	{
		if (null != context)
		{
			// The application context is kept instead of the one passed in, and ContextHelper is
			// initialised with it. A null context skips initialisation.
			ContextHelper.init(context.getApplicationContext());
			this.context = context.getApplicationContext();
		}
		else
		{
			this.context = null;
		}
	}
	
	/**
	 * 将标志转交给当前工作会话（若存在）。
	 * 
	 * @param paused
	 *            传给工作会话的标志。
	 */
	public void setPaused(boolean paused)
	{
		// Does nothing when no session exists; the flag goes straight to cancel.
		if (worker != null)
			worker.cancel(paused);
	}
	
	/**
	 * 启动工作线程。
	 * 
	 * @param name
	 *            线程名字。
	 */
	protected final HandlerThread startThread(String name)
	{
		// Each call overwrites the stored thread reference with a new, started thread.
		this.thread = new HandlerThread(name);
		this.thread.start();
		return this.thread;
	}

	/**
	 * 销毁对象。
	 * 
	 * @return true，销毁成功；false，销毁失败。
	 */
	public boolean destroy()
	{
		boolean destroy = false;
		synchronized (lock)
		{
			if (this.isRunning())
			{
				worker.cancel(false);
			}
			else
			{
				if (this.thread != null && this.thread.isAlive())
				{
					// The field is cleared before quitting, so a later destroy sees null and skips
					// this step.
					HandlerThread tmp = thread;
					thread = null;
					tmp.quit();
					tmp.interrupt();
				}
				destroy = true;
				Logger.info(this.getClass().toString() + "destory =" + destroy);
			}
		}
		return destroy;
	}

	@Override
	protected void finalize() throws Throwable
	{
		Logger.debug(this.getClass() + " finalize called");
		super.finalize();
	}

	/**
	 * 判断引擎是否运行。
	 * 
	 * @return true，运行；false，未运行。
	 */
	protected boolean isRunning()
	{
		// A worker that exists but is no longer active counts as not running, which lets destroy
		// tear down the thread.
		return worker != null && worker.isActive();
	}
}
