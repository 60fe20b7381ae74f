/*
 * Generic greenDAO data access for one entity type T with Long keys. Each constructor call opens a
 * writable database through DatabaseHelper under the name from getDbName, starts a new session and
 * looks up the DAO for the entity class read from the subclass's type argument. The public methods
 * pass straight to that DAO, so a subclass only has to name its concrete type.
 */
package com.m4399.renvania.storage.database;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.db.greendao.gen.DaoSession2;
import com.m4399.renvania.db.greendao.gen.DaoMaster2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public abstract class BaseDao<T> {

    private static final String dbName = "renvania.db";
    protected AbstractDao<T, Long> dao;
    protected DaoSession2 session;

    @SuppressWarnings("unchecked")
    protected BaseDao() {
        DatabaseOpenHelper helper = new DatabaseHelper(RenvaNiaApplication.getContext(), getDbName());
        session = new DaoMaster2(helper.getWritableDb()).newSession();
        dao = (AbstractDao<T, Long>) session.getDao(resolveEntityClass());
    }

    // entity type taken from the subclass's generic superclass
    @SuppressWarnings("unchecked")
    private Class<T> resolveEntityClass(){
        // If the direct superclass is not parameterized, getGenericSuperclass returns a plain
        // Class and this cast throws ClassCastException, so subclasses must extend
        // BaseDao<Concrete> directly.
        return (Class<T>)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }


    public void insertOrReplaceAll(List<T> list) {
        // Writes the whole list in one transaction, replacing rows whose key already exists.
        dao.insertOrReplaceInTx(list);
    }

    public long insertOrReplace(T obj) {
        return dao.insertOrReplace(obj);
    }

    public void updateEntity(T obj) {
        dao.update(obj);
    }

    public void deleteEntity(T obj) {
        dao.delete(obj);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    public void saveEntity(T object) {
        dao.save(object);
    }

    protected String getDbName(){
        return dbName;
    }
}
