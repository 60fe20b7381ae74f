/*
 * Holds the single VideoInfoDao for a session and registers it for VideoInfo. The DAO config is
 * cloned from the master's map, so each session gets its own identity scope, which clear empties.
 */
package com.renvania.media.recorder.db.greendao.gen;

import com.renvania.media.recorder.db.greendao.VideoInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession2 extends AbstractDaoSession {

    private final DaoConfig daoConfig;

    private final VideoInfoDao videoInfoDao;

    public DaoSession2(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Without the clone, sessions built from one master would share one identity cache.
        daoConfig = daoConfigMap.get(VideoInfoDao.class).clone();
        daoConfig.initIdentityScope(type);

        videoInfoDao = new VideoInfoDao(daoConfig, this);

        registerDao(VideoInfo.class, videoInfoDao);
    }
    
    public void clear() {
        daoConfig.clearIdentityScope();
    }

    public VideoInfoDao getVideoInfoDao() {
        return videoInfoDao;
    }

}
