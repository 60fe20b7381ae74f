/*
 * Keeps conversations per user. Each instance opens its own database file, named after the user id
 * or visitor.db when the id is null or empty, and builds a session and a Conversation dao on it.
 * Every query then runs against that file only: one conversation by uid, all conversations newest
 * first by createTime, and a raw SQL sum of unread counts.
 */
package com.m4399.renvania.db.conversation;

import android.database.Cursor;
import android.text.TextUtils;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.db.greendao.gen.ConversationDao;
import com.m4399.renvania.db.greendao.gen.DaoMaster2;
import com.m4399.renvania.storage.database.BaseDao;
import com.m4399.renvania.storage.database.DatabaseHelper;

import java.util.List;

import org.greenrobot.greendao.database.Database;

public class ConversationCache extends BaseDao<Conversation> {

    /**
     * For example, userId "42" gives "42.db". getDbName returns this name instead of the inherited
     * one.
     */
    private String dbName2;

    public ConversationCache(String userId) {
        if (TextUtils.isEmpty(userId)) {
            dbName2 = "visitor.db";
        } else {
            dbName2 = userId + ".db";
        }

        // The session and dao fields come from BaseDao and are set here, in the constructor, so
        // every query method can use them straight away.
        DatabaseHelper dbHelper = new DatabaseHelper(RenvaNiaApplication.getContext(), dbName2);

        DaoMaster2 daoMaster = new DaoMaster2(dbHelper.getWritableDb());
        session = daoMaster.newSession();
        dao = (ConversationDao) session.getDao(Conversation.class);

    }

    /**
     * 查询指定会话
     *
     * @param uid uid
     */
    public Conversation findConversation(Long uid) {
        // unique() returns null when no conversation has this uid.
        return dao.queryBuilder()
                .where(ConversationDao.Properties.uid.eq(uid))
                .build()
                .unique();
    }

    public List<Conversation> loadAllConversations() {
        return (List<Conversation>) dao.queryBuilder()
                .orderDesc(ConversationDao.Properties.createTime)
                .build()
                .list();

    }

    public int resolveEntityClass() {
        Database db = session.getDatabase();

        // The table name is written as the fixed string CONVERSATION; only the column name comes
        // from the generated properties.
        String sql = "SELECT SUM(" + ConversationDao.Properties.unreadCount.columnName + ") FROM "
                + "CONVERSATION";

        // Stays 0 when the cursor is null or has no first row. The cursor is closed whenever it is
        // non-null, so the method does not leave it open.
        int sum = 0;
        Cursor cursor = db.rawQuery(sql, new String[]{});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sum = cursor.getInt(0);
            }
            cursor.close();
        }

        return sum;
    }

    @Override
    public String getDbName() {
        return dbName2;
    }
}
