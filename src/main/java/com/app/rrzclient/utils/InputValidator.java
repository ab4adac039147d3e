/*
 * Every public check hands its value to matches(), which turns null away and then requires the
 * whole string to fit one precompiled pattern. Because Matcher.matches() covers the full input,
 * the patterns need no start or end anchors.
 */
package com.app.rrzclient.utils;

import java.util.regex.Pattern;

/**
 * Format checks for the values typed into the forms. A null value never passes.
 */
public class InputValidator {

	/** 中国大陆手机号：11位，1开头，第二位3-9 */
	private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
	/**
	 * The local part allows word characters, dots, plus and minus. It is followed by domain labels
	 * of letters, digits and hyphens and a last label of at least two letters.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	/** 18位身份证号，末位可为X */
	private static final Pattern ID_NUMBER = Pattern.compile("\\d{17}[\\dXx]");
	/** 银行卡号：16-19位数字 */
	private static final Pattern BANK_CARD = Pattern.compile("\\d{16,19}");
	/** 律师执业证号：17位数字 */
	private static final Pattern LAWYER_NUMBER = Pattern.compile("\\d{17}");
	/** 姓名或单位名称：2-30个汉字、字母，可含间隔号、括号和空格 */
	private static final Pattern NAME = Pattern
			.compile("[\\u3400-\\u4dbf\\u4e00-\\u9fffA-Za-z\\u00b7\\u2022.()（） ]{2,30}");
	/** 登录密码：6-16位字母或数字 */
	private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9]{6,16}");
	/** 支付密码：6位数字 */
	private static final Pattern PAY_PASSWORD = Pattern.compile("\\d{6}");
	/** 金额：非负数，最多两位小数 */
	private static final Pattern AMOUNT = Pattern.compile("(0|[1-9]\\d{0,11})(\\.\\d{1,2})?");
	/** 百分比：1-100的整数 */
	private static final Pattern PERCENT = Pattern.compile("100|[1-9]\\d?");
	/**
	 * Text made of Chinese characters, letters, digits, white space and common Chinese and
	 * English punctuation. Emoji and other symbols (including < > \ ` ^ | { } ~ $) are special
	 * characters and fail. Empty text passes.
	 */
	private static final Pattern TEXT = Pattern
			.compile("[\\u3400-\\u4dbf\\u4e00-\\u9fff\\u3000-\\u303f\\uff00-\\uffef\\u2010-\\u2027\\u00b7"
					+ "A-Za-z0-9\\s!\"#%&'()*+,\\-./:;=?@\\[\\]_]*");

	/**
	 * The null test comes first, so no Matcher is built for null.
	 */
	private static boolean matches(Pattern pattern, String value) {
		return value != null && pattern.matcher(value).matches();
	}

	public static boolean isValidPhone(String value) {
		return matches(PHONE, value);
	}

	public static boolean isValidEmail(String value) {
		return matches(EMAIL, value);
	}

	/**
	 * Only the shape is checked: 17 digits and then a digit, X or x.
	 */
	public static boolean isValidIdNumber(String value) {
		return matches(ID_NUMBER, value);
	}

	/**
	 * Digits only, so a number typed with spaces fails.
	 */
	public static boolean isBankCard(String value) {
		return matches(BANK_CARD, value);
	}

	public static boolean isValidLawyerNumber(String value) {
		return matches(LAWYER_NUMBER, value);
	}

	public static boolean isValidName(String value) {
		return matches(NAME, value);
	}

	/**
	 * Letters alone or digits alone also pass, as long as the length is 6 to 16.
	 */
	public static boolean isValidPassword(String value) {
		return matches(PASSWORD, value);
	}

	public static boolean isValidPayPassword(String value) {
		return matches(PAY_PASSWORD, value);
	}

	/**
	 * For example "0.5" and "12.30" pass, while "01", "1.234" and "-1" fail. The integer part has
	 * at most 12 digits.
	 */
	public static boolean isValidAmount(String value) {
		return matches(AMOUNT, value);
	}

	/**
	 * "100" and "7" pass; "0", "05" and "101" fail.
	 */
	public static boolean isValidPercent(String value) {
		return matches(PERCENT, value);
	}

	/**
	 * The pattern uses *, so an empty string passes and only null fails.
	 */
	public static boolean isValidText(String value) {
		return matches(TEXT, value);
	}
}
