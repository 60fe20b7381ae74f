/*
 * Looks up stored gift records by their type through the dao inherited from DBManager.
 */
package com.renvania.media.im.db.greendao.gift;

import android.content.Context;

import com.renvania.media.im.db.greendao.DBManager;
import com.renvania.media.im.db.greendao.gen.GiftInfoDao;

public class GiftInfoDBManager extends DBManager<GiftInfo> {

    public GiftInfoDBManager(Context context) {
        super(context);
    }

    /**
     * Returns the single row whose type equals the argument, or null when none matches; greenDAO's
     * unique() throws if more than one row matches.
     */
    public GiftInfo query(int type) {
     return  dao.queryBuilder().where(GiftInfoDao.Properties.Type.eq(type)).build().unique();
    }
}
