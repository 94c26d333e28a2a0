// Stand-in for the WeChat SDK's text content (com.tencent.mm.sdk.modelmsg.WXTextObject).
package com.tencent.mm.sdk.modelmsg;

public final class WXTextObject implements WXMediaMessage.IMediaObject
{
	public String text;
}
