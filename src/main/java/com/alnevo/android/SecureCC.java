package com.alnevo.android;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SecureCC
 * Keeps a value encrypted in the default preferences: AES with the SHA-256 of the key, as
 * Base64 text of the random IV followed by the cipher text
 */
public class SecureCC {

	private static Cipher cipher(String key, int mode, byte[] iv) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(hash, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	/**
	 * Stores the value encrypted under name; a null value stores null.
	 */
	public static void secureSet(String key, String name, String value, Context context) {
		String secure = null;
		try {
			if (value != null) {
				byte[] iv = new byte[16];
				new SecureRandom().nextBytes(iv);
				byte[] encrypted = cipher(key, Cipher.ENCRYPT_MODE, iv).doFinal(value.getBytes("UTF-8"));
				byte[] stored = new byte[iv.length + encrypted.length];
				System.arraycopy(iv, 0, stored, 0, iv.length);
				System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
				secure = Base64.encodeToString(stored, Base64.NO_WRAP);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(name, secure).commit();
	}

	/**
	 * Gives the clear text, or null when nothing is stored or it does not decrypt.
	 */
	public static String secureGet(String key, String name, Context context) {
		try {
			byte[] stored = Base64.decode(PreferenceManager.getDefaultSharedPreferences(context).getString(name, null), Base64.NO_WRAP);
			byte[] iv = new byte[16];
			System.arraycopy(stored, 0, iv, 0, iv.length);
			return new String(cipher(key, Cipher.DECRYPT_MODE, iv).doFinal(stored, iv.length, stored.length - iv.length), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
