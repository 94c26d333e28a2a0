// Stand-in for the dictionary SDK's candidate order (com.allenia.dict.sdk.tool.ResultComparator): longer words first, then more common, then earlier.
package com.allenia.dict.sdk.tool;

import java.util.Comparator;

final class ResultComparator implements Comparator<AlleniaSplitResult>
{
	@Override
	public int compare(AlleniaSplitResult a, AlleniaSplitResult b)
	{
		if (a.key.length() != b.key.length())
			return b.key.length() - a.key.length();
		if (a.weight != b.weight)
			return b.weight > a.weight ? 1 : -1;
		return a.start - b.start;
	}
}
