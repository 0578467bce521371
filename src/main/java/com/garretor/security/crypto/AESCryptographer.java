package com.garretor.security.crypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.garretor.security.IDecrypt;
import com.garretor.security.IEncrypt;
import com.garretor.security.exception.DecryptException;
import com.garretor.security.exception.EncryptException;

/**
 * AES/CBC/PKCS5Padding（javax.crypto）。密钥须为 16、24 或 32 字节。
 * 每次加密取随机 16 字节 IV，输出为 IV + 密文；解密从输入前 16 字节取回 IV。
 */
public class AESCryptographer implements IEncrypt, IDecrypt {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	@Override
	public byte[] encrypt(byte[] data, byte[] key) throws EncryptException {
		if (data == null || key == null) {
			throw new EncryptException("data or key is null");
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
					new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(data);
			byte[] out = new byte[IV_LENGTH + body.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(body, 0, out, IV_LENGTH, body.length);
			return out;
		} catch (Exception e) {
			throw new EncryptException("AES encrypt failed: " + e.getMessage(), e);
		}
	}

	@Override
	public byte[] decrypt(byte[] data, byte[] key) throws DecryptException {
		if (data == null || key == null) {
			throw new DecryptException("data or key is null");
		}
		if (data.length <= IV_LENGTH) {
			throw new DecryptException("data too short for AES output");
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
					new IvParameterSpec(data, 0, IV_LENGTH));
			return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		} catch (Exception e) {
			// 密钥错误时通常为 BadPaddingException
			throw new DecryptException("AES decrypt failed: " + e.getMessage(), e);
		}
	}
}
