/*
 * Carries one download's metadata and moves it to and from JsonObject2 in two layouts, each built
 * on the TaskRecord base encoding: an execute-list layout and a history-list layout. The execute
 * layout keeps the size under totalSize plus a requestid, while the history layout keeps it under
 * res_size with no request id. Decoding the execute layout also recomputes downloadedSize from the
 * partial file on disk and sets state to 3; neither layout writes downloadedSize or state.
 * Equality looks only at name and totalSize.
 */
package com.fenneLin.activityComm;

import com.fenneLin.download2.TaskRecord;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;

public final class DownloadRecord extends TaskRecord
{
	public String name;
	public int resType;
	public int requestId;
	public String fullPath;
	public long totalSize;
	public long downloadedSize;
	public int recordId;
	public String url;
	public String hash;
	public int state;
	public String thumb;
	public int extraValue;
	public int extraValue2;
	/**
	 * Neither encoder here writes this field, so it does not survive a JSON round trip.
	 */
	public HttpRequest request;
	@Override
	public final void deCodeExcuteList(JsonObject2 jobj)
	{
		// The base fields are decoded first, even when jobj is null.
		super.deCodeExcuteList(jobj);
		try 
		{
			if(jobj!=null)
			{
				fullPath = jobj.getString("res_full_path");
				totalSize = jobj.getLong("totalSize");
				name = jobj.getString("res_name");
				thumb = jobj.getString("thumb");
				resType = jobj.getInt("res_type");
				url = jobj.getString("url");
				extraValue = jobj.getInt("extra_value");
				// Falls back to extraValue when absent: extra_value 7 with no extra_value2 leaves
				// both fields at 7.
				extraValue2 = jobj.optInt("extra_value2",extraValue);
				requestId = jobj.getInt("requestid");
				// recordId falls back to requestId when id is absent.
				recordId = jobj.optInt("id",requestId);
				hash = jobj.optString("hash");
				// Downloaded bytes come from the size of the file at fullPath plus .tmp, not from
				// the JSON.
				downloadedSize = FileUtils.getFileSize(fullPath+".tmp");
				state = 3;
			}
		} catch (JsonException e) 
		{
			// A throwing getter stops decoding there: fields assigned before it hold new values,
			// and later ones keep their previous values.
			e.printStackTrace();
		}
	}
	@Override
	public final void deCodeHistorList(JsonObject2 jobj)
	{
		super.deCodeHistorList(jobj);
		try 
		{
			if(jobj!=null)
			{
				fullPath = jobj.getString("res_full_path");
				name = jobj.getString("res_name");
				resType = jobj.getInt("res_type");
				thumb = jobj.getString("thumb");
				url = jobj.getString("url");
				recordId = jobj.getIntValue("id");
				hash = jobj.optString("hash");
				totalSize = jobj.getLong("res_size");
				extraValue = jobj.getInt("extra_value");
				extraValue2 = jobj.optInt("extra_value2",extraValue);
			}
		} catch (JsonException e) 
		{
			e.printStackTrace();
		}
		
	}
	@Override
	public final JsonObject2 enCodeExcuteList()
	{
		JsonObject2 jobj = super.enCodeExcuteList();
		try 
		{
			jobj.put("res_full_path", (Object) fullPath);
			jobj.put("totalSize", totalSize);
			jobj.put("res_name", (Object) name);
			jobj.put("res_type", resType);
			jobj.put("url", (Object) url);
			jobj.put("thumb", (Object) thumb);
			jobj.put("extra_value", extraValue);
			jobj.put("extra_value2", extraValue2);
			jobj.put("requestid", requestId);
			jobj.put("id", recordId);
			jobj.put("hash", (Object) hash);
		} catch (JsonException e) 
		{
			e.printStackTrace();
		}
		return jobj;
	}
	@Override
	public final JsonObject2 enCodeHistoryList()
	{
		JsonObject2 jobj = super.enCodeHistoryList();
		try 
		{
			jobj.put("res_full_path", (Object) fullPath);
			jobj.put("res_name", (Object) name);
			jobj.put("res_type", resType);
			jobj.put("res_size", totalSize);
			jobj.put("thumb", (Object) thumb);
			jobj.put("url", (Object) url);
			jobj.put("id", recordId);
			jobj.put("hash", (Object) hash);
			jobj.put("extra_value", extraValue);
			jobj.put("extra_value2", extraValue2);
		} catch (JsonException e) 
		{
			e.printStackTrace();
		}
		return jobj;
	}
	@Override
	public final boolean equals(Object arg0) 
	{
		if(arg0 instanceof DownloadRecord)
		{
			DownloadRecord task = (DownloadRecord) arg0;
			return task.name.equals(name) && task.totalSize == totalSize; 
		}
		return false;
	}
}
