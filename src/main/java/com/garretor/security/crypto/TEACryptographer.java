/*
 * Implements TEA in its own code. encrypt pads the data PKCS#7-style, turns the key into four
 * big-endian words and encrypts each 8-byte block on its own with encryptBlock. decrypt runs
 * decryptBlock on each block, then checks and strips the padding. Equal plaintext blocks under one
 * key give equal ciphertext blocks.
 */
package com.garretor.security.crypto;

import com.garretor.security.IDecrypt;
import com.garretor.security.IEncrypt;
import com.garretor.security.exception.DecryptException;
import com.garretor.security.exception.EncryptException;

/**
 * TEA (Wheeler/Needham 1994): 64 位分组、128 位密钥、32 轮，delta = 0x9E3779B9。
 * 字节按大端序组成 32 位字；数据按 PKCS#7 补齐到 8 字节的整数倍后逐组（ECB）加密。
 * 密钥取前 16 字节，不足 16 字节时补 0。
 */
public class TEACryptographer implements IEncrypt, IDecrypt {

	private static final int DELTA = 0x9E3779B9;
	private static final int ROUNDS = 32;
	private static final int BLOCK = 8;

	@Override
	public byte[] encrypt(byte[] data, byte[] key) throws EncryptException {
		if (data == null || key == null) {
			throw new EncryptException("data or key is null");
		}
		int[] k = toKey(key);
		// Padding is always 1 to 8 bytes. 5 bytes of data give pad 3 and 8 bytes out; 8 bytes give
		// pad 8 and 16 bytes out; empty data gives one block of eight 8s.
		int pad = BLOCK - data.length % BLOCK;
		byte[] buf = new byte[data.length + pad];
		System.arraycopy(data, 0, buf, 0, data.length);
		for (int i = data.length; i < buf.length; i++) {
			buf[i] = (byte) pad;
		}
		int[] v = new int[2];
		for (int off = 0; off < buf.length; off += BLOCK) {
			v[0] = getInt(buf, off);
			v[1] = getInt(buf, off + 4);
			encryptBlock(v, k);
			putInt(buf, off, v[0]);
			putInt(buf, off + 4, v[1]);
		}
		return buf;
	}

	@Override
	public byte[] decrypt(byte[] data, byte[] key) throws DecryptException {
		if (data == null || key == null) {
			throw new DecryptException("data or key is null");
		}
		// encrypt always returns a positive multiple of 8 bytes, so any other length cannot be its
		// output.
		if (data.length == 0 || data.length % BLOCK != 0) {
			throw new DecryptException("data length is not a multiple of " + BLOCK);
		}
		int[] k = toKey(key);
		byte[] buf = new byte[data.length];
		int[] v = new int[2];
		for (int off = 0; off < data.length; off += BLOCK) {
			v[0] = getInt(data, off);
			v[1] = getInt(data, off + 4);
			decryptBlock(v, k);
			putInt(buf, off, v[0]);
			putInt(buf, off + 4, v[1]);
		}
		// The last byte gives the pad length, and every one of the last pad bytes must equal it.
		// With a wrong key, this check usually fails.
		int pad = buf[buf.length - 1] & 0xff;
		if (pad < 1 || pad > BLOCK) {
			throw new DecryptException("bad padding (wrong key or corrupt data)");
		}
		for (int i = buf.length - pad; i < buf.length; i++) {
			if ((buf[i] & 0xff) != pad) {
				throw new DecryptException("bad padding (wrong key or corrupt data)");
			}
		}
		byte[] out = new byte[buf.length - pad];
		System.arraycopy(buf, 0, out, 0, out.length);
		return out;
	}

	/** 加密一个分组 v[0..1]（标准 TEA encrypt） */
	static void encryptBlock(int[] v, int[] k) {
		int v0 = v[0], v1 = v[1], sum = 0;
		for (int i = 0; i < ROUNDS; i++) {
			sum += DELTA;
			v0 += ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
			v1 += ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
		}
		v[0] = v0;
		v[1] = v1;
	}

	/** 解密一个分组 v[0..1]（标准 TEA decrypt） */
	static void decryptBlock(int[] v, int[] k) {
		// Starts from the sum encryption ends with. DELTA * ROUNDS wraps in int the same way as
		// adding DELTA 32 times.
		int v0 = v[0], v1 = v[1], sum = DELTA * ROUNDS;
		for (int i = 0; i < ROUNDS; i++) {
			// Undoes the rounds in reverse order, updating v1 first because encryption changed v0
			// first.
			v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
			v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
			sum -= DELTA;
		}
		v[0] = v0;
		v[1] = v1;
	}

	private static int[] toKey(byte[] key) {
		byte[] k = new byte[16];
		// Shorter keys are filled with zero bytes, and bytes past 16 are ignored.
		System.arraycopy(key, 0, k, 0, Math.min(key.length, 16));
		return new int[] { getInt(k, 0), getInt(k, 4), getInt(k, 8), getInt(k, 12) };
	}

	/**
	 * Big-endian: the bytes 01 02 03 04 give 0x01020304.
	 */
	private static int getInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16)
				| ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}
}
