/*
 * Ties the schema's thirteen entity DAOs to one SQLite database. The static helpers create or drop
 * all their tables, and the OpenHelper subclasses call them from SQLiteOpenHelper's create and
 * upgrade hooks. The constructor registers each DAO class so that sessions can be opened over the
 * same database. SCHEMA_VERSION is the single version given to both SQLiteOpenHelper and the
 * superclass, so raising it is what triggers onUpgrade on a device holding an older file. A DAO
 * added to the schema must be listed in createAllTables, dropAllTables and the constructor alike.
 */
package com.melraro.greenrobot.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the app's greenDAO schema: knows every DAO class, creates and drops their tables, and
 * opens sessions over one database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /** The version of doctor.db, which SQLiteDBUtil opens too. */
    public static final int SCHEMA_VERSION = 7;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Runs one CREATE TABLE per DAO; with ifNotExists false, the first table that already
        // exists makes execSQL throw an SQLException and the calls after it never run.
        DaoUserInfoDao.createTable(db, ifNotExists);
        DaoDoctorInfoDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        DoctorCasePatientDao.createTable(db, ifNotExists);
        GroupMembersDao.createTable(db, ifNotExists);
        DaoCaseDao.createTable(db, ifNotExists);
        MessageSystemDao.createTable(db, ifNotExists);
        MessagePrivateDao.createTable(db, ifNotExists);
        MessageGroupDao.createTable(db, ifNotExists);
        MessageSessionDao.createTable(db, ifNotExists);
        GroupChatDao.createTable(db, ifNotExists);
        ProvinceDao.createTable(db, ifNotExists);
        CityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, each DROP is a no-op for a missing table; with false, a missing
        // table throws and stops the sequence.
        DaoUserInfoDao.dropTable(db, ifExists);
        DaoDoctorInfoDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        DoctorCasePatientDao.dropTable(db, ifExists);
        GroupMembersDao.dropTable(db, ifExists);
        DaoCaseDao.dropTable(db, ifExists);
        MessageSystemDao.dropTable(db, ifExists);
        MessagePrivateDao.dropTable(db, ifExists);
        MessageGroupDao.dropTable(db, ifExists);
        MessageSessionDao.dropTable(db, ifExists);
        GroupChatDao.dropTable(db, ifExists);
        ProvinceDao.dropTable(db, ifExists);
        CityDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because it leaves onUpgrade, which SQLiteOpenHelper requires, to subclasses; it
     * supplies only the version and the table creation.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // On first open, SQLiteOpenHelper compares SCHEMA_VERSION with the version stored in
            // the file: a new file leads to onCreate, and a lower stored version leads to
            // onUpgrade.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // A brand-new database has no tables, so plain CREATE TABLE is enough;
            // SQLiteOpenHelper runs onCreate inside a transaction, so a failure here leaves no
            // partial schema.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drop comes before create: IF EXISTS skips tables the older version never had, and
            // onCreate then rebuilds every table, empty, at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // The superclass keeps db and the version; each registerDaoClass call adds that class's
        // DaoConfig to daoConfigMap, which both newSession overloads hand to DaoSession.
        super(db, SCHEMA_VERSION);
        registerDaoClass(DaoUserInfoDao.class);
        registerDaoClass(DaoDoctorInfoDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(DoctorCasePatientDao.class);
        registerDaoClass(GroupMembersDao.class);
        registerDaoClass(DaoCaseDao.class);
        registerDaoClass(MessageSystemDao.class);
        registerDaoClass(MessagePrivateDao.class);
        registerDaoClass(MessageGroupDao.class);
        registerDaoClass(MessageSessionDao.class);
        registerDaoClass(GroupChatDao.class);
        registerDaoClass(ProvinceDao.class);
        registerDaoClass(CityDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches entities by key, so loading the same row twice through one session
        // gives back the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None to get a
        // fresh object on every load.
        return new DaoSession(db, type, daoConfigMap);
    }

}
