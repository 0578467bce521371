/*
 * Encrypts and decrypts with the platform's RC4 stream cipher. Both directions run the same steps
 * with a new Cipher per call, so each call starts the key stream from its beginning.
 */
package com.garretor.security.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.garretor.security.IDecrypt;
import com.garretor.security.IEncrypt;
import com.garretor.security.exception.DecryptException;
import com.garretor.security.exception.EncryptException;

/**
 * RC4 流加密（javax.crypto "RC4"，与 com.garretor.encrypt.RC4Helper 相同）。
 * 输出与输入等长；RC4 不带校验，错误密钥解密得到的是不同的字节而不是异常。
 */
public class RC4Cryptographer implements IEncrypt, IDecrypt {

	@Override
	public byte[] encrypt(byte[] data, byte[] key) throws EncryptException {
		if (data == null || key == null) {
			throw new EncryptException("data or key is null");
		}
		try {
			return run(Cipher.ENCRYPT_MODE, data, key);
		} catch (Exception e) {
			throw new EncryptException("RC4 encrypt failed: " + e.getMessage(), e);
		}
	}

	@Override
	public byte[] decrypt(byte[] data, byte[] key) throws DecryptException {
		if (data == null || key == null) {
			throw new DecryptException("data or key is null");
		}
		try {
			return run(Cipher.DECRYPT_MODE, data, key);
		} catch (Exception e) {
			throw new DecryptException("RC4 decrypt failed: " + e.getMessage(), e);
		}
	}

	private static byte[] run(int mode, byte[] data, byte[] key) throws Exception {
		// Throws if no installed provider offers RC4. Like every other failure, the caller wraps
		// it as an Encrypt or Decrypt exception.
		Cipher cipher = Cipher.getInstance("RC4");
		cipher.init(mode, new SecretKeySpec(key, "RC4"));
		return cipher.doFinal(data);
	}
}
