/*
 * Provides string helpers: an MD5 hex digest, a null-or-empty test and a join with a comma
 * separator.
 */
package name.belvilia.andutil.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

	/**
	 * Upper-case digits only, so index 10 maps to 'A' and the digest never holds lower case.
	 */
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/** Separator that join puts between its parts. */
	public static final String JOIN_SEPARATOR = ", ";

	/**
	 * MD5 of the string's UTF-8 bytes as 32 upper-case hex digits, the form IgnorableExceptions
	 * lists its hashes in.
	 */
	public static String getMD5Hash(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// The mask drops the sign bits Java adds to a negative byte: for 0xAB (-85), -85
				// >> 4 is -6, and & 0xf gives 10, 'A'; the next line gives 11, 'B'.
				sb.append(HEX_DIGITS[(b >> 4) & 0xf]);
				sb.append(HEX_DIGITS[b & 0xf]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these branches only satisfy the
			// checked exceptions.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean isEmpty(String s) {
		// True for null as well as for ""; a string of whitespace alone counts as not empty.
		return s == null || s.length() == 0;
	}

	/**
	 * Joins the parts in order, separated by {@link #JOIN_SEPARATOR}; a null part shows as "null".
	 */
	public static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(JOIN_SEPARATOR);
			}
			// No parts give ""; join("a", null) gives "a, null".
			sb.append(parts[i]);
		}
		return sb.toString();
	}
}
