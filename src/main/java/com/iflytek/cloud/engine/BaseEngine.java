/*
 * Holds an engine's parameters and picks which engine kind serves a request. It decides from the
 * global SpeechManager setting, whether the MSC library is loaded, the engine_type parameter and
 * whether the given module is available. All parameters live in one ParamStore: setParams replaces
 * it wholesale and setParam edits it key by key. resolveType reads engine_type through getParam,
 * so parameters must be set before resolving.
 */
package com.iflytek.cloud.engine;

import android.text.TextUtils;

import com.iflytek.cloud.SpeechManager;
import com.iflytek.cloud.param.ParamStore;
import com.iflytek.msc.MSC;
import com.iflytek.speech.ISpeechModule;

/**
 * 引擎基类，管理引擎参数。
 */
public abstract class BaseEngine
{
	/**
	 * 参数存储对象。
	 */
	protected ParamStore params = new ParamStore();

	/**
	 * 根据全局设置和参数选择引擎类型。
	 */
	protected final EngineType resolveType(final String pid, ISpeechModule engine)
	{
		// MSC is the default whenever no rule below selects PLUS.
		EngineType type = EngineType.MSC;
		SpeechManager manager = SpeechManager.getInstance();
		if (manager == null)
		{
			type = EngineType.MSC;
		}
		else if (manager.getEngineType() != EngineType.AUTO)
		{
			// An explicit global choice other than AUTO overrides every parameter.
			type = manager.getEngineType();
		}
		else
		{
			// 是否加载了MSC库
			if (!MSC.isLoaded())
				type = EngineType.PLUS;
			else
			{
				// 获取引擎类型
				String engineType = getParam("engine_type");
				if ("local".equals(engineType))
					type = EngineType.PLUS;
				else if ("mix".equals(engineType))
				{
					// Example: engine_type "mix" with an available module gives PLUS, while a null
					// or unavailable module gives MSC.
					if (engine != null && engine.isAvailable())
						type = EngineType.PLUS;
					else
						type = EngineType.MSC;
				}
				else if ("tts".equals(pid))
				{
					// For pid "tts", the same availability test applies even without engine_type.
					// Any other pid falls to MSC.
					if (engine != null && engine.isAvailable())
						type = EngineType.PLUS;
					else
						type = EngineType.MSC;
				}
				else
					type = EngineType.MSC;
			}
		}
		return type;
	}

	/**
	 * 获取参数。
	 * 
	 * @param key
	 *            参数键。
	 * @return 参数值。
	 */
	public String getParam(String key)
	{
		String value = null;
		// The special key "params" returns the whole store as text instead of a single entry.
		if ("params".equals(key))
			value = params.toString();
		else
			value = params.getString(key);
		return value;
	}

	/**
	 * 批量设置参数。
	 * 
	 * @param params
	 *            参数集合，保存其副本。
	 * @return 总是true。
	 */
	public final boolean setParams(ParamStore params)
	{
		// Replaces the store rather than merging, so keys set earlier are discarded.
		this.params = params.copy();
		return true;
	}

	/**
	 * 设置参数。
	 * 
	 * @param key
	 *            参数键。
	 * @param value
	 *            参数值。
	 * @return true成功，false失败。
	 */
	public boolean setParam(String key, String value)
	{
		boolean ret = true;
		// An empty or null key changes nothing and reports false.
		if (TextUtils.isEmpty(key))
		{
			ret = false;
		}
		else if (key.equals("params"))
		{
			// For "params", an empty value clears every entry, and otherwise the text is merged
			// into the store.
			if (TextUtils.isEmpty(value))
				params.clear();
			else
				params.merge(value);
		}
		else
		{
			// An empty value deletes the key and returns remove's result; a non-empty value is
			// stored and reports true.
			if (TextUtils.isEmpty(value))
				ret = params.remove(key);
			else
				params.put(key, value);
		}
		return ret;
	}

}
