/*
 * Provides static helpers for AES-CBC encryption with string IV and key, gzip compression behind a
 * 4-byte length prefix, MD5 and HMAC-SHA256 hex digests, URL encoding, and PKCS#12 keystore use
 * with RSA signing and encryption. Every method is static synchronized, so calls from different
 * threads run one at a time on the class lock. Most failures inside each try are swallowed and
 * returned as a fallback value ("", null or false) instead of an exception. Keystore work starts
 * with readP12File, whose KeyStore feeds getCertificate, getPrivateKey or getPublicKey, and their
 * results feed the signing, verifying and RSA cipher methods.
 */
package com.ixrelor.ipcam.lib.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 암호화 관련 함수들이 포함된 클래스
 */
public class Util_Encrypt {

	// 암호화 관련 함수
	public synchronized static String encryptAES(String iv, String key, String text) {

		// The IV's UTF-8 bytes must be exactly 16 and the key's 16, 24 or 32; any other length
		// makes init throw, and the method returns "".
		try {
			IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
			SecretKeySpec spec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

			cipher.init(Cipher.ENCRYPT_MODE, spec, ivSpec);
			byte[] cipherText = cipher.doFinal(text.getBytes("UTF-8"));

			// Flag 0 is Base64.DEFAULT, so the output may contain line breaks and ends with a
			// newline.
			return Base64.encodeToString(cipherText, 0);
		} catch (Exception e) {
			return "";
		}
	}

	// 암호화 관련 함수
	public synchronized static String decryptAES(String iv, String key, String cipherText) {

		// Returns null on any failure, unlike encryptAES's "", so callers must null-check; a wrong
		// key or IV usually surfaces here as a padding error.
		try {
			IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
			SecretKeySpec spec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

			cipher.init(Cipher.DECRYPT_MODE, spec, ivSpec);
			byte[] plainText = cipher.doFinal(Base64.decode(cipherText.getBytes("UTF-8"), 0));

			return new String(plainText, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}	

	// 압축/해독 관련 함수
	public synchronized static String encodeZip(String data) {
		String result = "";

		try {
			// The prefix is the String's char count as 4 little-endian bytes, e.g. "abc" gives 03
			// 00 00 00; decodeZip skips these bytes without reading them.
			byte[] buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data.length()).array();
			ByteArrayOutputStream os = new ByteArrayOutputStream(data.length());
			GZIPOutputStream gos = new GZIPOutputStream(os);
			gos.write(data.getBytes());
			// Closing the gzip stream writes its trailer, so it must happen before
			// os.toByteArray() or the copied data would be incomplete.
			gos.close();
			os.close();
			byte[] compressed = new byte[4+os.toByteArray().length];
			System.arraycopy(buffer, 0, compressed, 0, 4);
			System.arraycopy(os.toByteArray(), 0, compressed, 4, os.toByteArray().length);
			result = Base64.encodeToString(compressed, 0);
		} catch(Exception e) {
		} 

		return result;
	}

	// 압축/해독 관련 함수
	public synchronized static String decodeZip(String contents) {
		String result = "";
		int bytes;

		try { 
			final byte[] compressed = Base64.decode(contents, 0);
			// Input of 4 bytes or fewer (prefix only or empty) yields ""; bad Base64 or gzip data
			// throws and is caught, also giving "".
			if (compressed.length > 4) {
				GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(compressed, 4, compressed.length - 4));
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				bytes = 0; 
				// Reads one byte at a time until read() returns -1 at end of stream.
				while (bytes != -1) {
					bytes = gzipInputStream.read();
					if (bytes != -1) {
						os.write(bytes);
					}
				}
				gzipInputStream.close();
				os.close();
				result = new String(os.toByteArray(), "UTF-8");
			} else {
				result = "";
			}
		} catch (Exception e) {
		}

		return result;
	}

	// 하위 함수
	public synchronized static String byteToHex(byte[] data) {
		if (data == null || data.length == 0) return "";
		StringBuffer buffer = new StringBuffer(data.length * 2);
		for (int y = 0; y < data.length; y++){
			// Masking with 0xFF maps the signed byte to 0–255, and keeping the last two chars of
			// "0"+hex pads to two lowercase digits: 0x0A gives "0a", -1 gives "0ff" then "ff".
			String in = "0" + Integer.toHexString((int) (data[y] & 0x00FF));
			buffer.append(in.substring(in.length()-2));
		}
		return buffer.toString();
	}

	// MD5 Hex 32
	public synchronized static String encodeMD5Hex(String password) {
		// getBytes runs outside the try, so a null password throws NullPointerException rather
		// than returning ""; on success the 16-byte digest becomes 32 hex chars.
		byte[] defaultBytes = password.getBytes();
		String result = "";

		try{
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(defaultBytes);
			byte [] hash = algorithm.digest();
			result = byteToHex(hash);
		} catch (Exception e){
		}

		return result;
	}

	// HMAC-SHA256 Hex
	public synchronized static String encodeHmacSha256Hex(String data, String key) {
		String result = "";
		try {
			SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
			Mac mac = Mac.getInstance(signingKey.getAlgorithm());
			mac.reset();
			mac.init(signingKey);
			mac.update(data.getBytes());
			byte[] hash = mac.doFinal();
			// The 32-byte MAC becomes 64 lowercase hex chars.
			result = byteToHex(hash);
		} catch (Exception e) {
		}

		return result;
	}

	// url encode
	public synchronized static String urlEncode(String url) {
		String result = "";

		try {
			result = URLEncoder.encode(url, "UTF-8");
			// URLEncoder uses form encoding, where space becomes '+'; a literal '+' in the input
			// was already turned into "%2B", so only spaces are rewritten, e.g. "a b" becomes
			// "a%20b".
			result = result.replace("+", "%20");
		} catch (Exception e) {
		}
		return result;
	}

	// p12키에 쓰이는 공통함수
	public synchronized static KeyStore readP12File(InputStream p12file, String pkpassword) {

		KeyStore keyStore = null;
		try {
			keyStore = KeyStore.getInstance("PKCS12");

			// 키스토어 패스워드 (pkpassword는 사용하지 않음)
			String keyStorePassword = "KEYSTORE_PASSWORD";

			// A wrong store password or malformed stream makes load throw, and null is returned;
			// the stream is not closed here.
			keyStore.load(p12file, keyStorePassword.toCharArray());
		} catch (Exception e) {
			return null;
		}
		return keyStore;
	}

	// p12키에 쓰이는 공통함수
	public synchronized static Certificate getCertificate(KeyStore keystore) {
		Certificate cert = null;
		try {
			Enumeration<String> aliases = keystore.aliases();

			// Later key entries overwrite earlier ones, so with several the last alias enumerated
			// wins; null if no key entry exists.
			while (aliases.hasMoreElements()) {
				String alias = (String) aliases.nextElement();
				if (keystore.isKeyEntry(alias)) {
					cert = keystore.getCertificate(alias);
				}
			}
		} catch (Exception e) {
		}
		return cert;
	}

	// p12키에 쓰이는 공통함수
	public synchronized static Date[] getp12ExpireDate(Certificate cert) {

		Date startDate = null;
		Date endDate = null;
		try {
			// A null or non-X.509 certificate throws and is caught, so the array always has two
			// elements, either of which may be null.
			startDate = ((X509Certificate) cert).getNotBefore();
			endDate = ((X509Certificate) cert).getNotAfter();
		} catch (Exception e) {
		}
		return new Date[] {startDate, endDate};
	}

	// p12서명에 쓰이는 암호화함수 : SHA256
	public synchronized static String getp12Sign(PrivateKey key, String message) {
		String result = "";
		try {
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initSign(key);
			sig.update(message.getBytes());
			// On failure the stack trace is printed and "" is returned.
			result = Base64.encodeToString(sig.sign(), 0);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// p12서명에 쓰이는 암호화함수 : SHA256
	public synchronized static boolean getp12Verify(Certificate cert, String message, String signature) {
		boolean result = false;
		try {
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initVerify(cert);
			sig.update(message.getBytes());
			// Returns false both for a signature that does not match and for any exception, such
			// as malformed Base64.
			result = sig.verify(Base64.decode(signature.getBytes(), 0));	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// p12키에 쓰이는 공통함수
	public synchronized static PrivateKey getPrivateKey(KeyStore keyStore, String pkpassword) {
		PrivateKey pk = null;
		try {
			Enumeration<String> aliases = keyStore.aliases();
			while (aliases.hasMoreElements()) {
				String alias = (String) aliases.nextElement();
				if (keyStore.isKeyEntry(alias)) {
					// pkpassword unlocks the key entry itself, separate from the store password
					// used in readP12File; with several key entries the last one wins.
					pk = (PrivateKey) keyStore.getKey(alias, pkpassword.toCharArray());
				}
			}
		} catch (Exception e) {
		}
		return pk;
	}

	// p12키에 쓰이는 공통함수
	public synchronized static PublicKey getPublicKey(KeyStore keyStore) {
		PublicKey pk = null;
		try {
			Enumeration<String> aliases = keyStore.aliases();
			while (aliases.hasMoreElements()) {
				String alias = (String) aliases.nextElement();
				if (keyStore.isKeyEntry(alias)) {
					pk = keyStore.getCertificate(alias).getPublicKey();
				}
			}
		} catch (Exception e) {
		}
		return pk;
	}

	// 암호화
	public synchronized static String encodeByPublicKey(PublicKey p, String data) {
		String result = "";
		try {
			// With PKCS#1 padding the UTF-8 input may be at most the key size in bytes minus 11,
			// e.g. 245 bytes for a 2048-bit key; longer input throws and "" is returned.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, p);
			byte[] cipherData = cipher.doFinal(data.getBytes("UTF-8"));
			result = new String(Base64.encode(cipherData, 0));
		} catch (Exception e) {
		}
		return result;
	}

	// 해독
	public synchronized static String deCodeByPrivateKey(PrivateKey p, String data) {
		String result = "";
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, p);
			byte[] baData = cipher.doFinal(Base64.decode(data.getBytes("UTF-8"), 0));
			result = new String(baData);
		} catch (Exception e) {
		}
		return result;
	}
}
