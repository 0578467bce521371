/*
 * Lists the algorithm choices that CryptoFactory switches over to pick a cryptographer.
 */
package com.garretor.security;

/**
 * 加解密算法类型枚举
 */
public enum CryptorType {
	NONE, DES, XXTEA, TEA, AES, RC4
}
