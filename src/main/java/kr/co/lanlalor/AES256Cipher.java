/*
 * Encrypts and decrypts strings with AES in CBC mode, turning ciphertext into Base64 text and
 * back. Each static method builds a fresh Cipher through getCipher, which derives the key from
 * GlobalData.CRYPT_KEY on every call. No cipher state is shared between calls, and a change to
 * that field takes effect on the next call.
 */
package kr.co.lanlalor;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

import kr.co.lanlalor.comm.GlobalData;

/**
 * AES-256 (CBC, PKCS5 padding) of a string as Base64 text. The key is GlobalData.CRYPT_KEY padded
 * with zero bytes or cut to 32 bytes; the IV is the key's first 16 bytes.
 */
public class AES256Cipher {

	private static AES256Cipher instance;

	public static AES256Cipher getInstance() {
		if (instance == null) {
			instance = new AES256Cipher();
		}
		return instance;
	}

	private static Cipher getCipher(int mode) throws Exception {
		byte[] key = new byte[32];
		byte[] b = GlobalData.CRYPT_KEY.getBytes("UTF-8");

		int len = b.length;
		// Clamping len keeps arraycopy inside the 32-byte array; a 40-byte key string copies only
		// its first 32 bytes.
		if (len > key.length) {
			len = key.length;
		}
		System.arraycopy(b, 0, key, 0, len);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
		return cipher;
	}

	public static String AES_Encode(String str) throws Exception {
		byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes("UTF-8"));
		return new String(Base64.encodeBase64(encrypted));
	}

	public static String AES_Decode(String str) throws Exception {
		// A wrong key, or input that is not a whole number of 16-byte blocks, makes doFinal throw,
		// and the exception reaches the caller.
		byte[] decrypted = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decodeBase64(str.getBytes("UTF-8")));
		return new String(decrypted, "UTF-8");
	}
}
