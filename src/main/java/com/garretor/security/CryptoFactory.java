/*
 * Maps a CryptorType to a new cryptographer object, once through the encrypting interface and once
 * through the decrypting one. Both methods build a fresh instance on every call, so callers share
 * no state. The two switches list the same six cases, so a given type yields the same class in
 * both directions.
 */
package com.garretor.security;

import com.garretor.security.crypto.AESCryptographer;
import com.garretor.security.crypto.DESCryptographer;
import com.garretor.security.crypto.NONECryptographer;
import com.garretor.security.crypto.RC4Cryptographer;
import com.garretor.security.crypto.TEACryptographer;
import com.garretor.security.crypto.XXTEACryptographer;

public class CryptoFactory {
	/**
	 * 加密器工厂方法
	 * 
	 * @param type
	 *            ：加密类型
	 * @return 针对该加密算法的加密器
	 */
	public static IEncrypt getEncryptor(CryptorType type) {
		// A null type is rejected before the switch, because switching on a null enum would throw
		// NullPointerException.
		if (type == null) {
			throw new IllegalArgumentException("Encryptor type cannot be null.");
		}
		IEncrypt encryptor = null;
		switch (type) {
		case NONE:
			encryptor = new NONECryptographer();
			break;
		case DES:
			encryptor = new DESCryptographer();
			break;
		case XXTEA:
			encryptor = new XXTEACryptographer();
			break;
		case TEA:
			encryptor = new TEACryptographer();
			break;
		case AES:
			encryptor = new AESCryptographer();
			break;
		case RC4:
			encryptor = new RC4Cryptographer();
			break;
		// Unreachable for the six current constants; a constant added to CryptorType without a
		// case here would leave encryptor null and return it.
		default:
			break;
		}
		return encryptor;
	}

	/**
	 * 解密器工厂方法
	 * 
	 * @param type
	 *            ：解密类型
	 * @return 针对该解密算法的解密器
	 */
	public static IDecrypt getDecryptor(CryptorType type) {
		if (type == null) {
			throw new IllegalArgumentException("Decryptor type cannot be null.");
		}
		IDecrypt decryptor = null;
		switch (type) {
		case NONE:
			decryptor = new NONECryptographer();
			break;
		case DES:
			decryptor = new DESCryptographer();
			break;
		case XXTEA:
			decryptor = new XXTEACryptographer();
			break;
		case TEA:
			decryptor = new TEACryptographer();
			break;
		case AES:
			decryptor = new AESCryptographer();
			break;
		case RC4:
			decryptor = new RC4Cryptographer();
			break;
		// Same rule as in getEncryptor: an unlisted constant returns null.
		default:
			break;
		}
		return decryptor;
	}

}
