package com.fenneLin.entity;

/** The signed-in user of the sync server, as UserManager keeps it in the settings. */
public class User {
	/** The id of no user. */
	public static final long NO_LOGIN = -1L;

	/**
	 * Starts as NO_LOGIN, so a new User reads as signed out until setUserId is called. gender is 0
	 * until it is set.
	 */
	private long userId = NO_LOGIN;
	private String userName;
	private String passWord;
	private String portrait;
	private String nickName;
	private int gender;
	private String sessionKey;
	private String imei;
	private String provider;
	private String cookie;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
}
