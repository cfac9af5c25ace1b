/*
 * Opens the app's SQLite database through OrmLite as one shared helper: getHelper builds it once,
 * creating the database folder first, and later calls return the same instance. DAOs come from
 * getDaoByBean and are keyed by Integer ids. Creating the schema makes only the device table, and
 * any version change drops that table and creates it again.
 */
package com.jaldano.DV4036.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jaldano.DV4036.constant.AppConstants;
import com.jaldano.DV4036.db.bean.DeviceBean;

import java.io.File;
import java.sql.SQLException;

/**
 * The app's database, kept in the file AppConstants.DB_NAME under the app's storage folder.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Raising this makes onUpgrade run, which drops the device table with all its rows.
     */
    private static final int DB_VERSION = 1;
    private static DatabaseHelper helper;

    private DatabaseHelper(Context context) {
        super(context, AppConstants.DB_NAME, null, DB_VERSION);
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        if (helper == null) {
            // The storage folders made at start do not include the database's own.
            new File(AppConstants.STORAGE_DB_PATH).mkdirs();
            // The application context is kept so that the singleton holds no activity.
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        return helper;
    }

    public <T> Dao<T, Integer> getDaoByBean(Class<T> clazz) throws SQLException {
        return getDao(clazz);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DeviceBean.class);
        } catch (SQLException e) {
            // A failed create is rethrown unchecked because the override cannot throw
            // SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, DeviceBean.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
