package com.fenneLin.views;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fenneLin.adapter.NumberWheelAdapter;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void outOfRangeItemsWrapOnlyOnACyclicWheelAndChangesAreReportedOnce() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		// Items run from 0 to 23, so 24 and -1 both lie outside the range.
		wheel.setAdapter(new NumberWheelAdapter(23, "%1$02d"));
		final List<int[]> changes = new ArrayList<int[]>();
		wheel.addChangeListener(new OnRangeChangeListener() {
			@Override
			public void onRangeChanged(int oldValue, int newValue) {
				changes.add(new int[] { oldValue, newValue });
			}
		});

		wheel.setCurrentItem(8);
		// The same item again reports nothing, and 24 is ignored on a plain wheel, so only 0 to 8
		// is counted.
		wheel.setCurrentItem(8);
		wheel.setCurrentItem(24);
		assertEquals(8, wheel.getCurrentItem());
		assertEquals(1, changes.size());

		wheel.setCyclic();
		wheel.setCurrentItem(24);
		assertEquals(0, wheel.getCurrentItem());
		wheel.setCurrentItem(-1);
		assertEquals(23, wheel.getCurrentItem());
		// The three changes are 0 to 8, 8 to 0, and 0 to 23.
		assertEquals(3, changes.size());
		assertEquals(0, changes.get(2)[0]);
		assertEquals(23, changes.get(2)[1]);
	}
}
