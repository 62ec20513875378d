/*
 * Computes the MD5 of a string's UTF-8 bytes as 32 lowercase hex characters; a null string throws
 * NullPointerException.
 */
package com.zenranex.comm.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/** 字符串 UTF-8 字节的 MD5，十六进制 */
	public static String getMd5(String src) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(32);
			for (byte b : digest) {
				// %02x on a byte gives two digits even when the byte is negative (for example, -1
				// gives ff), so 16 bytes always yield 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
