package com.fenneLin.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.bookstore.StoreRecords;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.feedback.ClickCacheDb;
import com.fenneLin.feedback.StatReporter;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.util.DebugLog;
import lib.reader.chapter.content.xml.parser.ChapterXmlParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class BatchDownloader2 implements com.fenneLin.http.HttpCallback
{
	private static BatchDownloader2 instance;
	private RequestThread taskHandle;
	private int requestType;
	private Handler uiHandler;
	private Handler mainHandler = new Handler();
	private String dirPath;
	private List<BookMeta.MBookContent> contents;
	private int successCount = 0;
	private int errorCount;
	private Object bookId;
	private StringBuilder contentBuilder;
	private int currentIndex;
	private int endIndex;
	private int remaining;
	private int totalCount;
	private boolean payConfirmed = false;
	
	public final void setUiHandler(final Handler ui)
	{
		this.uiHandler = ui;
	}
	
	public final void setBookInfo(Object bookId, int count, String dir)
	{
		this.bookId = bookId;
		this.totalCount = count;
		this.dirPath = dir;
	}
	
	private BookMeta.MBookContent findContent(int idx)
	{
		if (this.contents != null)
		{
			for (int i = 0, count = this.contents.size(); i < count; ++i)
			{
				final BookMeta.MBookContent content = this.contents.get(i);
				if (idx == content.index)
				{
					return content;
				}
			}
		}
		return null;
	}
	
	public final void start(final List<BookMeta.MBookContent> contents, final int count, final int startIdx)
	{
		this.remaining = count;
		this.contents = new ArrayList<BookMeta.MBookContent>();
		this.contents.addAll(contents);
		this.currentIndex = startIdx + 1 - 1;
		if (count == -1)
		{
			this.endIndex = this.totalCount;
			this.remaining = this.totalCount - (startIdx + 1);
		}
		else
		{
			this.endIndex = (startIdx + 1) + count;
			if (this.endIndex > this.totalCount)
			{
				this.endIndex = this.totalCount;
				this.remaining = this.totalCount - (startIdx + 1);
			}
		}
		if (this.uiHandler != null)
		{
			final Message msg = this.uiHandler.obtainMessage(1, this.successCount, this.remaining);
			this.uiHandler.sendMessage(msg);
		}
		this.taskHandle = HttpManager.getInstance().startTaskThread();
		this.processNext();
	}
	
	final void processNext()
	{
		if (this.errorCount == 0)
		{
			++this.currentIndex;
		}
		else if (this.errorCount >= 3)
		{
			this.errorCount = 0;
			this.handleResult(Integer.MIN_VALUE, null);
			return;
		}
		if (this.currentIndex < this.endIndex)
		{
			DebugLog.logWithCaller("2 bg check = " + this.currentIndex);
			final String filePath = String.valueOf(this.dirPath) + this.currentIndex + ".ibe";
			if (new File(filePath).exists())
			{
				this.handleResult(2, null);
			}
			else
			{
				final BookMeta.MBookContent content = this.findContent(this.currentIndex);
				if (content != null)
				{
					this.requestWapPage(((Integer)this.bookId).intValue(), content.chapterId, content.url);
				}
				else
				{
					final int chapterIdx = this.currentIndex;
					this.requestType = 7;
					final String catalogUrl = "http://wap.cmread.com/r/p/catalogdata.jsp?vt=9&bid=" + String.valueOf(this.bookId) + "&page=" + (chapterIdx / 10 + 1) + "&orderType=asc&pageSize=" + 10;
					HttpManager.getInstance();
					HttpManager.sendTask(this.taskHandle, new HttpRequest(this.requestType, catalogUrl, HttpMethod.METHOD_GET, this, Integer.valueOf(chapterIdx / 10 + 1)));
				}
			}
		}
		else
		{
			this.handleResult(-1, null);
		}
	}
	
	// Negative codes end the batch; 0 and 2 count a finished chapter, 1 counts a failed one
	private void handleResult(final int code, final Object data)
	{
		DebugLog.logWithCaller("aReason = " + code);
		if (code < 0)
		{
			if (this.uiHandler != null)
			{
				final Message msg = (data != null) ? this.uiHandler.obtainMessage(code, data) : this.uiHandler.obtainMessage(code, this.successCount, this.remaining);
				this.uiHandler.sendMessage(msg);
			}
			if (code == -1)
			{
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), "后台批量下载全部完成", Toast.LENGTH_SHORT).show();
			}
			else if (code < -4)
			{
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), "后台批量下载已停止：网络或服务异常", Toast.LENGTH_SHORT).show();
			}
			HttpManager.getInstance();
			HttpManager.stopTask(this.taskHandle);
			BatchDownloader2.instance = null;
		}
		else
		{
			if (code == 0 || code == 2)
			{
				++this.successCount;
				if (this.uiHandler != null)
				{
					final Message msg2 = this.uiHandler.obtainMessage(1, this.successCount, this.remaining);
					this.uiHandler.sendMessage(msg2);
				}
			}
			else if (code == 1)
			{
				++this.errorCount;
				DebugLog.logWithCaller("iBgDownErr = " + this.errorCount);
			}
			if (code == 2)
			{
				this.mainHandler.postDelayed(new BatchCheckTask(this), 100L);
			}
			else
			{
				this.mainHandler.postDelayed(new BatchCheckTask(this), OnlineParams.iBatchDownDelay);
			}
		}
	}
	
	public static void attachListener(final Handler handler, Object id)
	{
		if (BatchDownloader2.instance != null)
		{
			final BatchDownloader2 task = BatchDownloader2.instance;
			if (id != null && ((Integer)task.bookId).intValue() != ((Integer)id).intValue())
			{
				task.uiHandler = null;
			}
			else
			{
				task.uiHandler = handler;
			}
		}
	}
	
	private void requestWapPage(int bookId, int chapterIdx, String redirectUrl)
	{
		this.requestType = 6;
		StoreRecords.storeUrl = redirectUrl;
		final String cmccId = OnlineParams.GetRandomCmccChannelId();
		final StringBuilder builder = new StringBuilder("http://wap.cmread.com");
		builder.append("/r/").append(bookId).append("/").append(chapterIdx).append("/index.htm?vt=9");
		builder.append("&cm=").append(cmccId);
		HttpManager.getInstance();
		HttpManager.sendTask(this.taskHandle, new HttpRequest(this.requestType, builder.toString(), HttpMethod.METHOD_GET, this, cmccId));
	}
	
	public final void onPayConfirmed(boolean payConfirmed, String redirectUrl)
	{
		this.payConfirmed = payConfirmed;
		DebugLog.logWithCaller("iPayConfirmed = " + this.payConfirmed);
		if (this.payConfirmed)
		{
			this.fetchPaidContent(redirectUrl);
		}
		else
		{
			this.handleResult(-4, null);
		}
	}
	
	private void fetchPaidContent(String redirectUrl)
	{
		this.requestType = 8;
		final StringBuilder builder = new StringBuilder("http://wap.cmread.com");
		builder.append(redirectUrl);
		if (builder.indexOf("&cm=") == -1)
		{
			builder.append("&cm=" + OnlineParams.GetRandomCmccChannelId());
		}
		final int begin = builder.indexOf("&cm=") + 4;
		final int end = builder.indexOf("&", begin);
		final String cmccId = (end == -1) ? builder.substring(begin) : builder.substring(begin, end);
		HttpManager.getInstance();
		HttpManager.sendTask(this.taskHandle, new HttpRequest(this.requestType, builder.toString(), HttpMethod.METHOD_GET, this, cmccId));
		final Context context = MyApplication.getInstance().getApplicationContext();
		((Integer)this.bookId).intValue();
		final int chapterIdx = this.currentIndex;
		StatReporter.reportChapterClick(context, "", true);
	}
	
	private boolean parseCatalogPage(final String catalogData, final Object chapterIdx)
	{
		boolean parsed = false;
		try {
			JsonObject2 catalog = new JsonObject2(catalogData);
			final int offset = (((Integer)chapterIdx).intValue() - 1) * 10;

			final ArrayList<BookMeta.MBookContent> list = new ArrayList<BookMeta.MBookContent>();
			parsed = BookStoreDataLoader.parseChapterList(offset, catalog, list);
			if(parsed) {
				this.contents.clear();
				this.contents.addAll(list);
				downloadCurrent();
			}
		} catch (Exception e) {
			parsed = false;
		}

		return parsed;
	}

	@Override
	public final void onComplete(final int aReqType, final int code, final Object data, final Object extra)
	{
		if (BatchDownloader2.instance == null)
		{
			return;
		}
		if (code != 200)
		{
			this.handleResult(1, null);
		}
		else
		{
			String content = null;
			switch (aReqType)
			{
				case 8:
				case 6:
				{
					content = (String)data;
					try
					{
						boolean hasPayDownloaded = aReqType == 8;
						if (content != null && content.length() > 0)
						{
							final JsonObject2 record = new JsonObject2(content);
							final String chapterContent = record.optString("content");
							if (chapterContent.length() > 0)
							{
								final String title = record.getString("name");
								if (this.contentBuilder == null)
								{
									this.contentBuilder = new StringBuilder(chapterContent.length());
								}
								this.contentBuilder.setLength(0);
								if (title != null)
								{
									this.contentBuilder.append(title).append('\n');
								}
								try
								{
									final ChapterXmlParser parser = new ChapterXmlParser();
									if (parser.parse(chapterContent))
									{
										this.contentBuilder.append(parser.getText());
									}
								}
								catch (Exception ex) {}
								String filePath = BatchDownloader.writeFile(String.valueOf(this.dirPath) + this.currentIndex + ".ibe", this.contentBuilder);
								if (filePath != null)
								{
									this.errorCount = 0;
									if (hasPayDownloaded)
									{
										StatReporter.reportCmccOrderOk((String)extra);
									}
									ClickCacheDb.saveClick(((Integer)this.bookId).intValue(), hasPayDownloaded? 1 : 0, this.currentIndex, BookStoreDataLoader.getShowName(), HttpManager.getInstance().getPhoneNumber());
								}
								this.handleResult(filePath != null ? 0 : 1, null);
							}
							else
							{
								final String cmccOrderUrl = record.optString("orderUrl");
								if (cmccOrderUrl.length() > 0)
								{
									final List<String> list = new ArrayList<String>(4);
									list.add(record.optString("orderMsg").replaceAll("&quot;", "\""));
									final String redirectUrl = cmccOrderUrl.replaceAll("&amp;", "&");
									list.add(redirectUrl);
									list.add("确认订购");
									list.add(record.optString("showName"));
									if (!OnlineParams.iBgBatchDownPayTip || this.payConfirmed)
									{
										this.fetchPaidContent(redirectUrl);
									}
									else
									{
										if (this.uiHandler != null)
										{
											final Message msg = this.uiHandler.obtainMessage(2, list);
											this.uiHandler.sendMessage(msg);
										}
										else
										{
											this.fetchPaidContent(redirectUrl);
										}
									}
								}
								else
								{
									final String orderMsg = record.optString("buyMsg");
									if (orderMsg.length() > 0)
									{
										final List<String> list = new ArrayList<String>(2);
										list.add(orderMsg.replaceAll("&quot;", "\""));
										list.add(record.optString("showName"));
										this.handleResult(-3, list);
									}
									else
									{
										if (record.optString("loginSubmitUrl").length() > 0)
										{
											StoreRecords.storeRecord = record;
											this.errorCount = 0;
											this.handleResult(-2, null);
										}
										else
										{
											this.handleResult(1, null);
										}
									}
								}
							}
						}
					}
					catch (Exception ex)
					{
					}
					break;
				}
				case 7:
				{
					if (this.parseCatalogPage(((String)data), extra))
					{
						return;
					}
					this.handleResult(Integer.MIN_VALUE, null);
					break;
				}
			}
		}
	}
	
	private  void downloadCurrent()
	{
		final BookMeta.MBookContent content = this.findContent(this.currentIndex);
		if (content != null)
		{
			this.requestWapPage(((Integer)this.bookId).intValue(), content.chapterId, content.url);
		}
	}
	
	@Override
	public final void onUpdate(final int reqType, final int readBytes, final int totalBytes, final Object extra)
	{
	}

	 public static BatchDownloader2 getInstance() {
        if (BatchDownloader2.instance == null) {
            BatchDownloader2.instance = new BatchDownloader2();
        }
        return BatchDownloader2.instance;
    }
	 public static boolean isStopped()
	    {
	        final BatchDownloader2 batchtask = BatchDownloader2.instance;
	        boolean stopped = false;
	        if (batchtask == null)
	        {
	            stopped = true;
	        }
	        return stopped;
	    }
	 
	 public static void stop() {
	        if (BatchDownloader2.instance != null) {
	            final BatchDownloader2 task = BatchDownloader2.instance;
	            HttpManager.getInstance();
	            HttpManager.stopTask(task.taskHandle);
	            BatchDownloader2.instance = null;
	        }
	    }

}
