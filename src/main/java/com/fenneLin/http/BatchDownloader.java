/*
 * Downloads a range of book chapters one at a time in the background and caches each one as a file
 * under the book's directory. start fixes the index range, then calls checkNext. checkNext skips
 * chapters already on disk, requests a known chapter's content, or fetches the chapter-list page
 * that holds the index. Each HTTP reply returns through onComplete, which parses it, writes the
 * cache file and calls handleReason. handleReason updates the counts, reports progress to the
 * optional Handler, and either schedules a follow-up check or, for a negative reason, ends the run
 * and clears the singleton. init must run before start, because the file path and the upper bound
 * come from it.
 */
package com.fenneLin.http;

import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta.MBookContent;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.html.HtmlTextExtractor;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.StreamCipher;

import lib.reader.chapter.content.xml.parser.ChapterXmlParser;
import com.fenneLin.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class BatchDownloader implements HttpCallback {
	/**
	 * Set back to null when a run ends or stop is called; isIdle reports this, and onComplete uses
	 * it to drop replies that arrive late.
	 */
	private static BatchDownloader instance = null;
	
	private Object bookId = null;
	private int origin = 0;
	private int totalChapters = 0;
	/**
	 * Prefix of every cache file path, which is bookKey + chapter index + ".ibe"; checkNext and
	 * the writers must build the same name.
	 */
	private String bookKey = null;
	
	/**
	 * Private copy of the known chapters, searched by content.index and not by list position; it
	 * is replaced whenever a chapter-list page is fetched.
	 */
	private List<MBookContent> contents = null;
	private StringBuilder textBuilder = null;	//used ahead, to avoid being recreated
	private int currentIndex = 0;
	/**
	 * Exclusive upper bound on currentIndex, clamped to totalChapters.
	 */
	private int endIndex = 0;
	private int successCount = 0;
	/**
	 * Consecutive failures; any successful write resets it, and checkNext aborts the run once it
	 * reaches 3.
	 */
	private int errorCount = 0;
	/**
	 * Number of chapters in the range; sent as arg2 of every progress and end message.
	 */
	private int remaining = 0;

	private RequestThread requestThread = null;
	private int pendingCode = 0;
	/**
	 * Once true, later purchase prompts are skipped and the order is sent directly.
	 */
	private boolean payConfirmed = false;
	private Handler handlerDelay = new Handler();
	private Handler handler;
	
	public static BatchDownloader getInstance() {
		if (instance == null)
			instance = new BatchDownloader();
		return instance;
	}

	/**
	 * Reason codes: 0 saved, 1 failed, 2 already on disk; any negative value ends the run (-1 all
	 * done, -4 payment declined, Integer.MIN_VALUE aborted). Each end is reported as what =
	 * reason, arg1 = successCount, arg2 = remaining.
	 */
	private void handleReason(int aReason) {
		DebugLog.logWithCaller("aReason = " + aReason);
		if (aReason < 0) {	    	
	    	if (handler != null) {
	    		Message msg = handler.obtainMessage(aReason, successCount, remaining);
	    		handler.sendMessage(msg);
	    	}
	    	// Only -1 and reasons below -4 show a toast; -2 to -4 end with just the Handler
	    	// message.
	    	if (aReason == -1)
				Toast.makeText(MyApplication.getInstance().
						getApplicationContext(), "后台批量下载全部完成", Toast.LENGTH_SHORT).show();
			else if (aReason < -4) {
				Toast.makeText(MyApplication.getInstance().
						getApplicationContext(), "后台批量下载已停止：网络或服务异常", Toast.LENGTH_SHORT).show();
			}
			
	    	HttpManager.getInstance().stopTask(requestThread);
			// After this, onComplete ignores any replies still in flight.
			instance = null;
		}else {
			// errorCount stays above zero, so checkNext does not advance and the same chapter is
			// retried.
			if (aReason == 1) {//download failed
				errorCount++;
				DebugLog.logWithCaller("iBgDownErr = " + errorCount);
			}else if (aReason == 0 || aReason == 2) {
				successCount++;

				if (handler != null) {
					Message msg = handler.obtainMessage(1, successCount, remaining);
					handler.sendMessage(msg);
				}
			}
			
			if (aReason == 2) {//already downloaded
				// A chapter already on disk needs no request, so the next check comes after 100 ms
				// instead of the configured spacing between downloads.
				handlerDelay.postDelayed(new ChapterCheckTask(this), 100);
			}else {
				handlerDelay.postDelayed(new ChapterCheckDelayTask(this), OnlineParams.iBatchDownDelay);
			}
		}
	}

	public static void setHandler(Handler handler, Object aBookId) {
		if (instance != null) {
			// A null aBookId attaches the handler unconditionally; otherwise both IDs are compared
			// as Long values.
			if (aBookId == null || ((Long)instance.bookId).longValue() == ((Long)aBookId).longValue())
				instance.handler = handler;
			else
				instance.handler = null;//not the same book
		}
	}
	
	/**
	 * Stamps the run's origin on the chapter, so onComplete chooses the JSON branch (origin -1) or
	 * the HTML branch.
	 */
	private void requestContent(MBookContent content) {            
    	pendingCode = 100003;
        content.origin = origin;
        HttpRequest req = new HttpRequest(pendingCode,
        		content.url, HttpMethod.METHOD_GET, this, content.charset, content);
        HttpManager.getInstance().queueTask(req, false);
	}
	
	private void requestOrder(String purchaseUrl) {
		pendingCode = 100013;
		String url = "http://api.reading.example" + purchaseUrl;
		int requestCode = pendingCode;
		// The chapter at currentIndex is passed as userData, so the 100013 reply is handled
		// exactly like a 100003 content reply.
		HttpRequest req = new HttpRequest(requestCode, url, HttpMethod.METHOD_GET, this, findContent(currentIndex));
		HttpManager.getInstance().sendTask(requestThread, req);
	}
	
	/**
	 * Linear scan on the chapter's own index field; it returns null when the index is not on the
	 * loaded page.
	 */
	private MBookContent findContent(int index) {
		if (contents != null) {
			int count = contents.size();
			for (int i = 0; i < count; i++) {
				MBookContent content = contents.get(i);
				if (index == content.index) {
					return content;
				}
			}
		}
		return null;
	}
	
	/**
	 * Handles the 100109 reply. It takes response.chapter_info, writes the title line, then pulls
	 * the text of the first <contents> element out of the XML in "content" and parses that text
	 * again with ChapterXmlParser. Empty input, a missing element or any exception ends in
	 * handleReason(1).
	 */
	private void parseChapter(String aRslt) {
		boolean success = false;
		if (StringUtils.isNotEmpty(aRslt)) {
			try {
				JsonObject2 jsonArticle = new JsonObject2(aRslt);
				JsonObject2 jchapter = jsonArticle.getJsonObject("response").getJsonObject("chapter_info");
				if (textBuilder == null)
					textBuilder = new StringBuilder();
				else
					textBuilder.setLength(0);
		
				String strTitle = jchapter.optString("chapter_name", "");
				if (strTitle.length() > 0) {
					textBuilder.append(strTitle);
					textBuilder.append('\n');
				}
				
				String strContent = jchapter.getString("content");
				ByteArrayInputStream istream = new ByteArrayInputStream(strContent.getBytes());
				
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(istream, "UTF-8");
				// This local shadows the contents field.
				String contents = "";
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {  
		            switch (eventType) {  
		            case XmlPullParser.START_TAG:
		            	if (parser.getName().equalsIgnoreCase("contents")) {
		            		contents = parser.nextText();
		            		// Setting END_DOCUMENT and continuing leaves the loop without calling
		            		// next on the parser.
		            		eventType = XmlPullParser.END_DOCUMENT;
		            		continue;
		            	}
		                break;
		            }
		            eventType = parser.next();  
		        }  

				istream.close();

				if (StringUtils.isNotEmpty(contents)) {
					istream = new ByteArrayInputStream(contents.getBytes());
					ChapterXmlParser xmlParser = new ChapterXmlParser();
					if (xmlParser.parse(istream))
						textBuilder.append(xmlParser.getText());
					istream.close();
					// writeFile returning non-null is the only success test.
					success = BookContentCache.writeFile(bookKey + currentIndex + ".ibe", textBuilder) != null;
					if (success) {
						errorCount = 0;
					}
					handleReason(success ? 0 : 1);
					return;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		handleReason(1);
	}
	
	public static boolean isIdle() {
		return instance == null;
	}
	
	public static void stop() {
		if (instance != null) {
			HttpManager.getInstance().stopTask(instance.requestThread);
			instance = null;
		}
	}
	
	/**
	 * currentIndex advances only when the last attempt succeeded. Example: start(…, 10, 5) leaves
	 * currentIndex 5, so the first call moves to 6 and processes chapters 6 to 15.
	 */
	final void checkNext() {
		if (errorCount == 0)
			++currentIndex;
		else if (errorCount >= 3) {
			errorCount = 0;
			handleReason(Integer.MIN_VALUE);
			return;
		}

		if (currentIndex < endIndex) {	
			DebugLog.logWithCaller("2 bg check = " + currentIndex);
			// Same path that the writers use, so chapters cached by an earlier run are skipped.
			if (new File(bookKey + currentIndex + ".ibe").exists()) {//already downloaded
				handleReason(2);
			}else {
				MBookContent content = findContent(currentIndex);
				if (content != null) {
					requestContent(content);
				}
				else {
					//request the chapter list page that holds the current index
					int index = currentIndex;
					pendingCode = 100116;
					// Rounds down to the page start: with a page size of 20, index 57 requests
					// offset 40 and count 20. The start travels as userData so the reply can be
					// parsed from it.
					int start = (index / Config.BookSec.iBookConentPageSize) * Config.BookSec.iBookConentPageSize;
					String url = "http://api.reading.example/free_book/chapters?id=" + 
							bookId + "&origin=" + origin + "&offset=" + start + 
							"&count=" + Config.BookSec.iBookConentPageSize;
					int requestCode = pendingCode;
					HttpRequest req = new HttpRequest(requestCode, url, HttpMethod.METHOD_GET, this, start);
					HttpManager.getInstance().sendTask(requestThread, req);
				}
			}
		}else {
			handleReason(-1);
		}
	}
	
	/**
	 * Called after a new list page replaces contents; it requests currentIndex only if that page
	 * contains it.
	 */
	private void loadCurrent() {
		MBookContent content = findContent(currentIndex);
		if (content != null) {
			requestContent(content);
		}
	}
	
	public final void setListener(Handler handler) {
		this.handler = handler;
	}
	
	public final void init(Object bookid, int origin, int bookChapterCount, String bookHomeDir) {
		bookId = bookid;
		this.origin = origin;
		totalChapters = bookChapterCount;
		bookKey = bookHomeDir;
	}
	
	/**
	 * aCount -1 means up to the last chapter. Example: total 100, aStartIndex 5, aCount 10 gives
	 * endIndex 16 and remaining 10; aCount -1 gives endIndex 100 and remaining 94. Note that
	 * currentIndex starts one below the first chapter because checkNext increments it.
	 */
	public final void start(List<MBookContent> aChapters, int aCount, int aStartIndex) {
		remaining = aCount;
		contents = new ArrayList<MBookContent>();
		contents.addAll(aChapters);

		++aStartIndex;
		currentIndex = aStartIndex - 1;
		if (aCount == -1) {
			endIndex = totalChapters;
			remaining = totalChapters - aStartIndex;
		}else {
			endIndex = aStartIndex + aCount;
			if (endIndex > totalChapters) {
				endIndex = totalChapters;
				remaining = totalChapters - aStartIndex;
			}
		}
		
		// Sends the first progress message with the total before any request, so the UI can show
		// it at once.
		if (handler != null) {//at first, notify total
			Message msg = handler.obtainMessage(1, successCount, remaining);
			handler.sendMessage(msg);
		}
		requestThread = HttpManager.getInstance().startTaskThread();		
		checkNext();
	}

	/**
	 * Answer to the purchase prompt (what 2). Accepting sends the order and suppresses later
	 * prompts; declining ends the run with -4.
	 */
	public final void confirmPay(boolean result, String purchaseUrl) {
		payConfirmed = result;
		DebugLog.logWithCaller("iPayConfirmed = " + payConfirmed);
		if (payConfirmed) 
			requestOrder(purchaseUrl);
		else
			handleReason(-4);
	}

	@Override
	public final void onComplete(int requestCode, int code, Object result, Object userData) {
		// Drops replies that arrive after stop or after the run has ended.
		if (instance == null)
			return;
		
		if (code != 200) {
			handleReason(1);
		}else {
			boolean isReq100013 = requestCode == 100013;
			switch (requestCode) {
			case 100003:
			case 100013:
			{
				String strContent = (String) result;
				if (!StringUtils.isNotEmpty(strContent)) {
					handleReason(1);
					break;
				}
				MBookContent content = (MBookContent) userData;
				boolean success = false;
				// Origin -1 means a JSON API reply; any other origin is HTML, extracted with the
				// chapter's charset and content path.
				if (content.origin == -1) {
					try {
						JsonObject2 jObj = new JsonObject2(strContent);
						if(jObj.getBoolean("success"))
						{
							JsonObject2 data = jObj.optJsonObject("data");
							if(null!=data){
								int type = data.optInt("contentType", 0);
								String orderUrl = data.optString("content", "");
								// contentType 1 means content is a URL to fetch; its reply
								// (100109) goes to parseChapter. isReq100013 rides along as
								// userData.
								if(type == 1){
									pendingCode = 100109;
									HttpRequest req = new HttpRequest(pendingCode, orderUrl, HttpMethod.METHOD_GET, this,isReq100013);
									HttpManager.getInstance().sendTask(requestThread, req);
									break;
								}
								
								if (textBuilder == null)
									textBuilder = new StringBuilder();
								else
									textBuilder.setLength(0);

								String strTitle = data.optString("name", "");
								if (strTitle.length() > 0) {
									textBuilder.append(strTitle);
									textBuilder.append('\n');
								}
								String strKey = data.getString("encryptKey");
								// Otherwise content is ciphertext: ISO-8859-1 maps each char back
								// to one byte, and the result is decoded with the key from
								// encryptKey.
								String strRlst = new String(
										StreamCipher.decodeBytes(orderUrl.getBytes("ISO-8859-1"), Crypto.decodeKey(strKey)));
								textBuilder.append(strRlst);
								
								success = BookContentCache.writeFile(bookKey + currentIndex + ".ibe", textBuilder) != null;
								
								if (success) {
									errorCount = 0;
								}
								handleReason(success ? 0 : 1);
								break;
							}
						}else
						{
							int ncode = jObj.getInt("code");
							// Code 1 with type 1 or 3 requires a purchase. The tips list holds
							// message, order URL, button label and user nickname. It is sent as
							// what 2 only when prompting is enabled, not yet confirmed and a
							// handler is attached; otherwise the order goes out directly.
							if(ncode == 1){
								JsonObject2 jdata = jObj.optJsonObject("data");
								int nType = jdata.getInt("type");
								if (nType==1 || nType==3) {
									List<String> tips = new ArrayList<String>(4);
									tips.add(jdata.getStringValue("msg"));
									String purchaseUrl = jdata.getStringValue("orderUrl");
									tips.add(purchaseUrl);
									tips.add("确认订购");
									tips.add(InforSyn.getInstance().getUser().getNickName());
									
									if (OnlineParams.iBgBatchDownPayTip && !payConfirmed) {
										if (handler != null) {
											Message msg = handler.obtainMessage(2, tips);
											handler.sendMessage(msg);
										}else 
											requestOrder(purchaseUrl);
									}else 
										requestOrder(purchaseUrl);
								}else {
									handleReason(-3);
								}
								break;
							} else if(ncode == 2){
								errorCount = 0;
								handleReason(-2);
								break;
							}
							
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					HtmlTextExtractor extractor = new HtmlTextExtractor();
					if (extractor.parseHtml(strContent, content.charset, content.contentPath)) {
						final List<CharSequence> textList = new ArrayList<CharSequence>(1);

						if (textBuilder == null)
							textBuilder = new StringBuilder();
						else
							textBuilder.setLength(0);
						textBuilder.append(content.name);
						textBuilder.append('\n');
						textBuilder.append(extractor.getText());
						textList.add(textBuilder);
						
						success = BookContentCache.writeFile(bookKey + currentIndex + ".ibe", textBuilder) != null;
						if (success) {
							errorCount = 0;
						}
						handleReason(success ? 0 : 1);
						break;
					}
				}
				
				// Reached by a failed JSON reply with an unhandled code, a missing data object or
				// an exception, and by HTML that failed to parse.
				if (!success)
					handleReason(1);	
				break;
			}
			case 100116:
			{
				String strContent = (String) result;
				
				try {
					JsonObject2 jObj = new JsonObject2(strContent).getJsonObject("data");
					int start = (Integer) userData;
					ArrayList<MBookContent> chapters = new ArrayList<MBookContent>();
					// An empty page means there are no more chapters, which ends the run as
					// complete. A parse failure or exception aborts with Integer.MIN_VALUE.
					if (BookStoreRequester.parseContentList(start, jObj, chapters)) {
						if (chapters.size() > 0) {
							contents.clear();
							contents.addAll(chapters);
							loadCurrent();
						}else {
							handleReason(-1);
						}
						break;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				handleReason(Integer.MIN_VALUE);
				break;
			}
			case 100109:
				parseChapter((String) result);
				break;
			default:
				break;
			}	
		}
	}

	@Override
	public final void onUpdate(int requestCode, int total, int received,	Object userData) {
	}
	
}
