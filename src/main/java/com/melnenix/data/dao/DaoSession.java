/*
 * Creates the session's ImageInfoExtDao from a private copy of the master's configuration and
 * registers it, so the generic session methods find the DAO for ImageInfoExt.
 */
package com.melnenix.data.dao;

import android.database.sqlite.SQLiteDatabase;

import com.melnenix.entity.ImageInfoExt;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one database connection (only ImageInfoExtDao). Made by DaoMaster.newSession.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig imageInfoExtDaoConfig;

    private final ImageInfoExtDao imageInfoExtDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned because the map belongs to the DaoMaster and is shared by all its
        // sessions, while each session needs its own identity scope.
        imageInfoExtDaoConfig = daoConfigMap.get(ImageInfoExtDao.class).clone();
        imageInfoExtDaoConfig.initIdentityScope(type);

        imageInfoExtDao = new ImageInfoExtDao(imageInfoExtDaoConfig, this);

        registerDao(ImageInfoExt.class, imageInfoExtDao);
    }

    /** Empties the identity scope, if the session has one. */
    public void clear() {
        // With IdentityScopeType.None there is no scope, so this does nothing.
        if (imageInfoExtDaoConfig.getIdentityScope() != null) {
            imageInfoExtDaoConfig.getIdentityScope().clear();
        }
    }

    public ImageInfoExtDao getImageInfoExtDao() {
        return imageInfoExtDao;
    }
}
