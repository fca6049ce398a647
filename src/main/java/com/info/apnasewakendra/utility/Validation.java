/*
 * Static checks of user-entered text against fixed regular expressions, plus a leading-digit test
 * for phone numbers. Each call recompiles its pattern and stores both the pattern and the matcher
 * in shared static fields.
 */
package com.info.apnasewakendra.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validation {

	private static Pattern pattern;
	private static Matcher match;

	/**
	 * Allows no whitespace anywhere and 6 to 15 characters: "abc123" passes, "abc 123" fails on
	 * the space, and "abc12" fails on length.
	 */
	private static String passwordPattern = "((?=\\S+$).{6,15})";
	private static String phonePattern = "^+[0-9]{10}$";
	private static String pinPattern = "^+[0-9]{6}$";
	private static String amountPattern = "^+[0-9]+$";
	private static String emailPattern = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,4}$";

	public static boolean isValidPassword(String password) {
		pattern = Pattern.compile(passwordPattern);
		match = pattern.matcher(password);
		return match.matches();

	}

	public static boolean isValidPhoneNumber(String phone) {
		pattern = Pattern.compile(phonePattern);
		match = pattern.matcher(phone);
		return match.matches();

	}

	public static boolean isValidEmail(String emailAddress) {
		pattern = Pattern.compile(emailPattern);
		match = pattern.matcher(emailAddress);
		return match.matches();
	}

	public static boolean isNumber(String text) {
		pattern = Pattern.compile(amountPattern);
		match = pattern.matcher(text);
		return match.matches();
	}

	public static boolean validPinCode(String pinCode) {
		pattern = Pattern.compile(pinPattern);
		match = pattern.matcher(pinCode);
		return match.matches();
	}

	/**
	 * Returns true only if the text starts with 9, 8 or 7; an empty string gives false.
	 */
	public static boolean startCheck(String phone) {
		return phone.startsWith("9") || phone.startsWith("8") || phone.startsWith("7");
	}
}
