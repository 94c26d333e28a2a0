// Stand-in for iFlytek's request processor (com.iflytek.cloud.session.Processor): gathers a request's data; running a request needs iFlytek's cloud, which is not here.
package com.iflytek.cloud.session;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.engine.Worker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

final class Processor
{
	private final Map<String, byte[]> blocks = new LinkedHashMap<String, byte[]>();

	/** Runs the request className with msg on iFlytek's cloud: not available in the stand-in. */
	static void execute(Object lock, String className, String msg, Worker worker) throws SpeechError, IOException
	{
		synchronized (lock)
		{
			throw new SpeechError(SpeechError.ERROR_NOT_SUPPORTED);
		}
	}

	/** Adds a block of data under its key; gives the data gathered so far. */
	byte[] processData(Object lock, String key, byte[] data, Worker worker)
	{
		synchronized (lock)
		{
			blocks.put(key, data);
			return gathered();
		}
	}

	/** Gives the data gathered so far, or null when there is none. */
	byte[] process(Object lock, Worker worker)
	{
		synchronized (lock)
		{
			return blocks.isEmpty() ? null : gathered();
		}
	}

	/** Adds the contents of the file at path, under the path; gives the data gathered so far. */
	byte[] processPath(Object lock, Worker worker, String path) throws IOException
	{
		byte[] data = Files.readAllBytes(new File(path).toPath());
		return processData(lock, path, data, worker);
	}

	private byte[] gathered()
	{
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (byte[] block : blocks.values())
			all.write(block, 0, block.length);
		return all.toByteArray();
	}
}
