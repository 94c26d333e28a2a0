// Stand-in for iFlytek's engine settings holder (com.iflytek.cloud.SpeechManager): which engine mode SpeechUtility was created with.
package com.iflytek.cloud;

import com.iflytek.cloud.engine.EngineType;
import com.iflytek.cloud.param.ParamStore;

public final class SpeechManager
{
	private static SpeechManager instance;

	private final EngineType engineType;

	private SpeechManager(EngineType engineType)
	{
		this.engineType = engineType;
	}

	/** Set up from SpeechUtility's parameters: engine_mode is msc, plus or auto (the default). */
	static synchronized SpeechManager init(ParamStore params)
	{
		String mode = params.getString("engine_mode");
		EngineType type = EngineType.AUTO;
		if ("msc".equalsIgnoreCase(mode))
			type = EngineType.MSC;
		else if ("plus".equalsIgnoreCase(mode))
			type = EngineType.PLUS;
		instance = new SpeechManager(type);
		return instance;
	}

	/** Null until SpeechUtility has been created. */
	public static synchronized SpeechManager getInstance()
	{
		return instance;
	}

	public EngineType getEngineType()
	{
		return engineType;
	}
}
