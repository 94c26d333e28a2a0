// Stand-in for iFlytek's request data (com.iflytek.cloud.session.Payload): a block of bytes under a key.
package com.iflytek.cloud.session;

public final class Payload
{
	private final String key;
	private final byte[] data;

	public Payload(String key, byte[] data)
	{
		this.key = key;
		this.data = data;
	}

	public String getKey()
	{
		return key;
	}

	public byte[] getData()
	{
		return data;
	}
}
