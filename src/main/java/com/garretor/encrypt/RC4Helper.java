/*
 * Wraps an input stream so that reading it yields RC4-encrypted or RC4-decrypted bytes, using a
 * fresh cipher keyed from the given bytes on every call.
 */
package com.garretor.encrypt;

import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class RC4Helper {
	public static InputStream encryptRC4(InputStream txt, byte[] key)
			throws Exception {
		Cipher cipher = Cipher.getInstance("RC4");
		SecretKeySpec skeySpec = new SecretKeySpec(key, "RC4");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		// Nothing is transformed until the caller reads, and closing the returned stream also
		// closes txt.
		return new CipherInputStream(txt, cipher);
	}

	public static InputStream decryptRC4(InputStream txt, byte[] key)
			throws Exception {
		// RC4 is a stream cipher, so this path differs from encryptRC4 only in the mode flag; a
		// stream encrypted with a key decrypts with that same key from its first byte.
		Cipher cipher = Cipher.getInstance("RC4");
		SecretKeySpec skeySpec = new SecretKeySpec(key, "RC4");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return new CipherInputStream(txt, cipher);
	}
}
