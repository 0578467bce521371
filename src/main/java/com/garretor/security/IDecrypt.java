/*
 * Contract for turning ciphertext bytes back into plaintext with a key, reporting failure as
 * DecryptException.
 */
package com.garretor.security;

import com.garretor.security.exception.DecryptException;

public interface IDecrypt {

	/**
	 * 解密
	 * 
	 * @param data
	 *            ：被解密的数据
	 * @param key
	 *            ：用于解密的密钥
	 * @return 被解密的数据
	 */
	public byte[] decrypt(byte[] data, byte[] key) throws DecryptException;
}
