/*
 * Downloads one request's URL into filePath plus .tmp, renames the temp file to filePath on
 * success, and reports the outcome to the service handler as what 0 for success or 1 for failure,
 * with the request as obj. When the temp file exists and request.finished is set, the transfer
 * resumes with a Range header and appends. Otherwise it starts from zero. Progress goes to the
 * request's notification, as a percentage when Content-Length is known and as a byte count when it
 * is not.
 */
package com.fenneLin.activityComm;

import android.app.Notification;

import android.os.Message;

import com.fenneLin.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.zip.GZIPInputStream;

final class DownloadTask2 implements Runnable
{
	final DownloadService service;
	Message message;
	DownloadTask request;
	public DownloadTask2(DownloadService svc,DownloadTask task2)
	{
		service = svc;
		message = service.handler.obtainMessage();
		this.request = task2;
	}
	private boolean download() throws Exception
	{
		// sz0 is the resume offset, and sz is the byte count in the temp file so far.
		long sz0 = 0; 
		long sz = 0;
		FileOutputStream out_strm = null;
		File temp_file = new File(request.filePath+".tmp");
		if(!temp_file.exists())
		{
			temp_file.getParentFile().mkdirs();
			temp_file.createNewFile();
		}
		else
		{
			// Existing bytes are kept only when request.finished is set; otherwise the temp file
			// is emptied by recreating it.
			if(request.finished)
				sz0 = temp_file.length();
			else
			{
				temp_file.delete();
				temp_file.createNewFile();
			}
		}
		HttpURLConnection con = null;
		InputStream in_strm = null;
		try
		{
			URL url = new URL(com.fenneLin.http.HttpRequest.rewriteUrl(request.url));
			con = (HttpURLConnection) url.openConnection();
			con.setInstanceFollowRedirects(true);
			con.setRequestProperty("User-Agent", service.userAgent);
			con.setRequestProperty("Accept-Encoding", "gzip, deflate");
			// A 5000-byte temp file sends bytes=5000- so the server returns only the rest.
			if(sz0>0)
				con.setRequestProperty("RANGE", "bytes="+sz0+"-");
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);
			int code = con.getResponseCode();
			long size = con.getContentLength();
			String encode = con.getHeaderField("Content-Encoding");
			// 416 on a resumed request: the temp file already holds the whole content
			if(code == 416 && sz0 > 0)
			{
				File dst_file = new File(request.filePath);
				dst_file.delete();
				temp_file.renameTo(dst_file);
				return true;
			}
			else if(code == 200 || code == 206)
			{
				// A 200 carries the full body, so the temp file is rewritten from the start.
				if(code == 200)
					sz0 = 0;
				// With a known length, size becomes the full expected total: a 206 carrying 3000
				// bytes after a 5000-byte offset gives size 8000 and sz starting at 5000.
				if(size>0)
				{
					sz = sz0;
					size = size+sz0;
					if(StringUtils.isNotEmpty(encode) && encode.toLowerCase().contains("gzip"))
						in_strm = new GZIPInputStream(con.getInputStream());
					else in_strm = con.getInputStream();
					// Appends only when resuming; a fresh start or a 200 response overwrites.
					out_strm = new FileOutputStream(temp_file,(sz0>0?true:false));
					byte[] bytes = new byte[1024*4];
					int c = 0;
					int count = 0;
					while((c = in_strm.read(bytes))>0)
					{
						out_strm.write(bytes,0,c);
						sz += c;
						// Percent done, e.g. 4000 of 8000 gives 50. The first chunk always
						// notifies; after that, count rises by 5 each time new_v gets more than 5
						// ahead of it, which throttles notification updates.
						int new_v = (int) (100*((float)sz)/size);
						if(count==0 || (new_v - count) > 5)
						{
							count += 5;
							request.notification = Notification.Builder.recoverBuilder(service, request.notification).setContentTitle(request.title).setContentText("正在下载: "+new_v+"%").setContentIntent(service.contentIntent).build();
							service.notificationManager.notify(request.notifyId, request.notification);
						}
					}
					// A stream that ends short of size returns false and leaves the temp file in
					// place.
					if(size>0 && sz >= size)
					{
						File dst_file = new File(request.filePath);
						dst_file.delete();
						temp_file.renameTo(dst_file);
						return true;
					}
					return false;
				}
				else
				{
					NumberFormat numFmt = NumberFormat.getInstance();
					numFmt.setMaximumFractionDigits(2);
					numFmt.setMinimumFractionDigits(2);
					sz = 0;
					if(StringUtils.isNotEmpty(encode) && encode.toLowerCase().contains("gzip"))
						in_strm = new GZIPInputStream(con.getInputStream());
					else in_strm = con.getInputStream();
					out_strm = new FileOutputStream(temp_file,(sz0>0?true:false));
					byte[] bytes = new byte[1024*4];
					int c = 0;
					int count = 0;
					while((c = in_strm.read(bytes))>0)
					{
						out_strm.write(bytes,0,c);
						sz += c;
						// Notifies on the first chunk, then each time sz passes count times 200
						// KB: after 204800 bytes, then 409600, and so on.
						if(count==0 || sz>(200*1024)*count)
						{
							count++;
							String size_str = (sz>1024*1024?(numFmt.format(sz/1024f/1024f)+"MB"):(sz>1024?(numFmt.format(sz/1024f)+"KB"):(sz+"B")));
							request.notification = Notification.Builder.recoverBuilder(service, request.notification).setContentTitle(request.title).setContentText("正在下载: "+size_str).setContentIntent(service.contentIntent).build();
							service.notificationManager.notify(request.notifyId, request.notification);
						}
					}
					// Without a length to check, reaching the end of the stream counts as success.
					File dst_file = new File(request.filePath);
					dst_file.delete();
					temp_file.renameTo(dst_file);
					return true;
				}
			}
			else
				throw new Exception("fail!");
		}
		finally
		{
			if(con!=null)
				con.disconnect();
			if(in_strm!=null)
				in_strm.close();
			if(out_strm !=null)
				out_strm.close();
		}
	}
	@Override
	public final void run() 
	{
		try
		{
			boolean bResult = download();
			if(bResult)
			{
				message.what = 0;
				message.obj = request;
				service.handler.sendMessage(message);
			}
			else
			{	
				message.what = 1;
				message.obj = request;
				service.handler.sendMessage(message);
			}
		} 
		catch (Exception e) 
		{
			// Exceptions are reported the same way as a false result.
			e.printStackTrace();
			message.what = 1;
			message.obj = request;
			service.handler.sendMessage(message);
		}
	}
}
