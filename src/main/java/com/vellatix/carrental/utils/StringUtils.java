package com.vellatix.carrental.utils;

import java.math.BigDecimal;

public class StringUtils {
	/**
	 * Returns 0 for null, empty, non-numeric or out-of-range input, so 0 cannot tell these apart.
	 * "-5" gives -5, " 5" gives 0.
	 */
	public static int safeString2Int(String val) {
		int out = 0;
		if (val == null || val.isEmpty())
			return out;
		try {
			out = Integer.valueOf(val);
		} catch (Exception ex) {
		}
		return out;
	}

	/**
	 * Yuan as typed, with at most two decimal places, in hundredths: "300.50" gives 30050. Other
	 * text (no number, more decimal places, negative, too large for an int) gives a value below 0.
	 */
	public static int safeString2Cents(String val) {
		try {
			return new BigDecimal(val).movePointRight(2).intValueExact();
		} catch (Exception ex) {
			return -1;
		}
	}

	public static boolean IsNullOrEmpty(String value) {
		return value == null || value.equals("");
	}
}
