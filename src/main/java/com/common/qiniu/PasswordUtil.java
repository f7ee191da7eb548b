package com.common.qiniu;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密服务器下发的加密串：AES/ECB/PKCS5Padding, the AES key is the 16 bytes of MD5(key in UTF-8),
 * the text is Base64 (NO_WRAP) of the ciphertext of UTF-8 text.
 */
public class PasswordUtil {

	/**
	 * @return the plain text, or "" when it cannot be decrypted
	 */
	public static String decrypt(String u, String key) {
		if (u == null || u.length() == 0 || key == null) {
			return "";
		}
		try {
			byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
			byte[] plain = cipher.doFinal(Base64.decode(u, Base64.NO_WRAP));
			return new String(plain, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
