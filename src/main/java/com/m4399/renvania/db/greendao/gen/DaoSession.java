/*
 * Builds one session over the message count table. The constructor copies the master's config for
 * MessageCountDao, gives the copy an identity scope of the requested type, builds the DAO on it
 * and registers that DAO for MessageCount entities, so cached entities are kept per session.
 */
package com.m4399.renvania.db.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.m4399.renvania.db.greendao.entity.MessageCount;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig messageCountDaoConfig;

    private final MessageCountDao messageCountDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // MessageCountDao must be registered in the master's map; a missing entry makes get return
        // null and the clone call throw a NullPointerException.
        messageCountDaoConfig = daoConfigMap.get(MessageCountDao.class).clone();
        messageCountDaoConfig.initIdentityScope(type);

        messageCountDao = new MessageCountDao(messageCountDaoConfig, this);

        registerDao(MessageCount.class, messageCountDao);
    }
    
    /**
     * Empties only the cached entities of this session's scope; rows in the database stay.
     */
    public void clear() {
        messageCountDaoConfig.clearIdentityScope();
    }

    public MessageCountDao getMessageCountDao() {
        return messageCountDao;
    }

}
