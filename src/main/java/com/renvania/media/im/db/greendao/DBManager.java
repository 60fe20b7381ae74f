package com.renvania.media.im.db.greendao;

import android.content.Context;

import com.renvania.media.im.db.greendao.gen.DaoMaster;
import com.renvania.media.im.db.greendao.gen.DaoSession;

import org.greenrobot.greendao.AbstractDao;

import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * Base of the live SDK's table managers: a subclass names its entity (DBManager&lt;GiftInfo&gt;)
 * and gets the DAO of that entity in {@code dao}. All managers share one session on the database
 * "ypsdk_live.db". An entity with the key of a stored one replaces it on insert.
 */
public abstract class DBManager<T> {

    private static final String DB_NAME = "ypsdk_live.db";

    private static DaoSession daoSession;
    private static Context sessionContext;

    protected AbstractDao<T, ?> dao;

    @SuppressWarnings("unchecked")
    public DBManager(Context context) {
        Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        dao = (AbstractDao<T, ?>) getSession(context).getDao(entityClass);
    }

    /**
     * One session per application context.
     */
    private static synchronized DaoSession getSession(Context context) {
        Context application = context.getApplicationContext();
        if (daoSession == null || sessionContext != application) {
            daoSession = DaoMaster.newDevSession(application, DB_NAME);
            sessionContext = application;
        }
        return daoSession;
    }

    public void insert(T entity) {
        dao.insertOrReplace(entity);
    }

    public void inserts(List<T> entities) {
        dao.insertOrReplaceInTx(entities);
    }

    public void update(T entity) {
        dao.update(entity);
    }
}
