/*
 * Encrypts and decrypts byte arrays with a block cipher in CBC mode with PKCS5 padding, AES by
 * default. encrypt draws a fresh random IV on every call and puts it in front of the ciphertext.
 * decrypt splits that prefix off and uses it as the IV, so it accepts only the output of encrypt
 * made with the same key. Subclasses pass another algorithm name and IV length and override key();
 * cipher() combines both on each call.
 */
package com.garretor.security.crypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.garretor.security.IDecrypt;
import com.garretor.security.IEncrypt;
import com.garretor.security.exception.DecryptException;
import com.garretor.security.exception.EncryptException;

/**
 * AES/CBC/PKCS5Padding（javax.crypto）。密钥须为 16、24 或 32 字节。
 * 每次加密取随机 16 字节 IV，输出为 IV + 密文；解密从输入前 16 字节取回 IV。
 * 子类以另一分组算法（及其 IV 长度、密钥）沿用同样的 CBC 输出格式。
 */
public class AESCryptographer implements IEncrypt, IDecrypt {

	private final String algorithm;
	private final int ivLength;

	public AESCryptographer() {
		this("AES", 16);
	}

	protected AESCryptographer(String algorithm, int ivLength) {
		this.algorithm = algorithm;
		this.ivLength = ivLength;
	}

	/** 由调用方给出的密钥字节生成本算法的密钥 */
	protected SecretKey key(byte[] key) throws Exception {
		return new SecretKeySpec(key, algorithm);
	}

	@Override
	public byte[] encrypt(byte[] data, byte[] key) throws EncryptException {
		if (data == null || key == null) {
			throw new EncryptException("data or key is null");
		}
		try {
			byte[] iv = new byte[ivLength];
			// Because the IV is new on every call, the same data and key give different output
			// each time.
			new SecureRandom().nextBytes(iv);
			byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
			// The output is the IV plus the padded ciphertext. 5 bytes of data give 16 + 16 = 32
			// bytes. 16 bytes give 16 + 32 = 48, because a full block gets a whole block of
			// padding.
			byte[] out = new byte[ivLength + body.length];
			System.arraycopy(iv, 0, out, 0, ivLength);
			System.arraycopy(body, 0, out, ivLength, body.length);
			return out;
		} catch (Exception e) {
			throw new EncryptException(algorithm + " encrypt failed: " + e.getMessage(), e);
		}
	}

	@Override
	public byte[] decrypt(byte[] data, byte[] key) throws DecryptException {
		if (data == null || key == null) {
			throw new DecryptException("data or key is null");
		}
		// At least one byte beyond the IV is needed. Input holding only the IV is rejected before
		// any cipher is made.
		if (data.length <= ivLength) {
			throw new DecryptException("data too short for " + algorithm + " output");
		}
		try {
			byte[] iv = new byte[ivLength];
			System.arraycopy(data, 0, iv, 0, ivLength);
			// Decrypts from offset ivLength without copying the ciphertext out.
			return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, ivLength, data.length - ivLength);
		} catch (Exception e) {
			// 密钥错误时通常为 BadPaddingException
			throw new DecryptException(algorithm + " decrypt failed: " + e.getMessage(), e);
		}
	}

	private Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
		cipher.init(mode, key(key), new IvParameterSpec(iv));
		return cipher;
	}
}
