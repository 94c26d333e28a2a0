/*
 * Static helpers around the IWXAPI client: registerApi creates and registers it once from the app
 * id string resource, and the share methods call registerApi when needed. Each share builds a
 * WXMediaMessage, wraps it in a SendMessageToWX.Req and sends it. The public toTimeline flag is
 * overwritten by every share call and selects the timeline or session scene. sendPayRequest does
 * not register, so registerApi or a share or check method must have run first.
 */
package com.fenneLin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import com.free.xsw.reader.R;

public final class WeChatShare
{
	private static IWXAPI api = null;
	public	static  boolean toTimeline = false;
	
	 /**
	  * Bytes per pixel come from the config. If width×height×bytes exceeds 32768, the new height
	  * is sqrt(32768×h/w/bytes) and the new width is 32768/height/bytes, which keeps the aspect
	  * ratio. A 200x100 ARGB_8888 bitmap is 80000 bytes and becomes 128x64, exactly 32768 bytes.
	  * Smaller bitmaps are returned as given.
	  */
	 public static Bitmap limitBitmapSize(Bitmap bitmap)
	    {
	    	int bytes = 4;
	    	Config bitmapConfig = bitmap.getConfig();
	    	if (bitmapConfig.compareTo(Config.ALPHA_8) == 0) {
	    		bytes = 1;
	    	} else if (bitmapConfig.compareTo(Config.RGB_565) == 0) {
	    		bytes = 2;
	    	} else if (bitmapConfig.compareTo(Config.ARGB_4444) == 0) {
	    		bytes = 3;
	    	} else if (bitmapConfig.compareTo(Config.ARGB_8888) == 0) {
	    		bytes = 4;
	    	}
	    	if (bitmap.getWidth() * bitmap.getHeight() * bytes > 32768) {
	    		double ratio = Math.sqrt((float)32768 * bitmap.getHeight() / bitmap.getWidth() / bytes);
	    		bitmap = Bitmap.createScaledBitmap(bitmap, (int)(32768 / ratio / bytes), (int) ratio, true);
	    	}	
	    	return bitmap;
	    }
	
	
	  /**
	   * The id is the type followed by the current time in milliseconds, or just the time when
	   * type is null.
	   */
	  private static String buildTransaction(final String type) {
	    return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type
	            + System.currentTimeMillis());
	  }
	  
	  
	  /*
 	  * 向微信注册Api
 	  * */
	  public static void registerApi(Context ctx)
	  {
		    // Only the first call creates the client; later calls keep it whatever ctx they pass.
		    if (api == null)
		    {
			    // 微信 app id 字符串资源
			    String	appId = ctx.getString(R.string.wx_appid);
			    api          = WXAPIFactory.createWXAPI(ctx, appId, false);
			    api.registerApp(appId);
		    }
	  }
	  
	  public static void shareWebpage(Context ctx, String url, String title, String desp,Bitmap iconBmp,boolean isToTimeline) 
	  {
			 if (api == null)
				  registerApi(ctx);
			 toTimeline = isToTimeline;
			 WXWebpageObject webpage = new WXWebpageObject();
			 webpage.webpageUrl = url;
			 WXMediaMessage msg = new WXMediaMessage(webpage); 
			 // The title is cut to 500 chars and the description to 1000, so both must be
			 // non-null.
			 msg.title = title.substring(0,(title.length()>500)? 500:title.length());
		     msg.description = desp.substring(0,(desp.length()>1000)? 1000:desp.length());
		    if (iconBmp != null) 
		    {
		    	 byte[]  data = null;
		    	 int bytes = 4;
		    	 Config bitmapConfig = iconBmp.getConfig();
		    	 if (bitmapConfig.compareTo(Config.ALPHA_8) == 0) {
		    		 bytes = 1;
		    	 } else if (bitmapConfig.compareTo(Config.RGB_565) == 0) {
			         bytes = 2;
			     } else if (bitmapConfig.compareTo(Config.ARGB_4444) == 0) {
			         bytes = 3;
			     } else if (bitmapConfig.compareTo(Config.ARGB_8888) == 0) {
			         bytes = 4;
			     }
			     // Uses the same downscale as limitBitmapSize. Only the scaled copy is recycled
			     // after encoding; the caller's bitmap is not recycled here.
			     if (iconBmp.getWidth() * iconBmp.getHeight() * bytes > 32768) {
			         double ratio = Math.sqrt((float)32768 * iconBmp.getHeight() / iconBmp.getWidth() / bytes);
			         Bitmap thumb = Bitmap.createScaledBitmap(iconBmp, (int)(32768 / ratio / bytes), (int) ratio, true);
			         data = bitmapToPngBytes(thumb, true);     
			     } else {
			         data = bitmapToPngBytes(iconBmp, false);
			     }
		         msg.thumbData = data;			        	
		    }  
		    
		    SendMessageToWX.Req req = new SendMessageToWX.Req();
		    req.transaction = buildTransaction("webpage");
		    req.message     = msg;
		    req.scene       = (toTimeline)?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
		    
		    api.sendReq(req);
	  }
	  
	  
	  public static void shareText(Context ctx, String text,boolean isToTimeline) {
		    
		  		if (api == null)
		  			   registerApi(ctx);	
		  		toTimeline = isToTimeline;	  	 
		  	 
		   	    WXTextObject textObj = new WXTextObject();
			    textObj.text = text;

			    WXMediaMessage msg = new WXMediaMessage();
			    msg.mediaObject = textObj;
			    // The text object carries the full text, while the description is cut to 1000
			    // chars.
			    msg.description = text.substring(0,(text.length()>1000)? 1000:text.length());

			    SendMessageToWX.Req req = new SendMessageToWX.Req();
			    req.transaction = buildTransaction("text");
			    req.message = msg;
			    req.scene = (toTimeline)?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
			    
			    api.sendReq(req);
	  }
	  
	  public static boolean sendPayRequest(PayReq req)
	  {
		  return  api.sendReq(req);
	  }
	  
	  /**
	   * PNG ignores the quality argument. bmp is recycled only after compress has written the
	   * bytes, and only when recycle is true.
	   */
	  private static byte[] bitmapToPngBytes(Bitmap bmp, boolean recycle) {
		    ByteArrayOutputStream output = new ByteArrayOutputStream();
		    bmp.compress(CompressFormat.PNG, 100, output);
		    if (recycle) {
		        bmp.recycle();
		    }
		    byte[] result = output.toByteArray();
		    try {
		        output.close();
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		    return result;
	  }
	        
	  public static boolean isApiAvailable(Context ctx)
	  {
		   if (api == null)
			    registerApi(ctx);
		   return  api.isWXAppInstalled() && api.isWXAppSupportAPI();
	  }
	  
	  
	  public static boolean isTimelineSupported(Context ctx)
	  {
		   if (api == null)
			    registerApi(ctx);		   
		   // Compares the API level the client reports against a fixed minimum.
		   return  api.getWXAppSupportAPI() >= 0x21020001;
	  } 


}
