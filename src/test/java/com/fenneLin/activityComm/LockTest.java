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
	/**
	 * Cell indices joined by commas. Only its SHA-1 hex is stored.
	 */
	private static final String PATTERN = "0,4,8";

	/** Screens left open by earlier tests would make the start take the app for running already. */
	@Before
	public void finishOpenScreens() {
		try {
			// getActivityIterator throws NullPointerException when no screen has been opened yet.
			// That is taken as nothing to finish.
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

	/** The pattern goes with the test: later tests' starts would stop at it. */
	@After
	public void tearDown() {
		UserRoute.closeAll();
		StubServer.stop();
		Config.PutString("syspref_usertoken_v4", "");
	}

	/** The personal centre's 私密阅读 (the software lock), with this pattern set once the app runs. */
	private static SetPasswordActivity openPrivateReading(String pattern) throws Exception {
		StubServer.start();
		// The pattern is cleared before the app starts, so the start does not stop at the lock. It
		// is only set afterwards.
		Config.PutString("syspref_usertoken_v4", "");
		MainSlidingActivity main = UserRoute.centre();
		if (pattern != null)
			setPattern(pattern);
		UserRoute.centreItem(main, "私密阅读");
		return UserRoute.next(SetPasswordActivity.class);
	}

	@Test
	public void startStopsAtTheLockUntilThePatternIsDrawn() {
		StubServer.start();
		setPattern(PATTERN);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Five seconds let the splash's delayed start run.
		idle(5);
		Intent lockIntent = shadowOf(splash).getNextStartedActivity();
		assertEquals(SetPasswordActivity.class.getName(), lockIntent.getComponent().getClassName());
		// Exactly one start: the main screen is not started next to the lock.
		assertNull(shadowOf(splash).getNextStartedActivity());

		SetPasswordActivity lock = Robolectric.buildActivity(SetPasswordActivity.class, lockIntent).setup().get();
		// A wrong pattern leaves the lock open.
		lock.onResult("0,1,2");
		assertFalse(lock.isFinishing());
		lock.onResult(PATTERN);
		assertTrue(lock.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

		// The lock's OK is handed back to the splash, which then goes on to the main screen.
		shadowOf(splash).receiveResult(lockIntent, Activity.RESULT_OK, null);
		idle(5);
		assertEquals(MainSlidingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewPatternIsKeptOnlyWhenDrawnTwiceTheSame() throws Exception {
		SetPasswordActivity lock = openPrivateReading(null);
		lock.onResult("0,1,2");
		lock.onResult("0,1,5");
		assertEquals("", Config.GetString("syspref_usertoken_v4", ""));
		// The third draw is matched against the first, so a mismatched second draw does not reset
		// the first.
		lock.onResult("0,1,2");
		assertEquals(AppUtils.sha1Hex("0,1,2"), Config.GetString("syspref_usertoken_v4", ""));
	}

	@Test
	public void theEmergencyCodeClearsAForgottenPatternAndAWrongOneDoesNot() throws Exception {
		Config.PutString("syspref_pincode", AppUtils.sha1Hex("1234"));
		// the lock asks for the pattern first; its link is for a forgotten one
		UserRoute.tap(openPrivateReading(PATTERN).findViewById(R.id.action_btn));
		EmergencyLockActivity unlock = UserRoute.next(EmergencyLockActivity.class);
		assertEquals("", unlock.digitBox1.getText().toString());
		unlock.pinInput.setText("9999");
		// A wrong code leaves the stored pattern hash as it was.
		unlock.findViewById(R.id.store_logo_right).performClick();
		assertEquals(AppUtils.sha1Hex(PATTERN), Config.GetString("syspref_usertoken_v4", ""));
		unlock.pinInput.setText("1234");
		unlock.findViewById(R.id.store_logo_right).performClick();
		assertEquals("", Config.GetString("syspref_usertoken_v4", ""));
	}

	@Test
	public void theLockComesBackOnlyAfterTheChosenMinutesInTheBackground() throws Exception {
		// the lock's settings open after the pattern; the background list's third row is 2 minutes
		openPrivateReading(PATTERN).onResult(PATTERN);
		LockSetting setting = UserRoute.next(LockSetting.class);
		setting.backgroundLockListener.onIndexChanged(setting.backgroundLockSetup, 2);
		// One minute in the background, under the 2 chosen, starts nothing.
		MyApplication.lastBackgroundTime = System.currentTimeMillis() - 60000L;
		MyApplication.getInstance().scheduleBackgroundCheck(false);
		assertNull(shadowOf(setting).getNextStartedActivity());
		// Three minutes, past the 2, brings the lock back.
		MyApplication.lastBackgroundTime = System.currentTimeMillis() - 3 * 60000L;
		MyApplication.getInstance().scheduleBackgroundCheck(false);
		assertEquals(SetPasswordActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		// Set back to -1 so later tests' checks don't see a background time.
		MyApplication.lastBackgroundTime = -1L;
	}
}
