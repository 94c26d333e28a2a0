/*
 * Callbacks for a pattern password: checking a pattern, clearing it, and setting a password.
 */
package com.fenneLin.views;

public interface PasswordCallback {
		
	public void onPasswordCheck(String mPatternPassword);
	public void onPatternCleared();
	public void onPasswordSet(String mPassword);

}
