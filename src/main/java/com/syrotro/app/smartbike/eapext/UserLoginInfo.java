/*
 * Keeps one saved user name and login password in the private SharedPreferences file
 * "smartbike.login.info", opened from the EAP context on first use and then cached in a static
 * field. Reads return null whenever StringUtils.isEmpty flags the stored pair, which canAutoLogin
 * turns into false, and saves of a pair it flags are ignored. EAPManager.eap must be set before
 * any static method is called.
 */
package com.syrotro.app.smartbike.eapext;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrotro.eap.EAPManager;
import com.syrotro.eap.util.StringUtils;

public class UserLoginInfo {
	private String userName;
	private String loginpwd;
	private static SharedPreferences loginInfo;
	
	private UserLoginInfo(String userName, String loginpwd) {
		this.userName = userName;
		this.loginpwd = loginpwd;
	}
	
	public String getUserName(){
		return userName;
	}
	
	public String getLoginpwd(){
		return loginpwd;
	}
	
	public static boolean  canAutoLogin(){
		return getUserLoginInfo() != null;
	}
	
	public static UserLoginInfo getUserLoginInfo() {
		intInfo();
		String userName = loginInfo.getString("userName", "");
		String loginpwd = loginInfo.getString("loginpwd", "");
		// Missing keys read as the empty default, so a cleared file is judged by the same isEmpty
		// check as stored values.
		return StringUtils.isEmpty(userName,loginpwd) ? null : new UserLoginInfo(userName,loginpwd);
	}
	
	public static void changePwd(String newLoginPwd){
		UserLoginInfo userInfo = getUserLoginInfo();
		if(userInfo != null){
			// Keeps the saved user name and replaces only the password; with no usable saved pair
			// nothing is written.
			saveUserLoginInfo(userInfo.getUserName(),newLoginPwd);
		}
	}

	public static void saveUserLoginInfo(String userName, String loginpwd) {
		if (!StringUtils.isEmpty(userName, loginpwd)) {
			intInfo();
			SharedPreferences.Editor editor = loginInfo.edit();
			editor.putString("userName", userName);
			editor.putString("loginpwd", loginpwd);
			editor.commit();
		}
	}
	
	public static void clearUserLoginInfo(){
		intInfo();
		SharedPreferences.Editor editor = loginInfo.edit();
		// clear removes both keys, so later reads fall back to the empty defaults.
		editor.clear();
		editor.commit();
	}

	private static void intInfo() {
		// The first call opens the file, and every later call reuses the cached instance.
		if (loginInfo == null) {
			loginInfo = EAPManager.eap.getContext().getSharedPreferences("smartbike.login.info",
					Context.MODE_PRIVATE);
		}
	}

	public boolean passwdMath(String pwd) {
		// A null stored password never matches, and a null pwd never matches a stored one.
		return loginpwd != null && loginpwd.equals(pwd);
	}
}
