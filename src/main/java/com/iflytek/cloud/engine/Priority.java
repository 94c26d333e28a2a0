package com.iflytek.cloud.engine;

/**
 * Order of constants runs from highest to lowest, so ordinal comparisons depend on it.
 */
public enum Priority
{
	max,	// 最高优先级
	normal, // 正常优先级
	min		// 最低优先级
}
