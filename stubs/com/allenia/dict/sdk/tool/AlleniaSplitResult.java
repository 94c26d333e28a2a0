// Stand-in for the dictionary SDK's word split result (com.allenia.dict.sdk.tool.AlleniaSplitResult).
package com.allenia.dict.sdk.tool;

public class AlleniaSplitResult
{
	/** The word found, and where it stands in the text: [start, end). */
	public String key;
	public int start;
	public int end;
	/** Other candidate words, one a line. */
	public String relatedKeys;
	/** How common the word is in the dictionary; higher is more common. */
	public int weight;
}
