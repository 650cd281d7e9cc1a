/*
 * Hashes a string with SHA-256 and writes the 32-byte digest as 64 lowercase hex characters.
 */
package kr.co.lanlalor.comm;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

	/**
	 * Lowercase hex SHA-256 of the UTF-8 text.
	 */
	public static String encrytSHA256(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The 0xff mask turns a byte of -1 into 255, printed as ff, and %02x keeps the
				// leading zero, so 10 becomes 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
