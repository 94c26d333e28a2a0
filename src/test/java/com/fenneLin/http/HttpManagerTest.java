package com.fenneLin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void aFailedRequestReachesItsCallbackWithTheStatusOrTheError() throws Exception {
		StubServer.start();
		// The server answers but the path is unknown, so the HTTP status comes back as the code.
		Object[] notFound = complete(7, "http://api.reader.example/no/such/call");
		assertEquals(7, notFound[0]);
		assertEquals(404, notFound[1]);

		// the server gone, the setting still points here: the connection is refused
		StubServer.stop();
		Object[] refused = complete(8, "http://api.reader.example/user/info");
		assertEquals(8, refused[0]);
		// With no response at all, the code is -1000 and the result is the exception itself.
		assertEquals(-1000, refused[1]);
		assertTrue(String.valueOf(refused[2]), refused[2] instanceof java.net.ConnectException);
	}

	/** Queues the request with a callback and waits for onComplete: its id, code and result. */
	static Object[] complete(int id, String url) throws Exception {
		final Object[] done = new Object[3];
		HttpRequest req = new HttpRequest(id, url, new HttpCallback() {
			@Override
			public void onComplete(int reqType, int retCode, Object retObj, Object extra) {
				done[0] = reqType;
				done[1] = retCode;
				done[2] = retObj;
			}

			@Override
			public void onUpdate(int reqType, int dlReaded, int dlTotal, Object extra) {
			}
		});
		HttpManager.getInstance().queueTask(req, false);
		// Up to 250 tries of 20 ms, about 5 s; on timeout the array stays partly null and the
		// caller's asserts fail.
		for (int i = 0; i < 250 && done[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done;
	}
}
