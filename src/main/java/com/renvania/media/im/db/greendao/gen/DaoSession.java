/*
 * Holds one DAO for each of ComeInfo, GiftInfo and LevelInfo, each built from its own copy of the
 * master's DaoConfig with this session's identity scope. The DAOs are registered by entity class,
 * so getDao(ComeInfo.class), as DBManager calls it, returns the ComeInfoDao. clear() empties the
 * identity caches of all three.
 */
package com.renvania.media.im.db.greendao.gen;

import com.renvania.media.im.db.greendao.come.ComeInfo;
import com.renvania.media.im.db.greendao.gift.GiftInfo;
import com.renvania.media.im.db.greendao.level.LevelInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig comeInfoDaoConfig;
    private final DaoConfig giftInfoDaoConfig;
    private final DaoConfig levelInfoDaoConfig;

    private final ComeInfoDao comeInfoDao;
    private final GiftInfoDao giftInfoDao;
    private final LevelInfoDao levelInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so each session has its own identity cache instead of sharing the master's
        // config.
        comeInfoDaoConfig = daoConfigMap.get(ComeInfoDao.class).clone();
        comeInfoDaoConfig.initIdentityScope(type);

        giftInfoDaoConfig = daoConfigMap.get(GiftInfoDao.class).clone();
        giftInfoDaoConfig.initIdentityScope(type);

        levelInfoDaoConfig = daoConfigMap.get(LevelInfoDao.class).clone();
        levelInfoDaoConfig.initIdentityScope(type);

        comeInfoDao = new ComeInfoDao(comeInfoDaoConfig, this);
        giftInfoDao = new GiftInfoDao(giftInfoDaoConfig, this);
        levelInfoDao = new LevelInfoDao(levelInfoDaoConfig, this);

        // Maps each entity class to its DAO; this is what getDao(Class) looks up.
        registerDao(ComeInfo.class, comeInfoDao);
        registerDao(GiftInfo.class, giftInfoDao);
        registerDao(LevelInfo.class, levelInfoDao);
    }

    /**
     * After clearing, a later load of a key builds a new object instead of returning a cached one.
     */
    public void clear() {
        comeInfoDaoConfig.clearIdentityScope();
        giftInfoDaoConfig.clearIdentityScope();
        levelInfoDaoConfig.clearIdentityScope();
    }

    public ComeInfoDao getComeInfoDao() {
        return comeInfoDao;
    }

    public GiftInfoDao getGiftInfoDao() {
        return giftInfoDao;
    }

    public LevelInfoDao getLevelInfoDao() {
        return levelInfoDao;
    }

}
