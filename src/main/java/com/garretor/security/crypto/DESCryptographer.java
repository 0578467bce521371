/*
 * Reuses the parent's CBC/PKCS5 output format with DES and an 8-byte IV. The key is built through
 * a DES key factory instead of a raw key spec.
 */
package com.garretor.security.crypto;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/CBC/PKCS5Padding（javax.crypto），输出格式同 AESCryptographer：随机 8 字节 IV + 密文。
 * 密钥取前 8 字节（至少 8 字节）。
 */
public class DESCryptographer extends AESCryptographer {

	public DESCryptographer() {
		super("DES", 8);
	}

	@Override
	protected SecretKey key(byte[] key) throws Exception {
		return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
	}
}
