package com.ats.etrackcertified.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of the stored password (Driver.EncryptedPassword): AES/CBC with a key derived
 * from the application ID, Base64 text.
 */
public class SimpleCrypto {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static SecretKeySpec key() throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("com.ats.etrackcertified".getBytes(StandardCharsets.UTF_8));
		// SHA-256 gives 32 bytes, and only the first 16 are used, making an AES-128 key.
		return new SecretKeySpec(digest, 0, 16, "AES");
	}

	private static IvParameterSpec iv() throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest("EncryptedPassword".getBytes(StandardCharsets.UTF_8));
		// The 16-byte MD5 digest matches the 16-byte AES block that CBC needs as its IV.
		return new IvParameterSpec(digest);
	}

	/**
	 * Key and IV are the same on every call. Changing either input string makes all stored
	 * passwords undecryptable.
	 */
	public static String Encrypt(String cleartext) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(), iv());
		byte[] encrypted = cipher.doFinal(cleartext.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	public static String Decrypt(String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key(), iv());
		// Throws on bad Base64 or bad padding, for example with text not produced by Encrypt.
		byte[] decrypted = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
		return new String(decrypted, StandardCharsets.UTF_8);
	}
}
