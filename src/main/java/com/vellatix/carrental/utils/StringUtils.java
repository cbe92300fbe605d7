package com.vellatix.carrental.utils;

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

	public static boolean IsNullOrEmpty(String value) {
		return value == null || value.equals("");
	}
}
