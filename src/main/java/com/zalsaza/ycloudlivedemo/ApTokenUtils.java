/*
 * Writes the token fields into one byte stream, signs those bytes and appends the signature to the
 * same stream. The result is the fields followed immediately by the 20 signature bytes.
 */
package com.zalsaza.ycloudlivedemo;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the token the live log-in carries (signalling LoginByUidReq and media YCLogin).
 * Token = the fields (appKey, business, version, uid, sid, nonce, issue time in seconds) followed by
 * an HMAC-SHA1 of them with the Base64-decoded key; with an empty key the fields are followed by
 * their SHA-1 digest instead (the callers pass an empty key).
 */
public class ApTokenUtils {

	private static final String TAG = "ApTokenUtils";

	/** Returns null when a field is missing or the key is not Base64 or signing fails. */
	public static byte[] GenToken(String appKey, String business, int version, int uid, int sid, int nonce,
			String base64Key) {
		if (appKey == null || business == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// writeUTF puts a 2-byte length before each string; the ints and the long follow
			// big-endian, taking 4 and 8 bytes.
			out.writeUTF(appKey);
			out.writeUTF(business);
			out.writeInt(version);
			out.writeInt(uid);
			out.writeInt(sid);
			out.writeInt(nonce);
			// The time is read once per call, so calls made in different seconds give different
			// tokens.
			out.writeLong(System.currentTimeMillis() / 1000);
			out.flush();
			// Snapshot of the fields alone; the signature covers exactly these bytes.
			byte[] fields = bytes.toByteArray();

			// Base64.decode throws IllegalArgumentException on bad input, which is caught below.
			byte[] key = base64Key == null ? new byte[0] : Base64.decode(base64Key, Base64.DEFAULT);
			byte[] signature;
			if (key.length == 0) {
				signature = MessageDigest.getInstance("SHA-1").digest(fields);
			} else {
				Mac mac = Mac.getInstance("HmacSHA1");
				mac.init(new SecretKeySpec(key, "HmacSHA1"));
				signature = mac.doFinal(fields);
			}
			// Written into the same stream after the fields, so the second toByteArray returns the
			// fields plus the signature.
			out.write(signature);
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, "token not made", e);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "key is not Base64", e);
		} catch (java.security.GeneralSecurityException e) {
			Log.e(TAG, "token not signed", e);
		}
		return null;
	}
}
