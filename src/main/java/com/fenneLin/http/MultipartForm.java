package com.fenneLin.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A multipart/form-data body: text fields and files, in the order they are added. */
public final class MultipartForm {

	/**
	 * Each form gets its own boundary. No field value or file content may contain it, or the body
	 * would split there.
	 */
	private final String boundary = "----ReaderFormBoundary" + Long.toHexString(System.nanoTime());
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public void addField(String name, String value) {
		// A null value is sent as an empty field.
		write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ (value == null ? "" : value) + "\r\n");
	}

	/** Adds the whole stream as a file part and closes the stream. */
	public void addFile(String name, String fileName, InputStream in, String contentType) throws IOException {
		beginFile(name, fileName, contentType);
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		} finally {
			// The stream is closed even when a read throws. That exception then passes on before
			// the part's closing CRLF is written.
			in.close();
		}
		write("\r\n");
	}

	/** Writes the head of a file part; its content follows. */
	void beginFile(String name, String fileName, String contentType) {
		write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: " + contentType + "\r\n\r\n");
	}

	/** What has been added so far, without the closing boundary. */
	byte[] toByteArrayOpen() {
		return out.toByteArray();
	}

	/** The end of a file part begun by beginFile, and the closing boundary. */
	byte[] closingBytes() {
		// This starts with CRLF because a part begun by beginFile has no end of its own.
		// toByteArrayOpen, then the content, then these bytes make a whole body.
		return ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
	}

	public byte[] toByteArray() {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.write(out.toByteArray(), 0, out.size());
		// Every part added through addField or addFile already ends with CRLF, so the closing
		// boundary needs none before it.
		byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
		all.write(end, 0, end.length);
		return all.toByteArray();
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	private void write(String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.write(b, 0, b.length);
	}
}
