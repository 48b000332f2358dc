package com.eltabex.sdk.base.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/** A SQLiteOpenHelper whose database file lies in the given folder instead of the app's databases. */
public abstract class YwSQLiteOpenHelper extends SQLiteOpenHelper {
	public YwSQLiteOpenHelper(Context context, String path, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, new File(path, name).getAbsolutePath(), factory, version);
	}
}
