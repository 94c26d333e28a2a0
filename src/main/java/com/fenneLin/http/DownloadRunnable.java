/*
 * Runs one HTTP request to completion on whatever thread calls run. It follows 301 and 302
 * redirects itself, then either streams the body into a file or reads it into a string. It sends
 * everything through the manager's shared client and cookie-carrying context, so cookies from one
 * run are seen by later ones. Every outcome is written back onto the request object and announced
 * through manager.sendMessage: 0 after success, 1 after each written chunk, 3 with a decoded
 * header value, and -1 on failure.
 */
package com.fenneLin.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.ByteArrayBuffer;

import com.fenneLin.util.StringUtils;

/**
 * 专用的http下载单元
 * 
 */
final class DownloadRunnable implements Runnable{
	/**
	 * Supplies the pooled client, the shared context and the message channel.
	 */
	final HttpManager manager;
	/**
	 * Mutated in place as the run proceeds: URL, save path, status, lengths and result all end up
	 * here for the message receiver to read.
	 */
	private final HttpRequest task;
	
	DownloadRunnable(HttpManager manager, HttpRequest t) {
		this.manager = manager;
		task = t;
	}

	@Override
	public final void run() {
		InputStream ins = null;
		OutputStream os = null;
		try {
			// HttpManager gives the client a NoRedirectHandler, and 301 and 302 responses are
			// followed by the loop below.
			HttpResponse response = manager.httpClient.execute(task.getRequest(), manager.getHttpContext());
			
			int status = response.getStatusLine().getStatusCode();
			// Every URL requested so far; a Location already in the set means the chain loops,
			// e.g. A -> B -> A throws on the second A.
			Set<String> visited = new HashSet<String>();
			visited.add(task.getUrl());
			while (status == HttpStatus.SC_MOVED_TEMPORARILY || status == HttpStatus.SC_MOVED_PERMANENTLY) {//页面重定向
				HttpEntity redirectEntity = response.getEntity();
				// The redirect body is drained before the next execute so the pooled connection
				// can be reused.
				if (redirectEntity != null)
					redirectEntity.consumeContent();
				Header header = response.getFirstHeader("Location");
				String location = header.getValue();
				URI uri = new URI(location);
				// A relative Location such as /files/a.zip is resolved against the current request
				// URI, so setUrl always gets an absolute URL.
				if (!uri.isAbsolute())
					location = task.getRequest().getURI().resolve(uri).toString();
				task.setUrl(location);
				if (!visited.add(location))
					throw new IOException("redirect loop: " + location);
				
				response = manager.httpClient.execute(task.getRequest(), manager.getHttpContext());
				status = response.getStatusLine().getStatusCode();
			}
			
			if ((HttpStatus.SC_OK == status || HttpStatus.SC_PARTIAL_CONTENT == status) && task.isDownload()) {
				String path = task.getSavePath();
				// Only requests with a save path get their file extension replaced with the one
				// the server reports.
				if (path != null && path.length() > 0) {
					// 去掉保存路径的最后一个后缀
					String name = path.substring(0, path.lastIndexOf('.'));
					
					String downExt = null;
					int lastIndex =name.lastIndexOf('.');
					if (lastIndex != -1)
						downExt = name.substring(lastIndex);
					
					Header header = response.getFirstHeader("Content-Disposition");
					String fileName = null;
					if (header != null)
						fileName = header.getValue().toLowerCase();
					else
						fileName = task.getUrl().toLowerCase();
					
					// Example: save path books/a.txt.tmp gives name books/a.txt and downExt .txt;
					// if the header value ends in .zip, pos is 4, downExt becomes .zip, name
					// books/a, and the new save path is books/a.zip.tmp.
					if ((downExt == null || !fileName.endsWith(downExt)) 
							&& (fileName.endsWith(".txt") || fileName.endsWith(".rar") || fileName.endsWith(".zip") || fileName.endsWith(".epub"))) {
						int pos = downExt == null ? 0 : downExt.length();
						downExt = fileName.substring(fileName.lastIndexOf('.'));
						name = name.substring(0, name.length() - pos);
						path = name + downExt;
						task.setSavePath(path + ".tmp");
					}
				}
			}
			
			// Charset priority is the Content-Type parameter, then task.charset, then UTF-8.
			String charset = task.charset;
			task.setStatusCode(status);
			HttpEntity entity = response.getEntity();
			try {
				Header contentTypeHeader = entity.getContentType();
				if (contentTypeHeader != null) {
					// "text/html; charset=GBK" splits into [text/html, "", charset=GBK]; the first
					// token whose key is charset, case-insensitively, wins, giving GBK.
					String[] tmps = contentTypeHeader.getValue().split(";| ");
					for (String t : tmps) {
						final int index = t.indexOf('=');
						if (index != -1 && "charset".equalsIgnoreCase(t.substring(0, index))) {
							charset = t.substring(index+1);
							break;
						}
					}
				}
			} catch (Exception e) {
			} finally {
				// In finally so an empty charset is still defaulted when parsing threw; the catch
				// above discards that exception.
				if (StringUtils.isEmpty(charset))
					charset = "UTF-8";
			}
			
			if (HttpStatus.SC_OK == status || HttpStatus.SC_PARTIAL_CONTENT == status) {
				// A response header named info-quest is URL-decoded and posted as action 3 before
				// the body is handled.
				Header health = response.getFirstHeader("info-quest");
				if(health!=null)
					manager.sendMessage(3, URLDecoder.decode(health.getValue()));
				
				String path = task.getSavePath();
				// No save path means an in-memory request: the whole body is decoded with charset
				// into the result and posted as action 0.
				if (path == null || path.length() <= 0) {
					Header contentEncoding = entity.getContentEncoding();
					if (contentEncoding != null && contentEncoding.getValue().toLowerCase().contains("gzip")) {
						ins = new GZIPInputStream(entity.getContent());
					}else{
						ins = entity.getContent();
					}
					ByteArrayBuffer bb = new ByteArrayBuffer(8 * 1024);
					
					byte[] tmpbyte =new byte[4 * 1024];
					int len = 0;
					while((len = ins.read(tmpbyte)) != -1){
						bb.append(tmpbyte,0,len);
					}
					task.setResult(new String(bb.toByteArray(), charset));
					manager.sendMessage(0, task);
					return;
				}
				
				Header contentEncoding = entity.getContentEncoding();
				if (contentEncoding != null && contentEncoding.getValue().toLowerCase().contains("gzip"))
					ins = new GZIPInputStream(entity.getContent());
				else
					ins = entity.getContent();
				
				// Content-Length is -1 when unknown, leaving the total negative; otherwise it is
				// this response's bytes plus those saved earlier, e.g. 4000 sent + 6000 saved =
				// 10000.
				final long fileLenth = entity.getContentLength();
				int hasSaved = task.getSavedLength();
				task.setTotalLength(fileLenth < 0 ? (int) fileLenth : (int) fileLenth + hasSaved);
				
				final File file = new File(path);
				boolean isExists = file.exists();
				final long l = file.length();
				// An existing file must be exactly getSavedLength bytes. With a nonzero saved
				// count, a mismatch deletes the file and fails with -1001. With zero saved, any
				// stale file is replaced by an empty one.
				if (isExists && (l != hasSaved)) {
					if (hasSaved != 0) {
						file.delete();
						task.setStatusCode(-1001);
						task.setResult("file lenth dosen't match!");
						manager.sendMessage(-1, task);
						return;
					} else {
						file.delete();
						file.createNewFile();
					}
				} else if (!isExists) {
					// A new file needs its parent directories created first.
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
				// Append mode lets a 206 response continue after the bytes already on disk.
				os = new FileOutputStream(path, true);
				
				// A known body under 8 KiB gets a buffer of exactly its size; anything else uses 8
				// KiB.
				byte[] buffer = fileLenth > 0 && 8 * 1024 > fileLenth ? new byte[(int) fileLenth] : new byte[8 * 1024];
				int len = 0;
				// Cancellation is checked once per chunk; each chunk updates the saved count and
				// posts action 1 for progress.
				while ((len = ins.read(buffer)) != -1 && !task.isCanceled()) {
					os.write(buffer, 0, len);
					hasSaved += len;
					task.setSavedLength(hasSaved, false);
					manager.sendMessage(1, task);
				}
				
				// A cancelled download returns without any message, and the partial file stays on
				// disk.
				if (task.isCanceled())
					return;
				// Skipped for encoded bodies, where Content-Length counts compressed bytes but the
				// saved count is decompressed, and when the length is unknown.
				if (contentEncoding == null && task.getTotalLength() > 0 && task.getTotalLength() != task.getSavedLength()) {
					task.setStatusCode(-1000);
					task.setResult("file not compelete!!");
					manager.sendMessage(-1, task);
					return;
				}
				manager.sendMessage(0, task);
			
			} else {
				// Any other status still reads the body as text into the result, then reports
				// failure as action -1.
				Header contentEncoding = entity.getContentEncoding();
				if (contentEncoding != null && contentEncoding.getValue().toLowerCase().contains("gzip")) {
					ins = new GZIPInputStream(entity.getContent());
				}else{
					ins = entity.getContent();
				}
				ByteArrayBuffer bb = new ByteArrayBuffer(8 * 1024);
				
				byte[] tmpbyte =new byte[4 * 1024];
				int len = 0;
				while((len = ins.read(tmpbyte)) != -1){
					bb.append(tmpbyte,0,len);
				}
				task.setResult(new String(bb.toByteArray(), charset));
				manager.sendMessage(-1, task);
			}
			
		} catch (Exception e) {
			// Any exception, including a redirect loop or a redirect without Location, becomes
			// status -1000 with the exception itself as the result.
			task.setStatusCode(-1000);
			task.setResult(e);
			manager.sendMessage(-1, task);
			e.printStackTrace();
		} finally {
			// Both streams are closed on every path, including the early returns.
			try {
				if (ins != null)
					ins.close();
				if (os != null)
					os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
