/*
 * Maps ImageInfoExt entities to and from the IMAGE_INFO_EXT SQLite table for greenDAO, and adds a
 * few hand-written queries. The base AbstractDao drives inserts, updates and loads through the
 * overridden hooks. bindValues fills a prepared statement using 1-based parameters. readKey and
 * both readEntity forms read a cursor row using 0-based columns shifted by an offset, and
 * updateKeyAfterInsert writes the new row id back into the entity. All these hooks share one
 * column order, fixed by Properties and createTable, so a column must be added or moved in every
 * place at once. The extra methods run raw SQL on the inherited db handle, select rows by TYPE and
 * SUBJECT_ID, and build entities with the same readEntity code.
 */
package com.melnenix.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melnenix.entity.ImageInfoExt;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "IMAGE_INFO_EXT".
*/
public class ImageInfoExtDao extends AbstractDao<ImageInfoExt, Long> {

    /**
     * The same name is also written out literally in createTable, dropTable and every raw query
     * below, so changing it here alone would leave those statements pointing at the old table.
     */
    public static final String TABLENAME = "IMAGE_INFO_EXT";

    /**
     * Properties of entity ImageInfoExt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's ordinal is its column index in the table and in the cursor slice read by
         * readEntity. Only Id is marked as the primary key, and its column name ID is the one
         * updateImage matches on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property SubjectId = new Property(1, Long.class, "subjectId", false, "SUBJECT_ID");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property AudioId = new Property(3, Long.class, "audioId", false, "AUDIO_ID");
        public final static Property Rating = new Property(4, Integer.class, "rating", false, "RATING");
        public final static Property Status = new Property(5, Integer.class, "status", false, "STATUS");
        public final static Property Owner = new Property(6, Long.class, "owner", false, "OWNER");
        /**
         * Both time fields are typed String here, are bound with bindString and are read back with
         * getString. CREAT_TIME is the only column given an index in createTable.
         */
        public final static Property CreatTime = new Property(7, String.class, "creatTime", false, "CREAT_TIME");
        public final static Property UpdateTime = new Property(8, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property MD5 = new Property(9, String.class, "MD5", false, "MD5");
        public final static Property Description = new Property(10, String.class, "description", false, "DESCRIPTION");
        public final static Property Width = new Property(11, Long.class, "width", false, "WIDTH");
        public final static Property Height = new Property(12, Long.class, "height", false, "HEIGHT");
        public final static Property SPath = new Property(13, String.class, "sPath", false, "SPATH");
        public final static Property SessionId = new Property(14, String.class, "sessionId", false, "SESSIONID");
        public final static Property NickName = new Property(15, String.class, "nickName", false, "NICKNAME");
        public final static Property LoginName = new Property(16, String.class, "loginName", false, "LOGINNAME");
        public final static Property HeadPic = new Property(17, Long.class, "headPic", false, "HEADPIC");
        public final static Property UserLike = new Property(18, String.class, "userLike", false, "USERLIKE");
        public final static Property UserCorelation = new Property(19, String.class, "userCorelation", false, "USERCORELATION");
        public final static Property PubContent = new Property(20, String.class, "pubContent", false, "PUBCONTENT");
        public final static Property Position = new Property(21, String.class, "position", false, "POSITION");
        public final static Property Longitude = new Property(22, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitudu = new Property(23, String.class, "latitudu", false, "LATITUDU");
    };

    

    public ImageInfoExtDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument form, but it also hands the DaoSession to AbstractDao.
     */
    public ImageInfoExtDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // One prefix guards both the table and the index. With ifNotExists true, running this on
        // an existing database leaves both untouched. With false, SQLite raises an error if either
        // one already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals and the cursor offsets used in
        // readEntity. Declaring ID as INTEGER PRIMARY KEY makes it the SQLite rowid, so a row
        // inserted with a NULL id gets a fresh key assigned.
        db.execSQL("CREATE TABLE " + constraint + "'IMAGE_INFO_EXT' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'SUBJECT_ID' INTEGER," + // 1: subjectId
                "'TYPE' INTEGER," + // 2: type
                "'AUDIO_ID' INTEGER," + // 3: audioId
                "'RATING' INTEGER," + // 4: rating
                "'STATUS' INTEGER," + // 5: status
                "'OWNER' INTEGER," + // 6: owner
                "'CREAT_TIME' INTEGER," + // 7: creatTime
                "'UPDATE_TIME' INTEGER," + // 8: updateTime
                "'MD5' TEXT," + // 9: MD5
                "'DESCRIPTION' TEXT," + // 10: description
                "'WIDTH' INTEGER," + // 11: width
                "'HEIGHT' INTEGER," + // 12: height
                "'SPATH' TEXT," + // 13: sPath
                "'SESSIONID' TEXT," + // 14: sessionId
                "'NICKNAME' TEXT," + // 15: nickName
                "'LOGINNAME' TEXT," + // 16: loginName
                "'HEADPIC' INTEGER," + // 17: headPic
                "'USERLIKE' TEXT," + // 18: userLike
                "'USERCORELATION' TEXT," + // 19: userCorelation
                "'PUBCONTENT' TEXT," + // 20: pubContent
                "'POSITION' TEXT," + // 21: position
                "'LONGITUDE' TEXT," + // 22: longitude
                "'LATITUDU' TEXT);"); // 23: latitudu
        // The index is on CREAT_TIME, the column that loadOrderAllImages sorts by.
        db.execSQL("CREATE INDEX " + constraint + "IDX_IMAGE_INFO_EXT_CREAT_TIME ON IMAGE_INFO_EXT" +
                " (CREAT_TIME);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping a table also drops its indexes, so IDX_IMAGE_INFO_EXT_CREAT_TIME
        // needs no separate DROP INDEX.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMAGE_INFO_EXT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ImageInfoExt entity) {
        // The statement is reused across entities. Clearing first makes each parameter that is
        // skipped below for a null value become NULL, instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        // Parameter positions are one above the Property ordinal: id at ordinal 0 goes to
        // parameter 1, and latitudu at ordinal 23 goes to parameter 24. Leaving id unbound inserts
        // NULL, which lets SQLite choose the key.
        Long id = entity.getImageId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindLong(2, subjectId);
        }
 
        // Integer fields are widened to long for bindLong, and readEntity reads them back with
        // getInt.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        Long audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindLong(4, audioId);
        }
 
        Integer rating = entity.getRating();
        if (rating != null) {
            stmt.bindLong(5, rating);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }
 
        Long owner = entity.getOwner();
        if (owner != null) {
            stmt.bindLong(7, owner);
        }
 
        // Time values are bound as text, matching the String type declared in Properties.
        String creatTime = entity.getCreatTime();
        if (creatTime != null) {
            stmt.bindString(8, creatTime);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(9, updateTime);
        }
 
        String MD5 = entity.getMD5();
        if (MD5 != null) {
            stmt.bindString(10, MD5);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(11, description);
        }
 
        Long width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(12, width);
        }
 
        Long height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(13, height);
        }
 
        String sPath = entity.getsPath();
        if (sPath != null) {
            stmt.bindString(14, sPath);
        }
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(15, sessionId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(16, nickName);
        }
 
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(17, loginName);
        }
 
        Long headPic = entity.getHeadPic();
        if (headPic != null) {
            stmt.bindLong(18, headPic);
        }
 
        String userLike = entity.getUserLike();
        if (userLike != null) {
            stmt.bindString(19, userLike);
        }
 
        String userCorelation = entity.getUserCorelation();
        if (userCorelation != null) {
            stmt.bindString(20, userCorelation);
        }
 
        String pubContent = entity.getPubContent();
        if (pubContent != null) {
            stmt.bindString(21, pubContent);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(22, position);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(23, longitude);
        }
 
        // Parameter 24 is the last one, giving one parameter for each of the 24 columns.
        String latitudu = entity.getLatitudu();
        if (latitudu != null) {
            stmt.bindString(24, latitudu);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's slice, so it sits at offset itself. isNull
        // is checked first so that a NULL key comes back as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImageInfoExt readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; the raw queries below pass 0.
        // Every column is null-checked, so SQL NULL becomes a Java null in the wrapper-typed
        // fields rather than a default value.
        ImageInfoExt entity = new ImageInfoExt( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // subjectId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // audioId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // rating
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // owner
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // creatTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // updateTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // MD5
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // description
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // width
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // height
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sPath
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // sessionId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // nickName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // loginName
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // headPic
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // userLike
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // userCorelation
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // pubContent
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // position
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // longitude
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // latitudu
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ImageInfoExt entity, int offset) {
        // Fills an existing instance instead of building a new one, reading the same columns at
        // the same offsets as the constructor form above. Every field is overwritten, with null
        // where the column is NULL.
        entity.setImageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubjectId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAudioId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRating(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setOwner(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCreatTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMD5(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDescription(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWidth(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setHeight(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setsPath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSessionId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNickName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLoginName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setHeadPic(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setUserLike(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUserCorelation(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPubContent(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPosition(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLongitude(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setLatitudu(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ImageInfoExt entity, long rowId) {
        // After an insert the SQLite row id becomes the entity's id. An entity inserted with a
        // null id therefore holds its assigned key from then on.
        entity.setImageId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ImageInfoExt entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getImageId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class apply updates to rows already stored for this entity.
        return true;
    }
    
    /**
    * 加载预览图片是 type = 0,  显示细图是 type = 1
     */
	public synchronized List<ImageInfoExt> loadGroupImages(long gId, int count) {
		// Returns TYPE 1 rows for subject gId, ordered by UPDATE_TIME descending. A count below 1
		// means no limit: count 0 returns every matching row, while count 5 returns at most five.
		// The list returned is never null; it is only empty when no row matches.
		List<ImageInfoExt> list = new ArrayList<ImageInfoExt>();
		String sql = null;
		if (count < 1) {
			sql = "select  * from IMAGE_INFO_EXT where TYPE = 1  AND SUBJECT_ID = "
					+ gId + "  order by UPDATE_TIME desc";
		} else {
			sql = "select  * from IMAGE_INFO_EXT where TYPE = 1  AND SUBJECT_ID = "
					+ gId + "  order by UPDATE_TIME desc limit " + count;
		}
		// gId and count are Java numbers concatenated into the SQL text, so no selection arguments
		// are passed.
		final Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Offset 0 works because select * returns the table's columns in the order
				// createTable defined, which is the order readEntity expects.
				ImageInfoExt image = readEntity(cursor, 0);
				list.add(image);
			}
			cursor.close();
			return list;
		} else {
			return list;
		}
	}
	
	/**
	 * Sets UPDATE_TIME of the row whose ID equals imgId. This changes where that row falls in the
	 * UPDATE_TIME ordering of loadGroupImages. If no row has that ID, zero rows change and nothing
	 * is reported. It shares the synchronized lock with loadGroupImages on this DAO instance.
	 */
	public synchronized void updateImage(long imgId ,long time) {
    	ContentValues values = new ContentValues();
		 values.put("UPDATE_TIME", time);
		// imgId is passed as a selection-argument string for the single placeholder.
		db.update("IMAGE_INFO_EXT", values, "ID = ? ", new String[] { String.valueOf(imgId) });
	}

	/**
	 * Deletes every TYPE 1 row of subject gId, which is the same set loadGroupImages reads when no
	 * limit is given. TYPE 0 rows of the same subject are kept. Unlike the two methods above, it
	 * is not synchronized.
	 */
	public void delAllGroupImage(long gId) {

		// The two strings fill the placeholders in order: first SUBJECT_ID, then TYPE.
		final String[] args = { String.valueOf(gId), String.valueOf(1)};
		db.delete("IMAGE_INFO_EXT", "SUBJECT_ID = ?  AND TYPE = ?", args);

	}

	/**
	 * 从全局图库中排序迭代出所有图库
	 */
	public List<ImageInfoExt> loadOrderAllImages(long uId) {

		// Builds one fresh ImageInfoExt per TYPE 0 row and fills it through the three-argument
		// readEntity. The list comes back empty, never null, when no row matches.
		List<ImageInfoExt> list = new ArrayList<ImageInfoExt>();
		// desc puts the largest CREAT_TIME values first. This is the column covered by the index
		// created in createTable.
		String sql = "select  * from IMAGE_INFO_EXT where TYPE = 0 order by CREAT_TIME desc";
		final Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageInfoExt group = new ImageInfoExt();
				readEntity(cursor, group, 0);
				list.add(group);
			}
			cursor.close();
			return list;
		} else {
			return list;
		}
	}

	/**
	 * 从图库中获得所有Image的MD5值，用于后期判断新的照片是否重复
	 */
	public List<String> getAllImageInfoMD5(long uId) {

		// Collects the MD5 value of each TYPE 0 row of subject uId, one entry per row in no stated
		// order. Duplicates and null values are kept as they are, and an empty list means the
		// subject has no TYPE 0 rows.
		List<String> list = new ArrayList<String>();
		String sql = "select MD5 from IMAGE_INFO_EXT where TYPE = 0  AND SUBJECT_ID = "
				+ uId;
		final Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 here is MD5, the only column selected, not ID as in the entity readers.
				// A NULL hash is added to the list as a null entry.
				String md5 = cursor.isNull(0) ? null : cursor.getString(0);
				list.add(md5);
			}
			cursor.close();
			return list;
		} else {

			return list;
		}
	}
	


}
