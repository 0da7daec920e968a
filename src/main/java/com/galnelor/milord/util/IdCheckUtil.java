package com.galnelor.milord.util;

import java.util.Calendar;

/**
 * Checks an 18-character PRC resident ID number. Shows nothing itself.
 */
public class IdCheckUtil {

	// ISO 7064 MOD 11-2 的加权因子和校验码
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CHARS = "10X98765432";

	/**
	 * True when the number has 17 digits and a check character (digit or X/x), a province code,
	 * a real birth date from 1900 to today and the right check character.
	 */
	public static boolean IDCardValidate(String id) {
		if (id == null || id.length() != 18) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			char c = id.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
			sum += (c - '0') * WEIGHTS[i];
		}
		// 地区码：省份 11–65，台湾 71，香港 81，澳门 82
		int province = Integer.parseInt(id.substring(0, 2));
		if (!((province >= 11 && province <= 65) || province == 71 || province == 81 || province == 82)) {
			return false;
		}
		if (!validBirthday(Integer.parseInt(id.substring(6, 10)), Integer.parseInt(id.substring(10, 12)),
				Integer.parseInt(id.substring(12, 14)))) {
			return false;
		}
		return Character.toUpperCase(id.charAt(17)) == CHECK_CHARS.charAt(sum % 11);
	}

	private static boolean validBirthday(int year, int month, int day) {
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar birthday = Calendar.getInstance();
		birthday.clear();
		birthday.set(year, month - 1, 1);
		if (day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		birthday.set(Calendar.DAY_OF_MONTH, day);
		// 出生日期不能晚于今天
		return !birthday.after(Calendar.getInstance());
	}
}
