package com.quamevo.app.android.mandaring.uitl;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES for the ids and amounts the older protocols send: DESede/CBC/PKCS5Padding over UTF-8,
 * then Base64 without line breaks. The key and IV are set by the server; the ones below are
 * placeholders that the stand-in server shares.
 */
public class DES3Utils {

	/** 24-byte key (placeholder shared with the stand-in server). */
	public static final String SECRET_KEY = "mandaring3des0placeholdr";
	/** 8-byte IV (placeholder shared with the stand-in server). */
	public static final String IV = "01234567";

	private static final String ALGORITHM = "DESede/CBC/PKCS5Padding";
	private static final String ENCODING = "UTF-8";

	public static String encode(String plainText) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(IV.getBytes(ENCODING)));
		byte[] encrypted = cipher.doFinal(plainText.getBytes(ENCODING));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	public static String decode(String encryptText) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(IV.getBytes(ENCODING)));
		byte[] decrypted = cipher.doFinal(Base64.decode(encryptText, Base64.NO_WRAP));
		return new String(decrypted, ENCODING);
	}

	private static SecretKey key() throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(ENCODING));
		return SecretKeyFactory.getInstance("desede").generateSecret(spec);
	}
}
