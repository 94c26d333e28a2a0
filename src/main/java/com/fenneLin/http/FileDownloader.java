package com.fenneLin.http;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import android.os.Handler;

/**
 * The Wi-Fi transfer server: serves the upload page from root to a browser on the same network
 * and takes the books uploaded through it (see ConnectionHandler). While a book comes in, the
 * listener gets message 0 with its DownloadItem; once the book is on the shelf, message 1.
 */
public class FileDownloader {

	/** The port that the transfer screen tells the user to open. */
	public static final int PORT = 7748;

	final File root;
	final Handler listener;
	/** The shelf that uploaded books go to (Integer.MAX_VALUE: the default shelf). */
	final int groupId;
	final ServerSocket serverSocket;

	public FileDownloader(File root, Handler listener, int groupId) throws IOException {
		this.root = root;
		this.listener = listener;
		this.groupId = groupId;
		serverSocket = new ServerSocket();
		// Must come before bind so the port can be bound again right after an earlier server
		// closed.
		serverSocket.setReuseAddress(true);
		// Binds on every interface, so devices on the same network can connect.
		serverSocket.bind(new java.net.InetSocketAddress(PORT));
		Thread thread = new Thread(new AcceptLoop(this), "FileDownloader");
		thread.setDaemon(true);
		thread.start();
	}

	/** Stops taking connections. */
	public void stop() {
		try {
			// Transfers already running go on, each on its own thread and socket.
			serverSocket.close();
		} catch (IOException e) {
		}
	}
}
