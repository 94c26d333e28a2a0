package com.iflytek.cloud.engine;

/**
 * AUTO defers the choice to resolveType at call time.
 */
public enum EngineType {
	MSC, 	// 使用msc引擎
	PLUS,  	// 使用plus引擎
	AUTO,	// 智能选择
}
