/*
 * Encrypts strings to lowercase hex and decrypts that hex back, using AES in ECB mode with PKCS5
 * padding and one static key shared by both methods.
 */
package com.quavenia.anfang.net;

import org.apache.commons.codec.binary.Hex;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
	
	/**
	 * The key bytes come from the platform default charset, and AES accepts only 16, 24 or 32 of
	 * them; any other length makes init throw, so both methods fall back to their failure result.
	 */
	private static SecretKeySpec secretKey = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
	
	/**
	 * Padding rounds the input up to whole 16-byte blocks, so 5 bytes of text become 16 bytes and
	 * 32 hex characters. Any failure, including null input, yields "".
	 */
	public static String encrypt(String plainText) {
		try {
			// 创建密码器
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// 初始化为加密模式的密码器
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			// 加密
			byte[] encryptedBytes = cipher.doFinal(plainText.getBytes());
			// 将加密后的字节编码成字符串
			return Hex.encodeHexString(encryptedBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Odd-length or non-hex input, a different key or bad padding is printed and yields null, not
	 * the "" that encrypt returns.
	 */
	public static String decrypt(String encryptedHex) {
		try {
			// 创建密码器
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// 初始化为解密模式的密码器
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			// 将加密并编码后的内容解码成字节数组
			byte[] encryptedBytes = Hex.decodeHex(encryptedHex);
			// 解密
			byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
			return new String(decryptedBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
