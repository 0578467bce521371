package com.garretor.security.crypto;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.garretor.security.IDecrypt;
import com.garretor.security.IEncrypt;
import com.garretor.security.exception.DecryptException;
import com.garretor.security.exception.EncryptException;

/**
 * DES/CBC/PKCS5Padding（javax.crypto）。密钥取前 8 字节（至少 8 字节）。
 * 每次加密取随机 8 字节 IV，输出为 IV + 密文；解密从输入前 8 字节取回 IV。
 */
public class DESCryptographer implements IEncrypt, IDecrypt {

	private static final int IV_LENGTH = 8;

	@Override
	public byte[] encrypt(byte[] data, byte[] key) throws EncryptException {
		if (data == null || key == null) {
			throw new EncryptException("data or key is null");
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
			byte[] out = new byte[IV_LENGTH + body.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(body, 0, out, IV_LENGTH, body.length);
			return out;
		} catch (Exception e) {
			throw new EncryptException("DES encrypt failed: " + e.getMessage(), e);
		}
	}

	@Override
	public byte[] decrypt(byte[] data, byte[] key) throws DecryptException {
		if (data == null || key == null) {
			throw new DecryptException("data or key is null");
		}
		if (data.length <= IV_LENGTH) {
			throw new DecryptException("data too short for DES output");
		}
		try {
			byte[] iv = Arrays.copyOf(data, IV_LENGTH);
			return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		} catch (Exception e) {
			throw new DecryptException("DES decrypt failed: " + e.getMessage(), e);
		}
	}

	private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
				new IvParameterSpec(iv));
		return cipher;
	}
}
