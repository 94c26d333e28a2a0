// Stand-in for the Weibo SDK's access token (obfuscated com.sina.weibo.sdk.a.a_2).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken
{
	private String uid = "";
	private String token = "";
	/** When the token runs out, in milliseconds since the epoch. */
	private long expiresTime;

	/** Reads a sign-in result: uid, access_token and expires_in (seconds from now). */
	public static Oauth2AccessToken parseAccessToken(Bundle values)
	{
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		if (values != null)
		{
			accessToken.setUid(values.getString("uid", ""));
			accessToken.setToken(values.getString("access_token", ""));
			String expiresIn = values.getString("expires_in");
			try
			{
				if (!TextUtils.isEmpty(expiresIn))
					accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
			}
			catch (NumberFormatException e)
			{
				accessToken.setExpiresTime(0);
			}
		}
		return accessToken;
	}

	/** A token is usable while it is set and has not run out. */
	public boolean isSessionValid()
	{
		return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public long getExpiresTime()
	{
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime)
	{
		this.expiresTime = expiresTime;
	}
}
