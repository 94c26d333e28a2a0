package com.free.xsw.reader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void resourcesResolve() {
        assertEquals("com.free.xsw.reader", RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(R.id.BooksLV, R.id.BooksLV);
        RuntimeEnvironment.getApplication().getResources().getColor(R.color.TitleColor_night);
    }
}
