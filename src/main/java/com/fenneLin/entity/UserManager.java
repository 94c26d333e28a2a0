/*
 * Stores the signed-in user in Config under nine infor_syn_*_v2 keys, rebuilds a User from them,
 * and removes them all in clearUser. persist and createUserFromLocal must use the same keys, and
 * clearUser must list every one.
 */
package com.fenneLin.entity;

import com.fenneLin.util.StringUtils;

import com.fenneLin.config.Config;
import com.fenneLin.util.DeviceInfo;

public class UserManager {

	/**
	 * Removes every key that persist writes.
	 */
	public static void clearUser(){
		Config.RemoveString(new String[]{"infor_syn_userName_v2","infor_syn_userId_v2",
        "infor_syn_password_v2","infor_syn_userheader_v2",
        "infor_syn_nickname_v2","infor_syn_gender_v2",
        "infor_syn_auth_token_v2","infor_syn_provider_v2",
        "infor_syn_cookie_v2"});
	}
	
	public static User createUserFromLocal(){
		// Missing keys give empty strings, a user id of User.NO_LOGIN and gender 2; the IMEI is
		// read from the device, not from Config.
		User r = new User();
		r.setUserName(Config.GetString("infor_syn_userName_v2",""));
		r.setUserId(Config.GetLong("infor_syn_userId_v2",User.NO_LOGIN));
		r.setPassWord(Config.GetString("infor_syn_password_v2",""));
		r.setPortrait(Config.GetString("infor_syn_userheader_v2",""));
		r.setNickName(Config.GetString("infor_syn_nickname_v2",""));
		r.setGender(Config.GetInt("infor_syn_gender_v2",2));
		r.setSessionKey(Config.GetString("infor_syn_auth_token_v2",""));
		r.setImei(DeviceInfo.getImei());
		r.setProvider(Config.GetString("infor_syn_provider_v2",""));
		r.setCookie(Config.GetString("infor_syn_cookie_v2",""));
		return r;
	}

	public static void persist(User user) {
		if(user==null)return;
		// Strings are written only when non-empty, so an empty field keeps the previously stored
		// value, while user id and gender are always written. The IMEI is never stored.
		String userName = user.getUserName();
	    if(!StringUtils.isEmpty(userName)){
	    	Config.PutString("infor_syn_userName_v2",userName);
	    }
	    String pwd = user.getPassWord();
	    if(!StringUtils.isEmpty(pwd)){
	    	Config.PutString("infor_syn_password_v2",pwd);
	    }
	    Config.PutLong("infor_syn_userId_v2",user.getUserId());
	    String portrait = user.getPortrait();
	    if(StringUtils.isNotEmpty(portrait)){
	    	Config.PutString("infor_syn_userheader_v2",portrait);
	    }
	    String nickName = user.getNickName();
	    if(StringUtils.isNotEmpty(nickName)){
	    	Config.PutString("infor_syn_nickname_v2",nickName);
	    }
	    Config.PutInt("infor_syn_gender_v2",user.getGender());
	    String sessionKey = user.getSessionKey();
	    if(StringUtils.isNotEmpty(sessionKey)){
	    	Config.PutString("infor_syn_auth_token_v2",sessionKey);
	    }
	    String provider = user.getProvider();
	    if(StringUtils.isNotEmpty(provider)){
	    	Config.PutString("infor_syn_provider_v2",provider);
	    }
	    String cookie = user.getCookie();
	    if(StringUtils.isNotEmpty(cookie)){
	    	Config.PutString("infor_syn_cookie_v2",cookie);
	    }
	}
}
