/*
 * Passes data through unchanged, for callers that need the encrypt and decrypt interfaces without
 * any encryption.
 */
package com.garretor.security.crypto;

import com.garretor.security.IDecrypt;
import com.garretor.security.IEncrypt;
import com.garretor.security.exception.DecryptException;
import com.garretor.security.exception.EncryptException;

/**
 * 不加密：加密与解密都返回数据的副本，密钥不参与运算
 */
public class NONECryptographer implements IEncrypt, IDecrypt {

	@Override
	public byte[] encrypt(byte[] data, byte[] key) throws EncryptException {
		if (data == null) {
			throw new EncryptException("data is null");
		}
		// Returns a copy, so changes to the result never reach the caller's array. The key may be
		// null.
		return data.clone();
	}

	@Override
	public byte[] decrypt(byte[] data, byte[] key) throws DecryptException {
		if (data == null) {
			throw new DecryptException("data is null");
		}
		return data.clone();
	}
}
