package com.fenneLin.http;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.util.PathUtils;

/**
 * One browser connection to the Wi-Fi transfer server, on its own thread. GET answers a file of
 * the upload page; POST takes a multipart/form-data upload: the body is kept in the app's cache
 * ("upload", which UploadCacheFile clears) while it comes in, then the file part is moved to
 * root/upload and added to the shelf.
 */
final class ConnectionHandler implements Runnable {

	private static int uploads;

	private final FileDownloader server;
	private final Socket socket;

	ConnectionHandler(FileDownloader server, Socket socket) {
		this.server = server;
		this.socket = socket;
		Thread thread = new Thread(this, "ConnectionHandler");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void run() {
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = new BufferedOutputStream(socket.getOutputStream());
			String requestLine = readLine(in);
			if (requestLine == null)
				return;
			Map<String, String> headers = new HashMap<String, String>();
			String line;
			while ((line = readLine(in)) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0)
					headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
			}
			String[] parts = requestLine.split(" ");
			if (parts.length < 2) {
				respond(out, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
			} else if ("POST".equals(parts[0])) {
				receive(in, out, headers);
			} else {
				serveFile(out, parts[1]);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private void serveFile(OutputStream out, String target) throws IOException {
		String path = URLDecoder.decode(target.split("\\?")[0], "UTF-8");
		if (path.endsWith("/"))
			path += "index.html";
		File file = new File(server.root, path);
		if (!file.getCanonicalPath().startsWith(server.root.getCanonicalPath()) || !file.isFile()) {
			respond(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] data = new byte[(int) file.length()];
		try (InputStream fin = new FileInputStream(file)) {
			int off = 0, n;
			while (off < data.length && (n = fin.read(data, off, data.length - off)) != -1)
				off += n;
		}
		respond(out, 200, contentType(file.getName()), data);
	}

	private static String contentType(String name) {
		String n = name.toLowerCase(Locale.US);
		if (n.endsWith(".html") || n.endsWith(".htm"))
			return "text/html; charset=utf-8";
		if (n.endsWith(".js"))
			return "application/javascript";
		if (n.endsWith(".css"))
			return "text/css";
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
			return "image/jpeg";
		if (n.endsWith(".gif"))
			return "image/gif";
		return "application/octet-stream";
	}

	private void receive(InputStream in, OutputStream out, Map<String, String> headers) throws IOException {
		String type = headers.get("content-type");
		String length = headers.get("content-length");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0 || length == null) {
			respond(out, 400, "text/plain", "multipart/form-data with a length expected".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
		long total = Long.parseLong(length.trim());
		int key;
		synchronized (ConnectionHandler.class) {
			key = ++uploads;
		}
		File cacheDir = new File(MyApplication.getInstance().getCacheDir(), "upload");
		cacheDir.mkdirs();
		File body = new File(cacheDir, "body" + key);
		String name = "upload" + key;
		try {
			// the body, with progress to the screen as it comes in
			try (OutputStream fout = new FileOutputStream(body)) {
				byte[] buf = new byte[16 * 1024];
				long received = 0;
				long reported = 0;
				boolean named = false;
				ByteArrayOutputStream start = new ByteArrayOutputStream();
				while (received < total) {
					int n = in.read(buf, 0, (int) Math.min(buf.length, total - received));
					if (n == -1)
						throw new IOException("upload cut off");
					fout.write(buf, 0, n);
					received += n;
					if (!named && start.size() < 8192) {
						start.write(buf, 0, Math.min(n, 8192 - start.size()));
						String text = new String(start.toByteArray(), StandardCharsets.UTF_8);
						int f = text.indexOf("filename=\"");
						int q = f < 0 ? -1 : text.indexOf('"', f + 10);
						if (q > 0) {
							named = true;
							name = new File(text.substring(f + 10, q).replace('\\', '/')).getName();
						}
					}
					if (received - reported >= 64 * 1024 || received == total) {
						reported = received;
						notify(0, new DownloadItem(name, received, total, false, key));
					}
				}
			}
			File book = extractFile(body, boundary);
			if (book == null) {
				notify(1, new DownloadItem(name, total, total, true, key));
				respond(out, 400, "text/plain", "no file in the upload".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Config.AddReadRecord(-1L, book.getAbsolutePath(), PathUtils.stripExtension(book.getName()),
					FileUtils.getFileTypeByPath(book.getName()), 0.0, FileUtils.formatFileSize(book.length()), null,
					false, false, 0, 0, Integer.valueOf(server.groupId));
			notify(1, new DownloadItem(name, total, total, true, key));
			respond(out, 200, "application/json", ("{\"success\":true,\"name\":\"" + name.replace("\"", "") + "\"}")
					.getBytes(StandardCharsets.UTF_8));
		} finally {
			body.delete();
		}
	}

	/** Copies the first file part of the saved body into root/upload; null when it has none. */
	private File extractFile(File body, String boundary) throws IOException {
		try (RandomAccessFile raf = new RandomAccessFile(body, "r")) {
			byte[] head = new byte[(int) Math.min(raf.length(), 64 * 1024)];
			raf.readFully(head);
			String text = new String(head, StandardCharsets.ISO_8859_1);
			int pos = 0;
			while ((pos = text.indexOf(boundary, pos)) >= 0) {
				int headersEnd = text.indexOf("\r\n\r\n", pos);
				if (headersEnd < 0)
					return null;
				String partHeaders = new String(head, pos, headersEnd - pos, StandardCharsets.UTF_8);
				int f = partHeaders.indexOf("filename=\"");
				if (f < 0) {
					pos = headersEnd;
					continue;
				}
				String fileName = partHeaders.substring(f + 10, partHeaders.indexOf('"', f + 10));
				fileName = new File(fileName.replace('\\', '/')).getName();
				if (fileName.length() == 0)
					return null;
				long start = headersEnd + 4;
				long end = indexOf(raf, ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
				if (end < 0)
					return null;
				File dir = new File(server.root, "upload");
				dir.mkdirs();
				File dest = new File(dir, fileName);
				try (OutputStream fout = new FileOutputStream(dest)) {
					byte[] buf = new byte[16 * 1024];
					raf.seek(start);
					long left = end - start;
					while (left > 0) {
						int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
						if (n == -1)
							break;
						fout.write(buf, 0, n);
						left -= n;
					}
				}
				return dest;
			}
			return null;
		}
	}

	/** Where the first copy of pattern starts at or after from, or -1. */
	private static long indexOf(RandomAccessFile raf, byte[] pattern, long from) throws IOException {
		byte[] buf = new byte[64 * 1024];
		long length = raf.length();
		for (long pos = from; pos <= length - pattern.length; pos += buf.length - pattern.length + 1) {
			int n = (int) Math.min(buf.length, length - pos);
			raf.seek(pos);
			raf.readFully(buf, 0, n);
			for (int i = 0; i + pattern.length <= n; i++) {
				int k = 0;
				while (k < pattern.length && buf[i + k] == pattern[k])
					k++;
				if (k == pattern.length)
					return pos + i;
			}
		}
		return -1;
	}

	private void notify(int what, DownloadItem item) {
		if (server.listener != null)
			server.listener.obtainMessage(what, item).sendToTarget();
	}

	private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
		String status = code == 200 ? "OK" : code == 404 ? "Not Found" : "Bad Request";
		out.write(("HTTP/1.1 " + code + " " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n')
				return sb.toString();
			if (c != '\r')
				sb.append((char) c);
		}
		return sb.length() > 0 ? sb.toString() : null;
	}
}
