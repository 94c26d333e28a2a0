package com.fenneLin.http;

import java.io.IOException;

final class AcceptLoop implements Runnable
{
	final FileDownloader server;
	
	AcceptLoop(final FileDownloader server)
	{
		this.server = server;
	}
	
	@Override
	public final void run()
	{
		try
		{
			while (true)
			{
				new ConnectionHandler(this.server, this.server.serverSocket.accept());
			}
		}
		catch (IOException ex) {}
	}
}
