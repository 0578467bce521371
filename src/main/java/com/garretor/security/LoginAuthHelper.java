/*
 * Stores login credentials in a local SQLite table. The login name is kept in plain text as the
 * primary key, and the password and a numeric user id are each encrypted with PBEWithMD5AndDES.
 * The login name serves as the PBE password and a salt taken from the device completes the key, so
 * a row reads back only with its own name on the same device. save writes rows, getPwd and
 * getUserId read and decrypt single columns, and getAllLoginName lists the keys.
 */
package com.garretor.security;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 本地存储信息
 *
 */
public class LoginAuthHelper extends SQLiteOpenHelper {
	/**
	 * Kept only so salt() can reach the content resolver.
	 */
	private Context context;
	protected final static String UTF8 = "utf-8";

	public LoginAuthHelper(Context context) {
		// Opens a database named GlobalConfig at schema version 2; SQLiteOpenHelper calls onCreate
		// the first time the file is created.
		super(context, "GlobalConfig", null, 2);
		this.context = context;
	}

	public LoginAuthHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column A holds the plain login name and is the primary key, which is what makes a second
		// insert with the same name fail in save; B and C hold Base64 ciphertext.
		String sql = "Create table " + TABLE_NAME
				+ "(A text primary key,B text,C text );";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public static final String TABLE_NAME = "BaseConfig";

	/**
	 * 保存登录名称与密码， 相同登录名存在就覆盖
	 * 
	 * @param loginName
	 * @param password
	 * @return
	 */
	public boolean save(String loginName, String password, long userId) {
		// Both secrets are encrypted with the login name as PBE password, so loginName must not be
		// null; for example save("user1", "secret", 42) stores A=user1, B=encrypt("secret") and
		// C=encrypt("42").
		ContentValues cv = new ContentValues();
		cv.put("A", loginName);
		cv.put("B", encrypt(password, loginName.toCharArray()));
		cv.put("C", encrypt(Long.toString(userId), loginName.toCharArray()));
		try {
			// insertOrThrow raises a SQLiteException subclass on the primary-key conflict instead
			// of returning -1, which is what routes a repeated name into the catch block.
			this.getWritableDatabase().insertOrThrow(TABLE_NAME, null, cv); // 插入失败时更新已有的同名记录
		} catch (SQLiteException e) {
			// A is dropped from the values because the where clause already matches the row and
			// its key stays the same; only B and C are overwritten.
			cv.remove("A");
			this.getWritableDatabase().update(TABLE_NAME, cv, " A = ?",
					new String[] { loginName });
		}
		// Returns true whenever no exception escapes, even if the update matched no row.
		return true;
	}

	/**
	 * 获取密码（登录名为空时返回空白字符串，未查到时返回 null）
	 * 
	 * @param name
	 * @return
	 */
	public String getPwd(String name) {
		String pwd = null;
		if (name != null && !name.isEmpty()) {
			SQLiteDatabase db = this.getReadableDatabase();
			String where = "A=?";
			String[] whereValue = { name };
			// Reads only column B; the primary key allows at most one matching row.
			Cursor cursor = db.query(TABLE_NAME, new String[] { "B" }, where,
					whereValue, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					pwd = cursor.getString(0);
				}
				// Closing before decrypting means a RuntimeException from decrypt cannot leave the
				// cursor open.
				cursor.close();
				if (pwd != null) {
					// Decryption needs the same name that save used as the key; a stored value
					// that fails to decrypt surfaces as RuntimeException rather than null.
					pwd = decrypt(pwd, name.toCharArray());
				}
				return pwd;
			}
		} else {
			return "";
		}
		return pwd;
	}

	/**
	 * Returns 0 when no row matches name, otherwise column C decrypted and parsed as a long;
	 * tracing the save example, getUserId("user1") decrypts C back to "42" and returns 42.
	 */
	public long getUserId(String name) {
		SQLiteDatabase db = this.getReadableDatabase();
		String where = "A=?";
		String[] whereValue = { name };
		Cursor cursor = db.query(TABLE_NAME, new String[] { "C" }, where,
				whereValue, null, null, null, null);
		if (cursor != null) {

			String encryptedId = null;
			if (cursor.moveToNext()) {
				encryptedId = cursor.getString(0);
			}
			cursor.close();

			if (encryptedId == null) {
				return 0;
			}

			// A decrypted value that is not a decimal long makes parseLong throw
			// NumberFormatException to the caller.
			return Long.parseLong(decrypt(encryptedId, name.toCharArray()));
		}
		return 0;
	}

	/**
	 * 获取所有登录用户名
	 * 
	 * @return
	 */
	public List<String> getAllLoginName() {
		// Collects every stored login name in query order; an empty table gives an empty list,
		// never null.
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, // 表名
				new String[] { "A" }, // 查询返回的字段，null返回所有字段
				null, // 查询条件,为空也就是查询所有
				null,
				// 以下（group by, having, order by, limit）四个参数一般都是null
				null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				list.add(name);
			}
			cursor.close();
			return list;
		}
		return list;
	}

	@Override
	public synchronized void close() {
		super.close();
	}

	/**
	 * PBEWithMD5AndDES (PKCS#5 PBES1) takes an 8-byte salt (the JDK provider refuses any other
	 * length): the first 8 bytes of ANDROID_ID, zero-filled when it is shorter or unset.
	 */
	private byte[] salt() throws UnsupportedEncodingException {
		// Read again on every encrypt and decrypt call rather than cached.
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return Arrays.copyOf((androidId != null ? androidId : "").getBytes(UTF8), 8);
	}

	protected String encrypt(String src, char[] pwd) {
		try {
			// A null src is encrypted as zero bytes, so it round-trips as an empty string instead
			// of failing.
			final byte[] raw = (src != null) ? src.getBytes(UTF8) : new byte[0];

			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("PBEWithMD5AndDES");

			// The char array is the PBE password; the actual key comes from it together with the
			// salt and the 20 iterations set below.
			SecretKey key = keyFactory.generateSecret(new PBEKeySpec(pwd));

			Cipher ecipher = Cipher.getInstance("PBEWithMD5AndDES");
			// Encryption and decryption must use the same salt and the same iteration count of 20,
			// or decryption fails with the BadPaddingException noted in decrypt.
			PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt(), 20);
			ecipher.init(Cipher.ENCRYPT_MODE, key, pbeParamSpec);
			byte[] result = ecipher.doFinal(raw);
			// NO_WRAP keeps the Base64 text on one line for storage in a text column, and
			// decrypt's Base64.DEFAULT decoding accepts it.
			return new String(Base64.encode(result, Base64.NO_WRAP), UTF8);
		} catch (Exception e) {
			// Checked crypto and encoding exceptions are wrapped, so callers only ever see an
			// unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	protected String decrypt(String src, char[] pwd) {
		try {
			final byte[] raw = (src != null) ? Base64.decode(src,
					Base64.DEFAULT) : new byte[0];

			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("PBEWithMD5AndDES");

			SecretKey key = keyFactory.generateSecret(new PBEKeySpec(pwd));

			Cipher dcipher = Cipher.getInstance("PBEWithMD5AndDES");
			PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt(), 20);
			dcipher.init(Cipher.DECRYPT_MODE, key, pbeParamSpec);
			// A BadPaddingException is thrown if the original data is not
			// provided,
			// or the wrong password is used.
			final byte[] result = dcipher.doFinal(raw);
			// The bytes are read as UTF-8, matching how encrypt turned the string into bytes.
			return new String(result, UTF8);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
