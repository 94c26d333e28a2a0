/*
 * Reverses a byte transform with an 8-byte repeating key. A 0x7F byte is dropped and marks the
 * next byte, which gets 0x7F added before the key byte is subtracted; the key position advances
 * only on output bytes.
 */
package com.fenneLin.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class StreamCipher {
	final public static void decodeStream(InputStream is, OutputStream os,byte[] key) throws IOException{
		byte[] buffer = new byte[1024];
		int read = 0;
		// The counter and the marker flag outlive each 1024-byte read, so a marker that ends one
		// read applies to the first byte of the next; the key needs at least 8 bytes.
		int[] decodeStatus={0,0};//计数位和0x7F位
		while((read = is.read(buffer, 0, buffer.length))!=-1){
			int pos = 0;
			int keyIdx = 0;
			ByteBuffer bb = ByteBuffer.allocate(buffer.length);
			for(int i=0;i<read;i++){
				int b = buffer[i];
				if(b==0x7F) {
					decodeStatus[1]=1;
					continue;
				}
				keyIdx = decodeStatus[0]++%8;
				if(decodeStatus[1]==1) {
					b += 0x7F;
					bb.put((byte) (b - key[keyIdx]));
					pos++;
				}else {
					bb.put((byte) (b - key[keyIdx]));
					pos++;
				}
				decodeStatus[1]=0;
			}
			os.write(bb.array(), 0, pos);
		}
	}
	final public static byte[] decodeBytes(byte[] src,byte[] key){
		int keyIdx = 0;
		int pos=0;
		boolean is0x7F=false;
		ByteBuffer bb = ByteBuffer.allocate(src.length);
		for(int i=0;i<src.length;i++){
			keyIdx=pos%8;
			byte b=src[i];
			if(b==0x7F) {
				is0x7F=true;
				continue;
			}
			if(is0x7F) {
				bb.put((byte) (b + 0x7F - key[keyIdx]));
			}else {
				bb.put((byte) (b - key[keyIdx]));
			}
			pos++;
			is0x7F=false;
		}		
		((Buffer) bb).flip();
		byte[] dst = new byte[bb.limit()];
		bb.get(dst);
		return dst;
	}
}
