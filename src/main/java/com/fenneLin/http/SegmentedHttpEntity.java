/*
 * HTTP request body built from an ordered list of segments, either byte arrays (type 1) or input
 * streams (type 2), which are written in insertion order. writeTo sends upload progress as
 * HttpManager message 2, carrying the shared ProgressCounter and the request, which is held only
 * weakly. Each stream is read once and closed, which is why the entity reports itself as not
 * repeatable.
 */
package com.fenneLin.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.AbstractHttpEntity;

public final class SegmentedHttpEntity extends AbstractHttpEntity {
	private List<EntitySegment> segments;
	private ProgressCounter counter;
	/**
	 * Held weakly so the body does not keep the request alive.
	 */
	private WeakReference<HttpRequest> listener;
	
	public SegmentedHttpEntity()
	{
		segments = new LinkedList<EntitySegment>();
		counter = new ProgressCounter();		
	}
	
	/**
	 * Only positive values are taken; this lets a resumed upload count from the bytes already
	 * sent.
	 */
	public void setTransferred(long alreadyTransfered) {
		if (alreadyTransfered > 0)
			counter.transferred = alreadyTransfered;
	}
	
	public void setRequestListener(HttpRequest req)
	{
		listener = new WeakReference<HttpRequest>(req);
	}
	
	// segment type 2: input stream
	public void addStream(InputStream inputstream, int streamSize)
	{		
		if (inputstream != null) {
			EntitySegment segment = new EntitySegment(this, 2);
			segment.source = inputstream;
			segment.length = streamSize;
			segments.add(segment);
		}
	}
	
	/**
	 * Adds no segment: it points the first stream segment at the file, starting at offset and
	 * limited to size. If there is no stream segment, nothing changes.
	 */
	public void addFile(String filepath, long offset, int size)
	{
		for (EntitySegment segment : segments) {
			if (segment.type == 2) {
				try {
					InputStream is = new FileInputStream(filepath);
					((FileInputStream)is).getChannel().position(offset);
					segment.source = is;
					segment.length = size;					
				} catch (IOException e) {
					e.printStackTrace();
				}				
				break;
			}
		}
	}
	
	// segment type 1: byte array
	public void addBytes(byte[] bytes)
	{
		if (bytes != null) {
			EntitySegment segment = new EntitySegment(this, 1);
			segment.source = bytes;
			// -1 means the whole array.
			segment.length = -1;
			segments.add(segment);
		}
	}
	
	public void setTotal(long total)
	{
		counter.total = total;
	}

	/**
	 * Copies the entire body into memory. Streams with a negative length are read to the end;
	 * others up to their length.
	 */
	public InputStream getContent() throws IOException, IllegalStateException {
		final ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		for (int i =0; i < segments.size(); i++)
		{
			EntitySegment segment = segments.get(i);
			if (segment.type == 1) {
				outstream.write((byte[])segment.source, 0, segment.length > 0 ? segment.length : ((byte[])segment.source).length);
			}else if (segment.type == 2) {
				InputStream instream = (InputStream) segment.source;
				byte[] tmp = new byte[2048];
				int l;
				if (segment.length < 0) {
			        while ((l = instream.read(tmp)) != -1) {
			            outstream.write(tmp, 0, l);
			        }
				}
				else
				{
					long remain = segment.length;
					// Each read is capped by what remains: a length of 5000 reads 2048, 2048, then
					// 904.
					while(remain > 0 && (l = instream.read(tmp, 0, (int) Math.min(2048, remain))) != -1)
					{
						outstream.write(tmp, 0, l);
						remain -= l;
					}
				}
			}
		}
				
		return new ByteArrayInputStream(outstream.toByteArray());
	}

	public long getContentLength() {
		int length = 0;
		for (int i = 0; i < segments.size(); i++) 
		{
			EntitySegment segment = segments.get(i);
			// Byte segments with length -1 count their array length.
			if (segment.length < 0 && segment.type == 1) {
				length += ((byte[])segment.source).length;
			}else {
				length += segment.length;
			}
		}
		return length;
	}

	@Override
	public boolean isRepeatable() {
        return false;	
	}

	@Override
    public boolean isStreaming() {
        return false;
    }

	public void writeTo(OutputStream outstream) throws IOException {
		if (outstream == null) {
    	    throw new IllegalArgumentException("Output stream may not be null");
    	}
		
	    for (int i = 0; i < segments.size(); i++) 
	    {
	    	EntitySegment segment = segments.get(i);
	    	if (segment.type == 1)
	        {
	    		outstream.write((byte[])segment.source, 0, segment.length > 0 ? segment.length : ((byte[])segment.source).length);
	        }else if(segment.type == 2)
	        {
	            InputStream instream = (InputStream) segment.source;
	            int l;

	            if (instream != null) {
	            	byte[] tmp = new byte[2048];
	            	// An unknown-length stream is drained and its size recorded in segment.length;
	            	// no progress is reported for it.
	            	if (segment.length < 0) {
	            		segment.length = 0;
			            while ((l = instream.read(tmp)) != -1) {
			                outstream.write(tmp, 0, l);
			                segment.length += l;
			            }
	            	}
	            	else
	            	{
	            		long remain = segment.length;
	            		// Each chunk adds to transferred and, while the request is still alive,
	            		// posts a progress message.
	            		while (remain > 0) {
	            			if ((l = instream.read(tmp, 0, (int) Math.min(tmp.length, remain))) != -1) {
	            				outstream.write(tmp, 0, l);
	            				counter.transferred += l;
	            				if (listener.get() != null) {
	            					Object obj[] = new Object[2];
	            					obj[0] = counter;
	            					obj[1] = listener.get();
						            HttpManager.getInstance().sendMessage(2, obj);
	            				}
		            		}else {
		            			// A stream that ends early simply stops this segment.
		            			break;
							}
	            			remain -= l;
	            		}
	            	}
	            	
		            instream.close();
	            }
	        }
	    }
	 
	    outstream.flush();
	}
}
