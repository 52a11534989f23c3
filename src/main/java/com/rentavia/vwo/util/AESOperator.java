package com.rentavia.vwo.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts passwords before they are sent to the server.
 * Scheme: AES/CBC/PKCS5Padding. The key is the UTF-8 bytes of Constats.AES_KEY, zero-padded or cut
 * to 16 bytes (AES-128), and the same 16 bytes are the IV. The cipher text travels as Base64
 * (Base64Util, NO_WRAP). The same text always gives the same cipher text.
 * The stand-in server decrypts with decrypt().
 */
public class AESOperator {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static AESOperator instance;

	private final SecretKeySpec keySpec;
	private final IvParameterSpec ivSpec;

	private AESOperator() {
		byte[] key = Arrays.copyOf(Constats.AES_KEY.getBytes(StandardCharsets.UTF_8), 16);
		keySpec = new SecretKeySpec(key, "AES");
		ivSpec = new IvParameterSpec(key);
	}

	public static synchronized AESOperator getInstance() {
		if (instance == null) {
			instance = new AESOperator();
		}
		return instance;
	}

	/** Plain text to Base64 cipher text. */
	public String encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			return Base64Util.getBase64(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Base64 cipher text from encrypt() back to the plain text. */
	public String decrypt(String cipherText) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			return new String(cipher.doFinal(Base64Util.decodeBase64(cipherText)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
