/*
 * Stores and looks up comment drafts, one row per combination of parent id, child id, dynamic id
 * and type, through the dao inherited from BaseDao. findComment is the lookup the other methods
 * build on. saveComment reuses a found row's key so the write overwrites it, getContent turns a
 * miss into an empty string, and removeComment does nothing on a miss. Callers reach the single
 * instance through resolveEntityClass, which creates it on first use.
 */
package com.m4399.renvania.comment.tracking;

import com.m4399.renvania.db.greendao.gen.CommentCacheDao;
import com.m4399.renvania.storage.database.BaseDao;
import com.m4399.renvania.entity.Comment;

/**
 * 评论缓存管理
 */
public class CommentCacheManager extends BaseDao<CommentCache> {

    /**
     * Created lazily inside resolveEntityClass; the private constructor keeps it the only place an
     * instance is made.
     */
    private static CommentCacheManager instance;
    /**
     * Returned by getCommentKey for a null comment, so callers can build a key without checking
     * for null themselves.
     */
    public static final String DEFAULT_ID = "-1";

    private CommentCacheManager() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each building an instance.
     */
    public static CommentCacheManager resolveEntityClass() {
        if (instance == null) {
            synchronized (CommentCacheManager.class) {
                if (instance == null) {
                    instance = new CommentCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 删除评论缓存
     *
     * @param parentCid 父评论ID
     * @param childCid 子评论ID
     */
    public void removeComment(String parentCid, String childCid, String dynamicId,
                              int type) {
        CommentCache comment = findComment(parentCid, childCid, dynamicId, type);
        if (comment != null) {
            deleteEntity(comment);
        }
    }

    /**
     * 获取评论缓存的草稿
     */
    public String getContent(String parentCid, String childCid, String dynamicId,
                             int type) {
        CommentCache cache = findComment(parentCid, childCid, dynamicId,
                type);
        // A miss yields "" instead of null, so callers can show the result directly.
        return cache != null ? cache.getContent() : "";
    }

    /**
     * 保存评论缓存
     *
     * @param parentCid    父评论ID
     * @param childCid     子评论ID
     * @param content      评论内容
     */
    public void saveComment(String parentCid, String childCid, String dynamicId,
                            int type, String content) {
        // Built with a null key. If a row already matches all four key values, its key is copied
        // in, so insertOrReplace overwrites that row instead of adding a second one that the
        // unique() lookup would also match.
        CommentCache newComment = new CommentCache(null, dynamicId, parentCid, childCid, content, type);
        CommentCache oldComment = findComment(parentCid, childCid, dynamicId, type);
        if (oldComment != null) {
            newComment.setId(oldComment.getId());
        }
        insertOrReplace(newComment);
    }

    public static String getCommentKey(Comment comment) {
        // For example, a null comment gives "-1"; otherwise the comment's own id is the key.
        return comment == null ? DEFAULT_ID : (comment.getId());
    }

    /**
     * 获取评论缓存
     */
    public CommentCache findComment(String parentCid, String childCid, String dynamicId,
                                    int type) {
        // All four conditions must hold together; unique() returns null when no row matches.
        return dao.queryBuilder()
                .where(CommentCacheDao.Properties.parentCid.eq(parentCid),
                        CommentCacheDao.Properties.childCid.eq(childCid),
                        CommentCacheDao.Properties.dynamicId.eq(dynamicId),
                        CommentCacheDao.Properties.type.eq(type))
                .build()
                .unique();
    }

}
