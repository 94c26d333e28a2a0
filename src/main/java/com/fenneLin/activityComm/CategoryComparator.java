/*
 * Orders map entries by their Double values, largest first, by comparing the second entry's value
 * against the first's; the stored history is never read.
 */
package com.fenneLin.activityComm;

import java.util.Comparator;
import java.util.Map;

final class CategoryComparator implements Comparator
	{
		final MyReadHistory history;
		CategoryComparator(MyReadHistory myreadhistory)
			{
				history = myreadhistory;
			}

		@Override
		public final int compare(Object obj, Object obj1)
			{
				Map.Entry o1 = (Map.Entry)obj;
				Map.Entry o2 = (Map.Entry)obj1;
				return ((Double) o2.getValue()).compareTo((Double) o1.getValue());
			}
	}
