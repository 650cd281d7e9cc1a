/*
 * Encrypts UTF-8 text with AES and returns Base64 text. getAESKey builds a key from a fixed string
 * for encAES, and encrypt takes its key and IV from the caller and uses CBC with PKCS5 padding.
 */
package kr.co.lanlalor.comm;

import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class CryptLib {
	public static Key getAESKey() throws Exception {
		byte[] key = new byte[16];

		String keyStr = "YOUR_AES_KEY_HERE";
		byte[] b = keyStr.getBytes("UTF-8");
		
		int len = b.length;
		// Bytes past the sixteenth are dropped and shorter input leaves the rest of the array
		// zero, so the key is always 128 bits.
		if (len > key.length) {
			len = key.length;
		}
		System.arraycopy(b, 0, key, 0, len);
		Key keySpec = new SecretKeySpec(key, "AES");
		
		return keySpec;
	}
 
	public String encrypt(String str, String key, String iv) throws Exception {
		// The key is padded with zero bytes or cut to 16 bytes, as in getAESKey.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The IV string must encode to exactly 16 UTF-8 bytes, the AES block size, or init throws.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
		return new String(Base64.encodeBase64(cipher.doFinal(str.getBytes("UTF-8"))));
	}
	
    public static String encAES(String data) throws Exception{
        Key keySpec = getAESKey();
        
        // A bare "AES" transformation leaves mode and padding to the provider's default instead of
        // naming them as encrypt does.
        Cipher cipher = Cipher.getInstance("AES");
        
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
        String enStr = new String(Base64.encodeBase64(encrypted));

        return enStr;
    }	
}
