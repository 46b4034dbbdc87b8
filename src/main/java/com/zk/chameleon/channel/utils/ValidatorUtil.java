/*
 * Static checks for account inputs such as phone numbers, emails, user names, ten-digit one-click
 * names, passwords, SMS codes and ID numbers, each returning a boolean, plus masking of phone
 * numbers. validatUserNameType chains the phone, email, custom and one-click checks in that order
 * and returns the first matching type constant, or INVALID_NAME. Some checks use precompiled
 * static patterns, others compile or match a pattern per call.
 */
package com.zk.chameleon.channel.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utils for account validation
 * 
 */
public class ValidatorUtil {
	
	/**
	 * Two lookaheads reject names made only of digits or only of letters, so a match is 6 to 12
	 * letters and digits with at least one of each.
	 */
	private final static String regexCustomName = "^(?!\\d+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$";
	public final static int INVALID_NAME = -1;
	public final static int PHONE_NUMBER = 1;
	public final static int EMAIL = 2;
	public final static int CUSTOM_NAME = 3;
	public final static int ONE_CLICK = 4;
	private final static String emailRegex = "^([a-zA-Z0-9]*[-_\\.]?[a-zA-Z0-9]+)*@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,4})$";//邮箱正则表达式
	private static final Pattern phoneNumPattern = Pattern.compile("^((13[0-9])|(15[^4, 0-9])|(18[0,5-9]))[0-9]{8}$");
	private static final Pattern emailPattern = Pattern.compile(emailRegex);
	private static final Pattern customPattern = Pattern.compile(regexCustomName);

	/**
	 * @param ticket 身份证号码
	 * @return boolean
	 */
	public static boolean isIDCard(String ticket) {
		// Matches either 15 digits, or 17 digits followed by a digit or an uppercase X.
		String regExp ="(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
		return Pattern.matches(regExp, ticket);
	}

	/**
	 * 简单判断是否包含空格
	 */
	public static boolean isNotContainSpace(String spage) {
		Pattern pattern = Pattern.compile("^[^\\s]+$");
		Matcher matcher = pattern.matcher(spage);
		return matcher.matches();
	}

	/**
	 * 验证用户名类型
	 * 
	 * @param userName
	 * @return int 类型
	 */
	public static int validatUserNameType(String userName) {
		// Order decides overlaps: "1381234567" fails the phone check (10 characters), the email
		// check (no @) and the custom check (starts with a digit), so it returns ONE_CLICK.
		if (validatePhoneNum(userName)) {
			return PHONE_NUMBER;
		} else if (validateEmail(userName)) {
			return EMAIL;
		} else if (validateCustomUserName(userName)) {
			return CUSTOM_NAME;
		} else if(validateOneClickName(userName)) {
			return ONE_CLICK;
		}
		return INVALID_NAME;
	}
	
	/**
	 * 验证自定义用户名：6-12位字母与数字的组合，以字母开头
	 * @param userName
	 * @return boolean
	 */
	public static boolean validateCustomUserName(String userName) {
		if (userName == null) {
			return false;
		}
		int length = userName.length();
		if (length < 6 || length > 12) {
			return false;
		}
		// With customPattern this requires a leading letter and at least one digit, so "abc123"
		// passes and "abcdef" fails.
		if (Pattern.matches("[a-zA-Z]", userName.substring(0, 1))) {
			return customPattern.matcher(userName).matches();
		}
		return false;
	}

	/**
	 * 验证 email 格式
	 * 
	 * @param email
	 * @return ture if email pattern, else false
	 */
	public static boolean validateEmail(String email) {
		if(email == null) {
			return false;
		}
		// Strings without an @ return false before the full email pattern runs.
		if (Pattern.matches(".*@.*", email) == false) {
			return false;
		}
		boolean isEmail = emailPattern.matcher(email).matches();
		LogUtil.d("validateEmail: " + email + ", is " + isEmail);
		return isEmail;
	}
	
	public static boolean validateOneClickName(String userName) {
		if (userName.length() != 10) {
			return false;
		}
		try {
			// Only the parse matters: non-numeric text throws NumberFormatException, which is
			// caught below and yields false.
			long userId = Long.parseLong(userName);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("validateOneClickName: " + userName + ", is not a valid one_click_user name");
			return false;
		}
		return true;
	}

	/**
	 * 验证密码长度（6位）
	 * 
	 * @param userPassword
	 * @return true if password length >=6, else false
	 */
	public static boolean validatePassword(String userPassword) {
		if (userPassword == null) {
			return false;
		}
		return userPassword.length() >= 6;
	}

	/**
	 * 验证手机号合法性（以1开头的11位数字）
	 * 
	 * @param phoneNum
	 * @return ture if phone number, else false
	 */
	public static boolean validatePhoneNum(String phoneNum) {
		if ((phoneNum == null) || (phoneNum.length() != 11)) {
					return false;
				}
		
		try {
			int begin = Integer.valueOf(phoneNum.substring(0, 1));
			LogUtil.d("begin: " + begin);
			if (begin != 1) { //第一位是否是数字1
				return false;
			}
			// Parsing all 11 characters catches non-numeric text after the leading 1;
			// "1381234567a" throws and returns false.
			long phoneNumber = Long.parseLong(phoneNum);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("validatePhoneNum: " + phoneNum + ", is not number");
			return false;
		}
		return true;
	}

	/**
	 * 验证验证码格式，六位数字
	 * 
	 * @param smsCode
	 * @return ture if smsCode, else false
	 */
	public static boolean validateSMSCode(String smsCode) {
		// Null, empty or whitespace-only codes are rejected before the six-digit pattern runs.
		if (smsCode == null || smsCode.isEmpty() || smsCode.trim().isEmpty()) {
			return false;
		}
		Pattern smsCodePattern = Pattern.compile("^([0-9]{6})$");
		return smsCodePattern.matcher(smsCode).matches();
	}
	
	/**
	 * 验证用户名（6-32位字母或数字）
	 * @param userName
	 * @return
	 */
	public static boolean validateUserName(String userName){
		return Pattern.matches("[0-9a-zA-Z]{6,32}", userName);
	}
	//隐藏手机号中间号码
	public static String ellipsesTel(String tel) {
		String s="";
		if(!TextUtils.isEmpty(tel)){
			if(tel.length()>7){
				// Keeps the first three and last four characters: "13812345678" becomes
				// "138****5678"; null, empty or strings of seven characters or fewer return an
				// empty string.
				s=tel.substring(0, 3)+"****"+tel.substring(tel.length()-4,tel.length());
			}
		}
		return s;
	}

}
