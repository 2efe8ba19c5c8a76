/*
 * Encrypts and decrypts short strings with AES in CBC mode under one 128-bit key, made on first
 * use and kept Base64-encoded in the private SIMPLE_CRYPTO preferences. Encrypt puts a fresh
 * random 16-byte IV in front of the ciphertext and Base64-encodes the pair. Decrypt splits them
 * back apart, so it can only read text that Encrypt produced under the same stored key.
 */
package com.ats.etrackcertified.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ats.etrackcertified.ETrackCertifiedApplication;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of the stored password (Driver.EncryptedPassword): AES/CBC with a random key
 * made once and kept in the app's private preferences, a fresh IV before each ciphertext, Base64 text.
 */
public class SimpleCrypto {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/**
	 * Synchronized so that two first calls cannot each make and store a different key. Once the
	 * key is stored, every later call returns it. If the preferences are cleared, a new key is
	 * made and older ciphertexts cannot be recovered with it.
	 */
	private static synchronized SecretKeySpec key() throws Exception {
		SharedPreferences prefs = ETrackCertifiedApplication.baseContext.getSharedPreferences("SIMPLE_CRYPTO", Context.MODE_PRIVATE);
		String stored = prefs.getString("Key", null);
		if (stored == null) {
			byte[] random = new byte[16];
			new SecureRandom().nextBytes(random);
			stored = Base64.encodeToString(random, Base64.NO_WRAP);
			prefs.edit().putString("Key", stored).commit();
		}
		return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
	}

	public static String Encrypt(String cleartext) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(cleartext.getBytes(StandardCharsets.UTF_8));
		// The layout is the IV followed by the ciphertext. For a 5-byte password, PKCS5 padding
		// gives 16 cipher bytes, so 32 bytes in all and 44 Base64 characters.
		byte[] ivAndEncrypted = Arrays.copyOf(iv, iv.length + encrypted.length);
		System.arraycopy(encrypted, 0, ivAndEncrypted, iv.length, encrypted.length);
		return Base64.encodeToString(ivAndEncrypted, Base64.NO_WRAP);
	}

	public static String Decrypt(String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		byte[] ivAndEncrypted = Base64.decode(encrypted, Base64.NO_WRAP);
		// The first 16 decoded bytes are the IV and the rest is the ciphertext. Input that decodes
		// to fewer than 16 bytes makes this line throw.
		cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(ivAndEncrypted, 0, 16));
		byte[] decrypted = cipher.doFinal(ivAndEncrypted, 16, ivAndEncrypted.length - 16);
		return new String(decrypted, StandardCharsets.UTF_8);
	}
}
