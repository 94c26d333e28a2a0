package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.free.xsw.reader.R;

import java.time.Duration;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The pattern lock: the start stops at it, a wrong pattern is refused, the right one lets the app on. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {
	private static final String PATTERN = "0,4,8";

	/** Screens left open by earlier tests would make the start take the app for running already. */
	@Before
	public void finishOpenScreens() {
		try {
			for (Iterator<Activity> it = ActivityStack.getActivityIterator(); it.hasNext();)
				it.next().finish();
		} catch (NullPointerException noScreenOpenedYet) {
		}
		Config.PutBoolean("select_user_tags", true);
	}

	private static void setPattern(String pattern) {
		Config.PutString("syspref_usertoken_v4", AppUtils.sha1Hex(pattern));
		Config.PutInt("syspref_usertoken_type", 2);
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void startStopsAtTheLockUntilThePatternIsDrawn() {
		StubServer.start();
		setPattern(PATTERN);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		idle(5);
		Intent lockIntent = shadowOf(splash).getNextStartedActivity();
		assertEquals(SetPasswordActivity.class.getName(), lockIntent.getComponent().getClassName());
		assertNull(shadowOf(splash).getNextStartedActivity());

		SetPasswordActivity lock = Robolectric.buildActivity(SetPasswordActivity.class, lockIntent).setup().get();
		lock.onResult("0,1,2");
		assertFalse(lock.isFinishing());
		lock.onResult(PATTERN);
		assertTrue(lock.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

		shadowOf(splash).receiveResult(lockIntent, Activity.RESULT_OK, null);
		idle(5);
		assertEquals(MainSlidingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewPatternIsKeptOnlyWhenDrawnTwiceTheSame() {
		Config.PutString("syspref_usertoken_v4", "");
		Intent intent = new Intent().putExtra("default_intent_key", 3);
		SetPasswordActivity lock = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
		lock.onResult("0,1,2");
		lock.onResult("0,1,5");
		assertEquals("", Config.GetString("syspref_usertoken_v4", ""));
		lock.onResult("0,1,2");
		assertEquals(AppUtils.sha1Hex("0,1,2"), Config.GetString("syspref_usertoken_v4", ""));
	}

	@Test
	public void theEmergencyCodeClearsAForgottenPatternAndAWrongOneDoesNot() {
		setPattern(PATTERN);
		Config.PutString("syspref_pincode", AppUtils.sha1Hex("1234"));
		Intent intent = new Intent().putExtra("default_intent_key", 0);
		EmergencyLockActivity unlock = Robolectric.buildActivity(EmergencyLockActivity.class, intent).setup().get();
		unlock.pinInput.setText("9999");
		unlock.findViewById(R.id.store_logo_right).performClick();
		assertEquals(AppUtils.sha1Hex(PATTERN), Config.GetString("syspref_usertoken_v4", ""));
		unlock.pinInput.setText("1234");
		unlock.findViewById(R.id.store_logo_right).performClick();
		assertEquals("", Config.GetString("syspref_usertoken_v4", ""));
	}

	@Test
	public void theLockComesBackOnlyAfterTheChosenMinutesInTheBackground() {
		setPattern(PATTERN);
		Config.SystemSec.iBackgroundLock = 2;
		Activity top = Robolectric.buildActivity(AboutiBook.class).setup().get();
		MyApplication.lastBackgroundTime = System.currentTimeMillis() - 60000L;
		MyApplication.getInstance().scheduleBackgroundCheck(false);
		assertNull(shadowOf(top).getNextStartedActivity());
		MyApplication.lastBackgroundTime = System.currentTimeMillis() - 3 * 60000L;
		MyApplication.getInstance().scheduleBackgroundCheck(false);
		assertEquals(SetPasswordActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		MyApplication.lastBackgroundTime = -1L;
	}
}
