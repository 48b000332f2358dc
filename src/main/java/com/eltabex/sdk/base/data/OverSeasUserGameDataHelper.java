/*
 * Keeps a SQLite table of per-account game rows, where a row is matched by the pair of account id
 * (td) and game id (tg) and also holds a user name and last server. init must run first to create
 * the static open helper; getDB then hands out the writable database, which callers pass into
 * getUserGameData, saveUserGameData and removeAccount. The database file sits in a folder chosen
 * from the SDK level, storage state and write permission, under a name hashed from the screen size
 * and device model. Any schema version change drops the table and rebuilds it empty.
 */
package com.eltabex.sdk.base.data;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.Utility;
import com.eltabex.sdk.YwSyBase;

import java.io.File;

public class OverSeasUserGameDataHelper {
    /**
     * Raising this value makes onUpgrade drop and recreate the table, so every stored row is lost.
     */
    private static final int DB_VERSION = 4;
    /**
     * Null until init runs; while it is null, getDB returns null.
     */
    private static OverSeasUserGameSQLiteOpenHelper mOverSeasUserGameSQLiteOpenHelper = null;
    /**
     * Cached result of getDeviceInfoStr, computed on the first call and reused after that.
     */
    private static String mDeviceInfoStr = null;

    public static final String TABLE_NAME = "ug";
    public static final String COL_ROWID = "rowid";
    public static final String COL_USER_NAME = "tu";
    public static final String COL_SUID = "td";
    public static final String COL_LAST_GAME_ID = "tg";
    public static final String COL_LAST_GAME_SERVER = "ts";

    /**
     * Only the first call creates the helper; later calls ignore the context they pass.
     */
    public static void init(Context context) {
        if (mOverSeasUserGameSQLiteOpenHelper == null) {
            mOverSeasUserGameSQLiteOpenHelper = new OverSeasUserGameSQLiteOpenHelper(context);
        }
    }

    /**
     * Logs and returns null when init has not been called; otherwise asks the helper for a
     * writable database.
     */
    public static SQLiteDatabase getDB() {
        SQLiteDatabase database = null;
        if (mOverSeasUserGameSQLiteOpenHelper == null) {
            YwSyLog.i("#ERROR 25842: not call factory for db!");
        } else {
            database = mOverSeasUserGameSQLiteOpenHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Does nothing when init was never called, because getDB then returns null.
     */
    public static void close() {
        SQLiteDatabase database = getDB();
        if (database != null) {
            database.close();
        }
    }

    private static void createTable(SQLiteDatabase db) {
        // All columns are text, with no key or unique constraint, so duplicate (td, tg) rows can
        // exist; saveUserGameData handles that case. rowid is not declared here; it is SQLite's
        // implicit row id.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + COL_SUID + " text," + COL_LAST_GAME_ID + " text," + COL_LAST_GAME_SERVER + " text," + COL_USER_NAME + " text" + ")";
        db.execSQL(sql);
    }

    private static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    private static class OverSeasUserGameSQLiteOpenHelper extends YwSQLiteOpenHelper {
        public OverSeasUserGameSQLiteOpenHelper(Context context) {
            super(context, getDBPath(context), getDBName(context), null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The upgrade keeps no data: the old table is dropped and rebuilt at the current
            // schema.
            dropTable(db);
            onCreate(db);
        }
    }

    /**
     * Reads the row the cursor is already positioned on, so the caller must move it first. Returns
     * null for a null or empty cursor, or when reading any column throws.
     */
    public static UserGameDataItem parse(Cursor cur) {
        UserGameDataItem item = null;
        if (cur != null && cur.getCount() != 0) {
            try {
                item = new UserGameDataItem();
                item.suid = cur.getString(cur.getColumnIndex(COL_SUID));
                item.userName = cur.getString(cur.getColumnIndex(COL_USER_NAME));
                item.gameId = cur.getString(cur.getColumnIndex(COL_LAST_GAME_ID));
                item.serverId = cur.getString(cur.getColumnIndex(COL_LAST_GAME_SERVER));
            } catch (Exception e) {
                e.printStackTrace();
                item = null;
            }
        }
        return item;
    }

    /**
     * rowid is not written, so an insert gets a fresh row id from SQLite.
     */
    public static ContentValues toContentValues(UserGameDataItem data) {
        ContentValues values = new ContentValues();
        values.put(COL_USER_NAME, data.userName);
        values.put(COL_SUID, data.suid);
        values.put(COL_LAST_GAME_ID, data.gameId);
        values.put(COL_LAST_GAME_SERVER, data.serverId);
        return values;
    }

    /**
     * Returns the first row matching both ids. Returns null when db is null or when no row
     * matches.
     */
    public static UserGameDataItem getUserGameData(SQLiteDatabase db, String suid, String gameId) {
        UserGameDataItem item = null;
        if (db != null) {
            String sql = COL_SUID + "=? and " + COL_LAST_GAME_ID + "=?";
            String[] args = {suid, gameId};
            // A null column list selects every column, and parse needs those columns by name.
            Cursor cur = db.query(TABLE_NAME, null, sql, args, null, null, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    item = parse(cur);
                }
                cur.close();
            }
        }
        return item;
    }

    /**
     * Works as an upsert on the (suid, gameId) pair. If exactly one row matches, it is updated in
     * place. If none match, a row is inserted. If more than one matches, all of them are deleted
     * and a single new row is inserted. Example: two rows for ("a","g1") are removed, hasUpdate
     * stays false, and one fresh row is inserted.
     */
    public static void saveUserGameData(SQLiteDatabase db, UserGameDataItem item) {
        if (db != null && item != null) {
            String sql = COL_SUID + "=? and " + COL_LAST_GAME_ID + "=?";
            String[] args = {item.suid, item.gameId};
            Cursor cur = db.query(TABLE_NAME, null, sql, args, null, null, null);
            boolean hasUpdate = false;
            if (null != cur) {
                if (cur.getCount() > 1) {
                    removeAccount(db, item.suid, item.gameId);
                } else if (cur.moveToFirst()) {
                    // Overwrites all four columns of the matching row. item.rowid is left
                    // unchanged on this path.
                    db.update(TABLE_NAME, toContentValues(item), sql, args);
                    hasUpdate = true;
                }
                cur.close();
            }
            if (!hasUpdate) {
                // Stores the new row id in the item; SQLiteDatabase.insert returns -1 when the
                // insert fails.
                item.rowid = db.insert(TABLE_NAME, null, toContentValues(item));
            }
        }
    }

    /**
     * Deletes every row that matches both ids. Does nothing when db is null.
     */
    public static void removeAccount(SQLiteDatabase db, String suid, String gameId) {
        if (null != db) {
            String sql = COL_SUID + "=? and " + COL_LAST_GAME_ID + "=?";
            String[] args = {suid, gameId};
            db.delete(TABLE_NAME, sql, args);
        }
    }

    /**
     * Hashes the device string with a fixed suffix, keeps at most the last 25 characters and
     * appends ".0". Example: a 32-character hash keeps its last 25 characters, which gives a
     * 27-character name. A null hash becomes the text "null" through the concatenation.
     */
    private static String getDBName(Context context) {
        String ret = getDeviceInfoStr(context);
        ret = "" + Utility.md5(ret + "8c");
        if (ret.length() > 25) {
            ret = ret.substring(ret.length() - 25);
        }
        ret += ".0";
        return ret;
    }

    private static String getDBPath(Context context) {
        String sdPath = null;
        // The region is read when the helper is built, so the folder follows whatever region is
        // set at init time.
        String dbPath = "/ywsy/bin/" + YwSyBase.mRegion + "/";
        // Android 6 is API level 23; a preview's release string is a code name, not a number.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Utility.getTargetSdkVersion(context) >= YwSyBase.TARGET_VERSION) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                if (sdCardExist) {
                    sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                } else {
                    sdPath = "/data/data/" + context.getPackageName() + "/";
                }
            } else {
                // Without the permission, the app's own files directory is used, and that needs no
                // storage permission.
                sdPath = context.getFilesDir().getAbsolutePath();
            }
        } else {
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                sdPath = "/data/data/" + context.getPackageName() + "/";
            }
        }
        // The fixed sub-path is appended to whichever base directory was chosen, and any missing
        // folders are created before the path is returned.
        sdPath += dbPath;
        File file = new File(sdPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return sdPath;
    }

    /**
     * Puts the larger screen dimension first, so orientation does not change the result. Example:
     * 1080x1920 or 1920x1080 on model "X" both give "1920*1080X" before hashing. The value is
     * cached in a static field, so later calls ignore their context.
     */
    public static String getDeviceInfoStr(Context context) {
        if (mDeviceInfoStr == null) {
            AppInfo apInfo = AppInfo.getDefault(context);
            String str = "";
            if (apInfo.screenWidth > apInfo.screenHeight) {
                str = apInfo.screenWidth + "*" + apInfo.screenHeight;
            } else {
                str = apInfo.screenHeight + "*" + apInfo.screenWidth;
            }
            str += Build.MODEL;
            mDeviceInfoStr = "" + Utility.md5(str);
            // A hash shorter than three characters is replaced by three spaces.
            if (mDeviceInfoStr.length() < 3) {
                mDeviceInfoStr = "   ";
            }
        }
        return mDeviceInfoStr;
    }
}
