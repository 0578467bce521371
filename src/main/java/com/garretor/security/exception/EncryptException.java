/*
 * Checked exception for a failed encryption, holding a message and, optionally, the underlying
 * cause.
 */
package com.garretor.security.exception;

/**
 * 加密失败（密钥或数据不合要求、算法不可用）
 */
public class EncryptException extends Exception {

	private static final long serialVersionUID = 1L;

	public EncryptException(String message) {
		super(message);
	}

	public EncryptException(String message, Throwable cause) {
		super(message, cause);
	}
}
