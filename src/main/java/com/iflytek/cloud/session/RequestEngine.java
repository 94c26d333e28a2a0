/*
 * Runs a speech request as a Worker, taking its parameters through setParams at construction.
 * execute passes a class name and message to the static Processor.execute under the shared lock.
 * Messages reaching handleMessage drive the instance Processor on raw bytes, its own state or a
 * file path. Failures surface as SpeechError, returned from execute or thrown from handleMessage.
 */
package com.iflytek.cloud.session;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.cloud.SpeechCallback;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.engine.Worker;
import com.iflytek.cloud.core.util.log.Logger;
import com.iflytek.cloud.param.ParamStore;

import java.io.IOException;

/**
 * 执行请求的引擎。
 */
public final class RequestEngine extends Worker
{	
	/**
	 * 状态监听器。
	 */
	private SpeechCallback callback = null;

	/**
	 * 请求处理器。
	 */
	private Processor processor = new Processor();
	
	public RequestEngine(Context context, ParamStore params)
	{
		super(context);
		setParams(params);
	}
	
	public final SpeechError execute(String className, String msg)
	{
		SpeechError error = null;
		try
		{
			// On success the result is null, and a SpeechError raised here is returned as is.
			Processor.execute(lock, className, msg, this);
		}
		catch (SpeechError e)
		{
			error = e;
			error.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// An IOException is converted to a SpeechError with code 20010.
			error = new SpeechError(20010);
		}
		
		if (null != error)
		{
			Logger.debug(this.getClass().toString() + " occur Error = " + error.toString());
		}
		return error;
	}
	
	@Override
	protected final void handleMessage(Message msg) throws Exception
	{
		// The superclass handles the message first, before this dispatch.
		super.handleMessage(msg);

		// 调用完成后的错误通知。
		SpeechError error = null;

		byte[] dirty = null;
		switch (msg.what)
		{
			case 10:
				// Message 10 carries a Payload of key and bytes. Null or empty bytes are rejected
				// with code 20009 before processing.
				Payload payload = (Payload) msg.obj;
				if(null == payload.getData() || payload.getData().length <= 0)
					throw new SpeechError(20009);
				dirty = this.processor.processData(lock, payload.getKey(), payload.getData(), this);
				break;
			case 11:
				// Message 11 processes with no extra input.
				dirty = this.processor.process(lock, this);
				break;
			case 12:
				// Message 12 carries a file path. A null or empty path is rejected with code
				// 20009.
				String path = (String)msg.obj;
				if(TextUtils.isEmpty(path))
					throw new SpeechError(20009);
					
				dirty = this.processor.processPath(lock, this, path);
				break;
		}
		// Any other message code leaves dirty null, as does a processor returning null; both throw
		// code 20004.
		if(null == dirty )
		{
			throw new SpeechError(20004);
		}
		
		if (null != this.callback)
		{
			SpeechCallback listener = this.callback;
		}
		
		// The session is finished only after processing produced a non-null result.
		this.finish(error);
	}

	
	@Override
	protected final void onError(SpeechError error)
	{
		super.onError(error);

		if (null != this.callback && !cancelled)
		{
			SpeechCallback listener = this.callback;
		}
	}

	@Override
	public final String getName()
	{
		return null;
	}
}
