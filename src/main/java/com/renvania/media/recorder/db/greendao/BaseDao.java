/*
 * Gives an entity type a greenDAO DAO for insert, update, delete and save calls. Each instance
 * opens its own helper and session on the database named by getDbName. It then looks up the DAO
 * registered for the entity class found from the subclass's type argument.
 */
package com.renvania.media.recorder.db.greendao;

import android.content.Context;

import com.renvania.media.recorder.db.greendao.gen.DaoMaster2;
import com.renvania.media.recorder.db.greendao.gen.DaoSession2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public abstract class BaseDao<T> {


    protected DaoSession2 session; //生成的会话对象
    protected AbstractDao<T, Long> dao; //dao操作类

    private static final String DB_NAME = "recorder.db";

    /**
     * getDbName runs here, during construction, so an override must not rely on subclass fields,
     * which are not yet set.
     */
    protected BaseDao(Context context) {
        DatabaseOpenHelper helper = new DbOpenHelper(context, getDbName()); //数据库操作帮助类
        this.session = new DaoMaster2(helper.getWritableDb()).newSession();
        this.dao = (AbstractDao<T, Long>) session.getDao(getEntityClass());
    }

    /**
     * Reads the type argument of the direct superclass, so VideoInfoManager extends
     * BaseDao<VideoInfo> yields VideoInfo.class; a subclass without a concrete argument there
     * fails with ClassCastException.
     */
    private Class<T> getEntityClass() {
        Type type = getClass().getGenericSuperclass();
        ParameterizedType parameterizedType = (ParameterizedType) type;
        return (Class<T>) parameterizedType.getActualTypeArguments()[0];
    }


    public void saveAll(final List<T> list) {
        dao.insertOrReplaceInTx(list);
    }

    public long insertOrReplace(T entity) {
        return dao.insertOrReplace(entity);
    }

    public void update(T entity) {
        dao.update(entity);
    }

    public void delete(T entity) {
        dao.delete(entity);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    public void save(T entity) {
        dao.save(entity);
    }

    protected String getDbName() {
        return DB_NAME;
    }
}
