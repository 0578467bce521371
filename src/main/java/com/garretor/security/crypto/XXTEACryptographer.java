/*
 * Implements XXTEA in its own code. encrypt packs the data into little-endian words, appends the
 * byte length as an extra word and encrypts all words together with btea. decrypt reverses btea
 * and reads the length back from the last word to drop the zero fill and that word. Unlike the TEA
 * class, every output word depends on the whole input. Empty input gives empty output in both
 * directions.
 */
package com.garretor.security.crypto;

import com.garretor.security.IDecrypt;
import com.garretor.security.IEncrypt;
import com.garretor.security.exception.DecryptException;
import com.garretor.security.exception.EncryptException;

/**
 * XXTEA (Corrected Block TEA, Wheeler/Needham 1998) 的 btea 算法，128 位密钥，delta = 0x9E3779B9。
 * 字节按小端序组成 32 位字，明文长度作为最后一个字一起加密，解密时据此还原长度
 * （长度不符即判为密钥错误或数据损坏）。密钥取前 16 字节，不足 16 字节时补 0。
 */
public class XXTEACryptographer implements IEncrypt, IDecrypt {

	private static final int DELTA = 0x9E3779B9;

	@Override
	public byte[] encrypt(byte[] data, byte[] key) throws EncryptException {
		if (data == null || key == null) {
			throw new EncryptException("data or key is null");
		}
		if (data.length == 0) {
			return new byte[0];
		}
		// 5 bytes give two data words plus the length word, so 3 words and 12 bytes out.
		int[] v = toIntArray(data, true);
		btea(v, v.length, toKey(key));
		return toByteArray(v, v.length * 4);
	}

	@Override
	public byte[] decrypt(byte[] data, byte[] key) throws DecryptException {
		if (data == null || key == null) {
			throw new DecryptException("data or key is null");
		}
		if (data.length == 0) {
			return new byte[0];
		}
		// Valid output has whole words and at least two of them, a data word and the length word.
		// btea does nothing for fewer than two words.
		if (data.length % 4 != 0 || data.length < 8) {
			throw new DecryptException("data length is not valid XXTEA output");
		}
		int[] v = toIntArray(data, false);
		btea(v, -v.length, toKey(key));
		int n = v[v.length - 1];
		int max = (v.length - 1) * 4;
		// The length must fit the data words and leave at most 3 bytes of fill. With 3 words, max
		// is 8 and n must lie in 5..8, so the 5-byte example passes.
		if (n < 0 || n > max || n < max - 3) {
			throw new DecryptException("bad length (wrong key or corrupt data)");
		}
		return toByteArray(v, n);
	}

	/**
	 * 标准 btea：n > 1 加密 n 个字，n < -1 解密 -n 个字。
	 */
	static void btea(int[] v, int n, int[] key) {
		int y, z, sum, p, e, rounds;
		if (n > 1) {
			// Fewer words get more rounds; 3 words give 6 + 17 = 23.
			rounds = 6 + 52 / n;
			sum = 0;
			z = v[n - 1];
			do {
				sum += DELTA;
				e = (sum >>> 2) & 3;
				for (p = 0; p < n - 1; p++) {
					y = v[p + 1];
					// Each word is mixed with its updated left neighbour z and its right neighbour
					// y. The last word wraps around to v[0].
					z = v[p] += mx(sum, y, z, p, e, key);
				}
				y = v[0];
				z = v[n - 1] += mx(sum, y, z, p, e, key);
			} while (--rounds > 0);
		} else if (n < -1) {
			n = -n;
			rounds = 6 + 52 / n;
			// Starts from the sum encryption reached after the same number of rounds.
			sum = rounds * DELTA;
			y = v[0];
			do {
				e = (sum >>> 2) & 3;
				for (p = n - 1; p > 0; p--) {
					z = v[p - 1];
					y = v[p] -= mx(sum, y, z, p, e, key);
				}
				z = v[n - 1];
				y = v[0] -= mx(sum, y, z, p, e, key);
				sum -= DELTA;
			} while (--rounds > 0);
		}
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)))
				^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
	}

	private static int[] toKey(byte[] key) {
		byte[] k = new byte[16];
		System.arraycopy(key, 0, k, 0, Math.min(key.length, 16));
		return toIntArray(k, false);
	}

	/** 小端序组字；withLength 时在末尾追加原始字节长度 */
	private static int[] toIntArray(byte[] b, boolean withLength) {
		// Rounds up to whole words. Byte i goes to word i/4 at bit 8*(i%4), so the bytes 01 02 03
		// 04 give 0x04030201.
		int words = (b.length + 3) >>> 2;
		int[] r = new int[withLength ? words + 1 : words];
		for (int i = 0; i < b.length; i++) {
			r[i >>> 2] |= (b[i] & 0xff) << ((i & 3) << 3);
		}
		if (withLength) {
			r[words] = b.length;
		}
		return r;
	}

	private static byte[] toByteArray(int[] v, int len) {
		byte[] r = new byte[len];
		for (int i = 0; i < len; i++) {
			// Reads bytes back in the same little-endian order and stops at len, dropping the fill
			// bytes and the length word.
			r[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
		}
		return r;
	}
}
