package com.fenneLin.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * One HTTP request as HttpManager runs it: its id, url, method and callback, what it sends (form
 * params, a raw body, a multipart form or an uploaded file) and, for a download, where it saves;
 * it carries the outcome (status code, result or error, lengths) back to the callback.
 */
public final class HttpRequest {

	/**
	 * The one place that points the code's hosts elsewhere: when the system property
	 * "reader.server" is set (e.g. "http://127.0.0.1:8400"), every http(s) url is sent to that
	 * base instead, keeping its path and query, with the host it named in the Host header.
	 */
	public static final String SERVER_PROPERTY = "reader.server";

	private int id;
	private String url;
	private final HttpMethod method;
	private final HttpCallback callback;
	public Object extra;
	public String charset;
	public String remotePath;

	private final List<Header> headers = new ArrayList<Header>();
	private Map<String, String> postParams;
	private byte[] body;
	private MultipartForm form;
	private SegmentedHttpEntity uploadEntity;
	private HttpUriRequest request;

	private String savePath;
	private int savedLength;
	private int totalLength;
	private boolean rangeRequest;
	private boolean updateEnabled;
	/**
	 * volatile so that a cancel from another thread is seen by getRequest.
	 */
	private volatile boolean cancelled;

	private int statusCode;
	private Object result;
	private Object error;

	/** The request that tells a request thread to exit. */
	public HttpRequest() {
		// Its id is Integer.MAX_VALUE and it has no url or callback.
		this(Integer.MAX_VALUE, null, HttpMethod.METHOD_GET, null, null, null);
	}

	public HttpRequest(int id, String url, HttpCallback callback) {
		this(id, url, HttpMethod.METHOD_GET, callback, null, null);
	}

	public HttpRequest(int id, String url, HttpMethod method, HttpCallback callback) {
		this(id, url, method, callback, null, null);
	}

	public HttpRequest(int id, String url, HttpMethod method, HttpCallback callback, Object extra) {
		this(id, url, method, callback, null, extra);
	}

	public HttpRequest(int id, String url, HttpMethod method, HttpCallback callback, String charset, Object extra) {
		this.id = id;
		this.url = url;
		this.method = method;
		this.callback = callback;
		this.charset = charset;
		this.extra = extra;
	}

	/** url with its scheme, host and port replaced by the "reader.server" base, when that is set. */
	public static String rewriteUrl(String url) {
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null || base.length() == 0 || url == null)
			return url;
		String rest = url.replaceFirst("^(?i)https?://[^/?#]+", "");
		// Nothing was stripped, so this is not an http(s) url and stays as it is.
		if (rest.length() == url.length())
			return url;
		if (!rest.startsWith("/"))
			rest = "/" + rest;
		return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + rest;
	}

	/** Builds the request to send from what has been set so far. */
	public HttpUriRequest getRequest() {
		String target = rewriteUrl(url);
		HttpUriRequest req;
		if (method == HttpMethod.METHOD_POST) {
			HttpPost post = new HttpPost(target);
			post.setEntity(buildEntity());
			req = post;
		} else {
			req = new HttpGet(target);
		}
		// The server at the base still sees the host that the url named.
		if (!target.equals(url))
			req.setHeader("Host", URI.create(url).getRawAuthority());
		for (Header h : headers)
			req.addHeader(h);
		// Only when resuming with bytes on hand: 1000 saved gives "bytes=1000-".
		if (rangeRequest && savedLength > 0)
			req.setHeader("Range", "bytes=" + savedLength + "-");
		// Kept so that cancel can abort it. A cancel that came earlier aborts it here instead.
		request = req;
		if (cancelled)
			req.abort();
		return req;
	}

	/**
	 * Only one body is sent, in this order of priority: multipart form, upload file, raw bytes,
	 * form params. With none of these the POST has no body.
	 */
	private HttpEntity buildEntity() {
		if (form != null) {
			ByteArrayEntity entity = new ByteArrayEntity(form.toByteArray());
			entity.setContentType(form.getContentType());
			return entity;
		}
		if (uploadEntity != null)
			return uploadEntity;
		if (body != null)
			return new ByteArrayEntity(body);
		if (postParams != null) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> e : postParams.entrySet())
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			try {
				return new UrlEncodedFormEntity(pairs, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Every Java platform supports UTF-8, so this is not reached.
				throw new IllegalStateException(e);
			}
		}
		return null;
	}

	public int getId() {
		return id;
	}

	public void setRequestId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public HttpCallback getCallback() {
		return callback;
	}

	public void addHeader(String name, String value) {
		headers.add(new BasicHeader(name, value));
	}

	public void setHeader(String name, String value) {
		// Removes from the end so indexes stay valid. Names match ignoring case.
		for (int i = headers.size() - 1; i >= 0; i--) {
			if (headers.get(i).getName().equalsIgnoreCase(name))
				headers.remove(i);
		}
		addHeader(name, value);
	}

	/** Form fields, sent url-encoded as the body of a POST. */
	public void setPostParams(Map<String, String> params) {
		postParams = params;
	}

	public void setParams(Map<String, String> params) {
		setPostParams(params);
	}

	public void setBodyParams(Map<String, String> params) {
		setPostParams(params);
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public void setMultipartForm(MultipartForm form) {
		this.form = form;
	}

	/**
	 * Sends the file at path as the multipart field fieldName, after the given fields; a null path
	 * sends no file.
	 */
	public void setUploadFile(String path, String fieldName, Hashtable<String, String> fields) throws IOException {
		if (path == null)
			return;
		File file = new File(path);
		MultipartForm parts = new MultipartForm();
		if (fields != null) {
			for (Map.Entry<String, String> e : fields.entrySet())
				parts.addField(e.getKey(), e.getValue());
		}
		// Fields go first, then the file part's header, the file bytes and the closing boundary,
		// in that order.
		parts.beginFile(fieldName, file.getName(), "application/octet-stream");
		uploadEntity = new SegmentedHttpEntity();
		uploadEntity.setContentType(parts.getContentType());
		uploadEntity.addBytes(parts.toByteArrayOpen());
		// The file is opened now, so a missing file throws here rather than when sending.
		uploadEntity.addStream(new FileInputStream(file), (int) file.length());
		uploadEntity.addBytes(parts.closingBytes());
		uploadEntity.setRequestListener(this);
	}

	/** Sends only size bytes of the uploaded file, from offset on. */
	public void setUploadSegment(String path, long offset, int size) {
		// Ignored unless setUploadFile has already set up the upload.
		if (uploadEntity != null)
			uploadEntity.addFile(path, offset, size);
	}

	/** The bytes of the uploaded file already sent, counted into the upload's progress. */
	public void setFileOffset(long offset) {
		if (uploadEntity != null)
			uploadEntity.setTransferred(offset);
	}

	public boolean isDownload() {
		// A download is any request with a non-empty save path.
		return savePath != null && savePath.length() > 0;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String path) {
		savePath = path;
	}

	public void setSaveFileName(String path) {
		savePath = path;
	}

	/** The bytes saved so far; with range set, the request asks only for what follows them. */
	public void setSavedLength(int length, boolean range) {
		savedLength = length;
		// range only turns range requests on; a later false does not turn them off.
		if (range)
			rangeRequest = true;
	}

	public void setStartOffset(int offset, boolean range) {
		setSavedLength(offset, range);
	}

	public void setRangeStart(int offset, boolean range) {
		setSavedLength(offset, range);
	}

	public int getSavedLength() {
		return savedLength;
	}

	public int getReceived() {
		return savedLength;
	}

	public void setTotalLength(int length) {
		totalLength = length;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public int getTotal() {
		return totalLength;
	}

	/** Progress keeps reaching the callback after a cancel. */
	public void setResumeEnabled(boolean enabled) {
		updateEnabled = enabled;
	}

	public boolean isUpdateEnabled() {
		return updateEnabled;
	}

	public void cancel() {
		cancelled = true;
		// Read once into a local, since getRequest may set it on another thread.
		HttpUriRequest req = request;
		if (req != null)
			req.abort();
	}

	public boolean isCanceled() {
		return cancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setStatusCode(int code) {
		statusCode = code;
	}

	public int getCode() {
		return statusCode;
	}

	/** The response text; after a failing status it is the error that the callback gets. */
	public void setResult(String text) {
		result = text;
	}

	public void setResult(Exception e) {
		error = e;
	}

	/** The response text; for a finished download, the path it was saved to. */
	public Object getResult() {
		// An error hides any result. A download without a text result gives its save path.
		return error == null ? (result == null && isDownload() ? savePath : result) : null;
	}

	public Object getError() {
		// Without an exception, the response text stands as the error.
		return error != null ? error : result;
	}
}
