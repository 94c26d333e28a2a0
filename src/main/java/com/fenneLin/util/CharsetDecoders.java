/*
 * Decodes a byte prefix under a named charset, keeping one CachedDecoder per thread behind a soft
 * reference so repeated calls with the same name skip lookup and decoder creation. A different
 * name replaces the cached decoder. The garbage collector may also clear it under memory pressure,
 * after which the next call rebuilds it.
 */
package com.fenneLin.util;

import java.lang.ref.SoftReference;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

public final class CharsetDecoders
{
    public static int decodeBytes(char[] outBuf, String charsetName,
            byte[] inBuf, int byteCount)
    {
        SoftReference decoderCacheRef = decoderCache.get();
        CachedDecoder ccd = decoderCacheRef == null ? null
                : (CachedDecoder) decoderCacheRef.get();
        	if (charsetName == null)
        		charsetName = "ISO-8859-1";
            // The cache hits when the name equals either the name the decoder was built with or
            // its canonical name, so an alias and the canonical spelling both reuse it.
            if (ccd == null
            || (!charsetName.equals(ccd.getName()) && !charsetName
            .equals(ccd.getCharsetName())))
	        {
	            try
	            {
	                Charset charset = findCharset(charsetName);
	                if (charset != null)
	                {
	                    ccd = new CachedDecoder(charset, charsetName);
	                }
	                else
	                {
	                    ccd = null;
	                }
	            } catch (IllegalCharsetNameException e)
	            {
	                ccd = null;
	            }
	            // An unsupported or illegal name returns 0 chars and leaves the cached decoder as
	            // it was.
	            if (ccd == null)
	            {
	                return 0;
	            }
	            decoderCache.set(new SoftReference<CachedDecoder>(ccd));
	        }
	        return ccd.decode(outBuf, inBuf, byteCount);
	    }
    private static boolean enabled = true;

    private static final ThreadLocal<SoftReference<CachedDecoder>> decoderCache = new ThreadLocal<SoftReference<CachedDecoder>>();

    /**
     * Returns null for a name the runtime does not support. An illegal name makes isSupported
     * throw IllegalCharsetNameException, which decodeBytes catches.
     */
    private static Charset findCharset(String charSet)
    {
        Charset ret = null;
        if (Charset.isSupported(charSet))
        {
            try
            {
                ret = Charset.forName(charSet);
            } catch (UnsupportedCharsetException e)
            {
                throw new Error(e);
            }
        }
        return ret;
    }

    private static final ThreadLocal<SoftReference<CharsetDecoder>> charsetNameCache = new ThreadLocal<SoftReference<CharsetDecoder>>();
}
