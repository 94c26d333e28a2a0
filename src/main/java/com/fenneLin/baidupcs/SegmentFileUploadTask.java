package com.fenneLin.baidupcs;

import com.fenneLin.http.HttpRequest;

import java.util.List;

/**
 * A file uploaded in blocks: what has been sent so far (offset and the blocks' MD5s) stays on the
 * task, so an interrupted upload resumes where it stopped.
 */
public class SegmentFileUploadTask {
	/** The file and how far its upload has come. */
	public static class SegmentFile {
		/**
		 * The offset and md5List are all a resume needs, so they must change together as blocks
		 * are sent.
		 */
		public String localFilePath;
		public String remoteFilePath;
		public boolean isOverWrite;
		public long offset;
		public List<String> md5List;
	}

	public final SegmentFile file = new SegmentFile();
	/** The request that sends the blocks; cancelling it stops the upload. */
	public HttpRequest vRequest;
	/** Retries left for a failed block. */
	public int tryCount = 3;

	/**
	 * A new task starts at offset 0 with md5List null.
	 */
	public SegmentFileUploadTask(String localFilePath, String remoteFilePath, boolean overWrite) {
		file.localFilePath = localFilePath;
		file.remoteFilePath = remoteFilePath;
		file.isOverWrite = overWrite;
	}
}
