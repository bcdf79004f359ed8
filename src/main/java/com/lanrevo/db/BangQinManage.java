/*
 * Stores, per signed-in user, a list of pending user keys in the "bangqinwait" table. Each row
 * pairs a userkey with the current user's key in mykey. Every method opens a database from help,
 * runs one query or write filtered by mykey, and closes the database in finally. Errors are
 * printed and swallowed, so reads fall back to an empty list or null. addBangQinWait first calls
 * getBangQinWait, which closes its connection before the insert opens a new one in the shared db
 * field.
 */
package com.lanrevo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrevo.config.App;
import com.lanrevo.model.entity.FriendInfo;

import java.util.ArrayList;
import java.util.List;

public class BangQinManage {
	private DBHelp help;
	private SQLiteDatabase db;
 
	public BangQinManage(Context context) {
		help = new DBHelp(context);
	}
	
	/**
	 * Only the userkey column is read, and each row becomes a FriendInfo whose H_username holds
	 * that key.
	 */
	public List<FriendInfo> getBangQinWaits()
	{
		List<FriendInfo> l =  new ArrayList<FriendInfo>();
		try {
			db = help.getReadableDatabase();
			if (db != null) {
				Cursor cursor = db.query("bangqinwait", null,
						"mykey=?", new String[]{App.getUser_2().getUserkey()}, null, null, null);
				while (cursor.moveToNext()) {								
					FriendInfo friend = new FriendInfo();
					friend.setH_username(cursor.getString(cursor
							.getColumnIndex("userkey")));
					l.add(friend);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return l;	
	}
	
	public FriendInfo getBangQinWait(String userkey) {
		FriendInfo friend = null;
		try {
			db = help.getReadableDatabase();
			if (db != null) {
				Cursor cursor = db.query("bangqinwait", null,
						"mykey=? and userkey=?", new String[]{App.getUser_2().getUserkey(),userkey}, null, null, null);
				// The loop leaves friend set from the last matching row; with no match the method
				// returns null.
				while (cursor.moveToNext()) {								
					friend = new FriendInfo();
					friend.setH_username(cursor.getString(cursor
							.getColumnIndex("userkey")));
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return friend;
	}
	
	public void addBangQinWait(FriendInfo friend) { 
		// Skips the insert when the userkey and mykey pair already exists, so repeated calls leave
		// a single row.
		if(getBangQinWait(friend.getH_username())!=null)return;
		try {
			db = help.getWritableDatabase();
			if (db != null) {
				ContentValues cv = new ContentValues();
				cv.put("userkey", friend.getH_username());
				cv.put("mykey", App.getUser_2().getUserkey());
				db.insert("bangqinwait", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	
	public void deleteBangQinWait(String userkey) { 
		try {
			db = help.getWritableDatabase();
			if (db != null) { 
				db.delete("bangqinwait", "userkey=? and mykey=?", new String[]{userkey,App.getUser_2().getUserkey()});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
