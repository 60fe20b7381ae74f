/*
 * Gives one session over the conversation, chat message and comment cache tables. The constructor
 * repeats one pattern per table: clone that DAO's config from the master's map, give the clone an
 * identity scope of the requested type, build the DAO on it and register the DAO for its entity
 * class. clear and the getters then work on these per-session copies, so two sessions built from
 * the same master do not share cached entities.
 */
package com.m4399.renvania.db.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.m4399.renvania.comment.tracking.CommentCache;
import com.m4399.renvania.db.conversation.Conversation;
import com.m4399.renvania.storage.database.chat.ChatMessage;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession2 extends AbstractDaoSession {

    private final DaoConfig conversationDaoConfig;
    private final DaoConfig chatMessageDaoConfig;
    private final DaoConfig commentCacheDaoConfig;

    private final ConversationDao conversationDao;
    private final ChatMessageDao chatMessageDao;
    private final CommentCacheDao commentCacheDao;

    public DaoSession2(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each lookup needs the DAO class to be registered in the master's map; a missing entry
        // makes get return null and the clone throw a NullPointerException.
        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        chatMessageDaoConfig = daoConfigMap.get(ChatMessageDao.class).clone();
        chatMessageDaoConfig.initIdentityScope(type);

        commentCacheDaoConfig = daoConfigMap.get(CommentCacheDao.class).clone();
        commentCacheDaoConfig.initIdentityScope(type);

        conversationDao = new ConversationDao(conversationDaoConfig, this);
        chatMessageDao = new ChatMessageDao(chatMessageDaoConfig, this);
        commentCacheDao = new CommentCacheDao(commentCacheDaoConfig, this);

        registerDao(Conversation.class, conversationDao);
        registerDao(ChatMessage.class, chatMessageDao);
        registerDao(CommentCache.class, commentCacheDao);
    }
    
    /**
     * Empties the cached entities of all three scopes; the rows in the database are not touched.
     */
    public void clear() {
        conversationDaoConfig.clearIdentityScope();
        chatMessageDaoConfig.clearIdentityScope();
        commentCacheDaoConfig.clearIdentityScope();
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public ChatMessageDao getChatMessageDao() {
        return chatMessageDao;
    }

    public CommentCacheDao getCommentCacheDao() {
        return commentCacheDao;
    }

}
