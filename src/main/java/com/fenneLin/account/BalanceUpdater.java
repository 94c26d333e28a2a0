package com.fenneLin.account;

import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.bookstore.BookStoreRequester;

/** Brings the balance that the main screen shows up to date after the account's money changed. */
public final class BalanceUpdater {

	private static long lastChange;

	/**
	 * A payment made at time changed the balance: the main screen, when it runs, asks the server
	 * for the user's info again. A payment older than one already handled asks nothing.
	 */
	public static synchronized void update(long time) {
		// A time of 0 skips the age check and sets lastChange back to 0. An equal time passes, so
		// repeating the latest payment asks again.
		if (time != 0 && time < lastChange)
			return;
		lastChange = time;
		MainSlidingActivity main = MainSlidingActivity.getInstance();
		if (main != null)
			BookStoreRequester.getInstance().requestUserInfo(main);
	}
}
