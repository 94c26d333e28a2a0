/*
 * Pairs a TaskRecord with the codes TransferManager uses to type, persist and match it;
 * toJsonObject writes only these header fields, and the manager adds the encoded record itself.
 */
package com.fenneLin.download2;

import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;

public final class TransferTask {
	public int id;
	public int resType;
	public int type;
	public int taskType;//DOWNLOAD_RES_TASK or DOWNLOAD_BOOK_TASK,etc;
	public Object data;
	public boolean cancelled = false;
	/**
	 * When false, addTask keeps the task out of the saved list.
	 */
	public boolean persistent = true;
	public TaskRecord task;
	public TransferTask() {}
	public TransferTask(int type, int taskType, int resType, TaskRecord task) {
		this.type = type;
		this.taskType = taskType;
		this.resType = resType;
		this.task = task;
	}
	public final JsonObject2 toJsonObject() {
		JsonObject2 object = new JsonObject2();
		try {
			object.put("id", id);
			object.put("taskType", taskType);
			object.put("res_type", resType);
			object.put("type", type);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return object;
	}
	/**
	 * Equal tasks share type, taskType and an equal record, so addTask's duplicate check and list
	 * removal depend on the record's equals; id is ignored.
	 */
	@Override
	public final boolean equals(Object other) {
		if (other != null && other instanceof TransferTask) {
			TransferTask tmpTask = (TransferTask) other;
			boolean cmpType = type == tmpTask.type;
			boolean cmpTaskType = taskType == tmpTask.taskType;
			boolean cmpTaskObject = task.equals(tmpTask.task);
			return cmpType && cmpTaskType && cmpTaskObject;
		} else {
			return false;
		}
	}
}
