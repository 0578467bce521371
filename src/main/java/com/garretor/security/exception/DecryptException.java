/*
 * Checked exception for a failed decryption, holding a message and, optionally, the underlying
 * cause.
 */
package com.garretor.security.exception;

/**
 * 解密失败（密钥错误、数据损坏或长度不合要求、算法不可用）
 */
public class DecryptException extends Exception {

	private static final long serialVersionUID = 1L;

	public DecryptException(String message) {
		super(message);
	}

	public DecryptException(String message, Throwable cause) {
		super(message, cause);
	}
}
