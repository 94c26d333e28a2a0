/*
 * Decodes bytes into a caller's char array with one reusable decoder that replaces malformed and
 * unmappable input instead of failing. It keeps both the name it was requested by and the
 * charset's canonical name, so a cache can match either.
 */
package com.fenneLin.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

final class CachedDecoder {
    private final String charsetName;

    private final CharsetDecoder decoder;

    private final Charset charset;

    CachedDecoder(Charset charset, String charsetName) {
        this.charsetName = charsetName;
        this.charset = charset;
        this.decoder = charset.newDecoder().onMalformedInput(
                CodingErrorAction.REPLACE).onUnmappableCharacter(
                CodingErrorAction.REPLACE);
    }

    /**
     * Returns the number of chars written, or 0 when byteCount is zero or outBuf is shorter than
     * byteCount. The decoder is reset first because it is reused from call to call, and a
     * non-underflow result from decode or flush is raised through throwException.
     */
    int decode(char[] outBuf, byte[] inBuf, int byteCount) {
        if (outBuf.length < byteCount) {
            return 0;
        }
        if (byteCount == 0) {
            return 0;
        }
        decoder.reset();
        ByteBuffer byteBuf = ByteBuffer.wrap(inBuf, 0, byteCount);
        CharBuffer charBuf = CharBuffer.wrap(outBuf);
        try {
            CoderResult cr = decoder.decode(byteBuf, charBuf, true);
            if (!cr.isUnderflow()) {
                cr.throwException();
            }
            cr = decoder.flush(charBuf);
            if (!cr.isUnderflow()) {
                cr.throwException();
            }
        } catch (CharacterCodingException x) {
            throw new Error(x);
        }
        return charBuf.position();
    }

    String getCharsetName() {
        return charset.name();
    }

    String getName() {
        return charsetName;
    }
}
