package com.fenneLin.pagination;

/**
 * Whether the reader's store account has signed in during this run.
 */
public final class UserSession {
	private static UserSession instance;
	private boolean loggedIn;

	public static UserSession getInstance() {
		if (instance == null)
			instance = new UserSession();
		return instance;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
}
