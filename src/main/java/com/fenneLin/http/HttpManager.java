/*
 * Holds the process-wide HTTP client and the cookie state every request shares, and hands requests
 * to worker threads. One pooled client (HTTP/1.1, UTF-8, 60 s timeouts) runs against a single
 * lazily built context. That context's cookie store is filled once from a private XML file.
 * Requests run on a RequestThread queue, on a five-thread pool of DownloadRunnable jobs, or on the
 * calling thread, and results reach the main thread as handler messages. saveCookies writes the
 * store back to the same file; shutdown2 stops the queue, the pool and the connections, then drops
 * the singleton.
 */
package com.fenneLin.http;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;

import com.fenneLin.application.MyApplication;
import com.fenneLin.syn.InforSyn;

import com.fenneLin.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.ByteArrayBuffer;
import org.xmlpull.v1.XmlSerializer;

/**
 * http请求管理：连接池、cookie与请求线程
 * 
 */
public final class HttpManager {

	/**
	 * Created by the first getInstance and cleared by shutdown2; the next getInstance then builds
	 * a new client with a fresh cookie state.
	 */
	private static HttpManager instance = null;
	public static final String userAgent = MyApplication.userAgent;
	/**
	 * Bound to the main looper in the constructor, so every sendMessage is delivered on the UI
	 * thread.
	 */
	private ResponseHandler handler = null;
	AbstractHttpClient httpClient = null;
	
	/**
	 * Built once by getHttpContext and passed to every execute; its cookie store is what carries
	 * cookies between requests.
	 */
	private HttpContext httpContext = null;
	CookieStore cookieStore = null;
	/**
	 * Filled by backupCookies and replayed by restoreCookies; each backup adds to it without
	 * clearing earlier entries.
	 */
	private List<Cookie> savedCookies;
	/**
	 * Set only after a successful parse, so the cookie file is read at most once.
	 */
	private boolean cookiesLoaded = false;
	
	/**
	 * Cache for getPhoneNumber; reset by clearCookies.
	 */
	private String phoneNumber;

	/**
	 * Fixed pool of five threads, created on the first submitDownload or execute and discarded by
	 * shutdown2.
	 */
	private ExecutorService executor = null;
	/**
	 * Created on the first queueTask; cancelRequests, setTaskStatus and stopThread act only on
	 * this thread.
	 */
	private RequestThread taskThread = null;
	
	public static HttpManager getInstance(){
		if(instance==null)
			instance = new HttpManager();
		return instance;
	}
	
	public static void sendTask(RequestThread thread, HttpRequest task){
		thread.enqueue(task,false);
	}
	
	public static void stopTask(RequestThread thread){
		// stopTask and shutdown2 both stop a thread the same way: a blank HttpRequest enqueued
		// with true.
		thread.enqueue(new HttpRequest(), true);
	}
	
	/**
	 * Steps run in order: stop the queue thread, interrupt the pool, close pooled connections,
	 * then clear the singleton.
	 */
	public static void shutdown2(){
		if(instance!=null){
			HttpManager manager = instance;
			if (manager.taskThread != null) {
				manager.taskThread.enqueue(new HttpRequest(), true);
				manager.taskThread = null;
			}
			if (manager.executor != null) {
				manager.executor.shutdownNow();
				manager.executor = null;
			}
			manager.httpClient.getConnectionManager().shutdown();
			instance = null;
		}
	}
	
	public HttpManager(){
		HttpParams httpParams = new BasicHttpParams();
		httpParams.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

		// 设置版本
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		// 设置编码
		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
		HttpProtocolParams.setHttpElementCharset(httpParams, HTTP.UTF_8);
		// Requests with a body send Expect: 100-continue and wait for the server's reply before
		// sending the body.
		HttpProtocolParams.setUseExpectContinue(httpParams, true);
		HttpProtocolParams.setUserAgent(httpParams, userAgent);

		// 连接池超时与最大连接数
		ConnManagerParams.setTimeout(httpParams, 10000);
		// Waiting for a free pooled connection gives up after 10 s. The pool allows 100
		// connections, all to one route if needed.
		ConnManagerParams.setMaxTotalConnections(httpParams, 100);
		// 每个路由的最大连接数
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(100));

		// 超时设置
		HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000);
		// Connecting and each socket read can take up to 60 s.
		HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);

		// 使用ThreadSafeClientConnManager管理连接
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", createSslSocketFactory(), 443));
		ClientConnectionManager connMgr = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		connMgr.closeIdleConnections(30, TimeUnit.SECONDS);
		httpClient = new DefaultHttpClient(connMgr, httpParams);
		// Redirects go to NoRedirectHandler; DownloadRunnable has its own loop for 301 and 302.
		httpClient.setRedirectHandler(new NoRedirectHandler(this));
		handler = new ResponseHandler(this, Looper.getMainLooper());
	}
	
	private static SSLSocketFactory createSslSocketFactory() {
		return SSLSocketFactory.getSocketFactory();
	}
	
	/**
	 * The first call creates the store, loads saved cookies into it and binds it to a new context;
	 * later calls return that same context.
	 */
	final HttpContext getHttpContext() {
		if (httpContext == null) {
			cookieStore = this.getCookieStore();
			this.loadCookies();
			httpContext = new BasicHttpContext();
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		}
		return httpContext;
	}
	
	/**
	 * A missing file is the normal first-run case and just returns false. Any other failure, such
	 * as malformed XML, deletes the file so the next start begins empty. Parsing is done by
	 * CookieXmlHandler, which is given this manager.
	 */
	private boolean loadCookies() {
		if (cookiesLoaded)
			return true;

		try {
			InputStream fs = MyApplication.getInstance().openFileInput(COOKIE_FILE);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			sp.parse(fs, new CookieXmlHandler(this));
		} catch (FileNotFoundException e) {
			return false;
		} catch (Exception e) {
			MyApplication.getInstance().deleteFile(COOKIE_FILE);
			return false;
		}
		
		return cookiesLoaded = true;
	}
	
	/**
	 * Runs on the calling thread. Any status other than 200 drains the body and returns null, as
	 * does any exception. Otherwise the body, gunzipped if needed, is decoded as UTF-8 whatever
	 * the Content-Type says.
	 */
	public final Object fetchText(HttpRequest currentTask) {
		InputStream ins = null;
		try {
			HttpResponse response = httpClient.execute(currentTask.getRequest(), getHttpContext());
			if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
				if (response.getEntity() != null)
					response.getEntity().consumeContent();
				return null;
			}
			
			HttpEntity entity = response.getEntity();
			String retStr = null;
			Header contentEncoding = entity.getContentEncoding();
			if (contentEncoding != null && contentEncoding.getValue().toLowerCase().contains("gzip")) {
				ins = new GZIPInputStream(entity.getContent());
			}else{
				ins = entity.getContent();
			}
			ByteArrayBuffer bb = new ByteArrayBuffer(4096);
			byte[] tmpbyte =new byte[2048];
			int len = 0;
			while((len = ins.read(tmpbyte)) != -1){
				bb.append(tmpbyte,0,len);
			}
			retStr = new String(bb.toByteArray(),"UTF-8");
			return retStr;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(ins != null) try {ins.close();} catch (Exception e) {e.printStackTrace();}
		}
		return null;
	}
	
	/** Runs the request on the calling thread, as a download or for its text, as the signed-in user. */
	final void executeRequest(HttpRequest request) {
		// Unlike submitDownload, this path adds the InforSyn user headers and blocks until
		// DownloadRunnable finishes; results are still posted through the handler.
		InforSyn.getInstance().addUserHeaders(request);
		new DownloadRunnable(this, request).run();
	}

	public final void cancelTask(int id) {
		setTaskStatus(id);
	}

	/** Cancels the running request and drops the queued ones. */
	public final void cancelRequests() {
		if (taskThread != null)
			taskThread.clear();
	}

	public final boolean hasCookies() {
		// Called for its side effect, so the store exists and saved cookies are loaded before
		// counting.
		getHttpContext();
		return !cookieStore.getCookies().isEmpty();
	}

	/**
	 * Passes taskType to the queue thread's cancelById; does nothing before queueTask has created
	 * that thread.
	 */
	public final void setTaskStatus(int taskType) {
		if (taskThread != null)
			taskThread.cancelById(taskType);
	}
	
	public final void sendMessage(int action, Object data){
		// action becomes Message.what and data Message.obj.
		Message msg = handler.obtainMessage(action, data);
		handler.sendMessage(msg);
	}
	
	/**
	 * Starts the shared queue thread on first use; later calls reuse it.
	 */
	public final void queueTask(HttpRequest currentTask, final boolean next) {
		if (taskThread == null) {
			taskThread = new RequestThread(this);
			taskThread.start();
		}
		taskThread.enqueue(currentTask, next);
	}
	
	/**
	 * The returned thread is not tracked here, so cancelRequests, stopThread and shutdown2 never
	 * reach it; end it with stopTask.
	 */
	public final RequestThread startTaskThread() {
		RequestThread thread = new RequestThread(this);
		thread.start();
		return thread;
	}
	
	public final void submitDownload(HttpRequest task) {
		if (executor == null)
			executor = Executors.newFixedThreadPool(5);
		executor.submit(new DownloadRunnable(this, task));
	}
	
	public final void execute(Runnable r) {
		if (r != null) {
			if (executor == null)
				executor = Executors.newFixedThreadPool(5);
			executor.submit(r);
		}
	}
	
	public final void stopThread(){
		if (taskThread != null)
			taskThread.cancelCurrent();
	}

	/**
	 * Clears memory only; the cookie file keeps its contents until the next saveCookies.
	 */
	public final void clearCookies() {
		if (cookieStore != null)
			cookieStore.clear();
		phoneNumber = null;
	}
	
	public final void clearSessionCookie() {
		if (cookieStore == null)
			return;
		final List<Cookie> cookies = cookieStore.getCookies();
		if (cookies == null)
			return;
		// Copied first because the store is cleared before the loop re-adds every cookie except
		// IBKSESSIONID; the result is then saved to the file.
		List<Cookie> tmp = new ArrayList<Cookie>(cookies);
		cookieStore.clear();
		for (Cookie c : tmp) {
			if (!"IBKSESSIONID".equalsIgnoreCase(c.getName()))
				cookieStore.addCookie(c);
		}
		this.saveCookies();
	}
	
	public final CookieStore getCookieStore() {
		if (cookieStore == null) {
			cookieStore = new BasicCookieStore();
		}
		return cookieStore;
	}
	
	public final void backupCookies() {
		if (savedCookies == null)
			savedCookies = new ArrayList<Cookie>();
		// Expired cookies are dropped first, so only live ones are backed up.
		cookieStore.clearExpired(new Date());
		List<Cookie> cookies = cookieStore.getCookies();
		if (cookies != null)
			savedCookies.addAll(cookies);
	}
	
	public final void restoreCookies() {
		if (savedCookies != null) {
			// Replaces the whole store with the backup; the backup list itself is kept.
			cookieStore.clear();
			for (Cookie c : savedCookies)
				cookieStore.addCookie(c);
		}
	}
	
	public final boolean clearAccessToken() {
		if (cookieStore != null) {
			List<Cookie> cookies = cookieStore.getCookies();
			for (Cookie c : cookies) {
				// Finding an ACCESS_TOKEN cookie clears the whole store, not just that cookie, and
				// returns right away instead of iterating over the emptied store.
				if ("ACCESS_TOKEN".equalsIgnoreCase(c.getName())) {
					cookieStore.clear();
					return true;
				}
			}
		}
		return false;
	}
	
	private static final String COOKIE_FILE = "cmcc_cookies.xml";
	
	public final String getPhoneNumber() {
		String number = null;
		if (StringUtils.isNotEmpty(phoneNumber))
			return phoneNumber;
		if (cookieStore != null) {
			List<Cookie> cookies  = cookieStore.getCookies();
			for (Cookie c : cookies) {
				if ("userPhone".equalsIgnoreCase(c.getName())) {
					number = c.getValue();
					break;
				}
			}
		}
		// Only a non-empty value is cached. Otherwise "" is returned and the cookies are searched
		// again on the next call.
		return StringUtils.isNotEmpty(number) ? (phoneNumber = number) : "";
	}
	
	public final boolean saveCookies() {
		if (cookieStore == null) return true;
		// Expired cookies are removed from the store itself before writing, so they are gone from
		// memory as well.
		cookieStore.clearExpired(new Date());
		List<Cookie> cookies = cookieStore.getCookies();
		if (cookies == null) return true;
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		// kk is the 1-24 hour field; loading the file must read expiryDate with the same pattern.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag(null, "cookies");
			for (Cookie cookie : cookies) {
				serializer.startTag(null, "cookie");
				
				serializer.startTag(null, "domain");
				serializer.text(cookie.getDomain());
				serializer.endTag(null, "domain");
				
				serializer.startTag(null, "name");
				serializer.text(cookie.getName());
				serializer.endTag(null, "name");
				
				serializer.startTag(null, "value");
				serializer.text(cookie.getValue());
				serializer.endTag(null, "value");
				
				serializer.startTag(null, "path");
				serializer.text(cookie.getPath());
				serializer.endTag(null, "path");

				Date expires = cookie.getExpiryDate();
				// Session cookies without an expiry date get no expiryDate element.
				if (expires != null) {
					serializer.startTag(null, "expiryDate");
					serializer.text(dateFormat.format(expires));
					serializer.endTag(null, "expiryDate");
				}

				serializer.endTag(null, "cookie");
			}
			serializer.endTag(null, "cookies");
			serializer.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} 
		
		try{
			FileOutputStream fout = MyApplication.getInstance().openFileOutput(COOKIE_FILE, Context.MODE_PRIVATE);
			// getBytes uses the platform default charset, which on Android is UTF-8, matching the
			// encoding declared in the XML header.
			fout.write(writer.toString().getBytes());
			fout.flush();
			fout.close();
			return true;
		}catch(Exception e){ }
		
		// Reached only when opening or writing the file threw; the exception is discarded.
		return false;
	}
}
