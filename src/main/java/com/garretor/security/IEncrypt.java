/*
 * Contract for turning plaintext bytes into ciphertext with a key, reporting failure as
 * EncryptException.
 */
package com.garretor.security;

import com.garretor.security.exception.EncryptException;

public interface IEncrypt {

	/**
	 * 加密
	 * 
	 * @param data
	 *            ：被加密的数据
	 * @param key
	 *            ：用于加密的密钥
	 * @return 被加密的数据
	 */
	public byte[] encrypt(byte[] data, byte[] key) throws EncryptException;
}
