/*
 * Looks up entry effects by id in COME_INFO through the dao its base class resolves for ComeInfo.
 */
package com.renvania.media.im.db.greendao.come;

import android.content.Context;

import com.renvania.media.im.db.greendao.DBManager;
import com.renvania.media.im.db.greendao.gen.ComeInfoDao;

public class ComeInfoDBManager extends DBManager<ComeInfo> {

    public ComeInfoDBManager(Context context) {
        super(context);
    }

    public ComeInfo query(String comeId) {
        // unique() returns null when no row has that id; ID is the primary key, so at most one row
        // can match.
        return dao.queryBuilder().where(ComeInfoDao.Properties.Id.eq(comeId)).build().unique();
    }
}
