/*
 * Tracks one download's key, status, error code, progress, size, position, name, path, timing,
 * last access and order, with no download started at first (startTime and id are -1).
 */
package com.fenneLin.pagination;

public final class DownloadState {
	public String key = null;
	public int status = 0;
	public int errorCode = 0;
	public double progress = 0;
	public int size = 0;
	public int position = 0;
	public String name;
	public String path;

	public boolean finished = false;
	public long startTime = -1, id = -1;

	public long lastAccess = 0;
	public int order = -1;

	public DownloadState() {
		this((byte) 0);
	}

	/**
	 * The public constructor delegates here; the byte argument is not used.
	 */
	private DownloadState(final byte ignored) {}

	/**
	 * Copies all thirteen fields, so afterwards this instance matches state field by field.
	 */
	public final void copyFrom(final DownloadState state) {
		id = state.id;
		startTime = state.startTime;
		key = state.key;
		status = state.status;
		errorCode = state.errorCode;
		progress = state.progress;
		position = state.position;
		name = state.name;
		path = state.path;
		size = state.size;
		finished = state.finished;
		lastAccess = state.lastAccess;
		order = state.order;
	}
}
