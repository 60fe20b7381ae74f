/*
 * Reads stored level records by level number through the inherited dao.
 */
package com.renvania.media.im.db.greendao.level;

import android.content.Context;

import com.renvania.media.im.db.greendao.DBManager;
import com.renvania.media.im.db.greendao.gen.LevelInfoDao;

public class LevelInfoDBManager extends DBManager<LevelInfo> {

    public LevelInfoDBManager(Context context) {
        super(context);
    }

    /**
     * Returns the row with exactly this level, or null if there is none; duplicate levels make
     * greenDAO's unique() throw.
     */
    public LevelInfo query(Long level) {
       return  dao.queryBuilder().where(LevelInfoDao.Properties.Level.eq(level)).build().unique();
    }
}
