/*
 * Keeps one lazily created MessageCountDao over the message_count.db file, opened through
 * DaoMaster's DevOpenHelper with the application context, and hands out every row of its table.
 */
package com.m4399.renvania.db.greendao.message;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.db.greendao.entity.MessageCount;
import com.m4399.renvania.db.greendao.gen.DaoMaster;
import com.m4399.renvania.db.greendao.gen.MessageCountDao;

import java.util.List;

/**
 * The message count table, opened once for the app.
 */
public class MessageCountDao2 {

    private static final String DB_NAME = "message_count.db";

    private static MessageCountDao2 instance;

    private final MessageCountDao dao;

    private MessageCountDao2() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RenvaNiaApplication.getContext(), DB_NAME);
        dao = new DaoMaster(helper.getWritableDb()).newSession().getMessageCountDao();
    }

    /**
     * Synchronized so concurrent first calls build a single instance; the database is opened on
     * whichever thread makes that first call.
     */
    public static synchronized MessageCountDao2 getInstance() {
        if (instance == null) {
            instance = new MessageCountDao2();
        }
        return instance;
    }

    public List<MessageCount> getMessageCounts() {
        return dao.loadAll();
    }
}
