/*
 * Opens the local SQLite database at version 1 and creates four tables on first open: users,
 * talks, invatation and bangqinwait. Each table has an autoincrement _id and carries userkey and
 * mykey columns. Every column other than _id is TEXT, so times and other values are stored as
 * strings.
 */
package com.lanrevo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：好友、会话、好友邀请、等待验证的好友申请
 */
public class DBHelp extends SQLiteOpenHelper {

	private static final String NAME = "lanrevo.db";
	private static final int VERSION = 1;

	public DBHelp(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, userkey TEXT, mykey TEXT, uname TEXT, headicon TEXT)");
		db.execSQL("CREATE TABLE talks (_id INTEGER PRIMARY KEY AUTOINCREMENT, userkey TEXT, mykey TEXT, uname TEXT, uhead TEXT, content TEXT, time TEXT)");
		db.execSQL("CREATE TABLE invatation (_id INTEGER PRIMARY KEY AUTOINCREMENT, userkey TEXT, mykey TEXT, uname TEXT, headicon TEXT, reason TEXT, aim TEXT)");
		db.execSQL("CREATE TABLE bangqinwait (_id INTEGER PRIMARY KEY AUTOINCREMENT, userkey TEXT, mykey TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
