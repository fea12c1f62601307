/*
 * Hashes the UTF-8 bytes with MD5 and returns 32 lowercase hex characters, two per byte, or null
 * after printing the error.
 */
package com.brivafen.mobile.libs.utils;

import java.security.MessageDigest;

public class MD5Util {

	/** 32位小写MD5 */
	public static String MD5(String s) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
