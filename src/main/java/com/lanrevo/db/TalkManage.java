/*
 * Keeps one conversation summary per contact for the signed-in user in the "talks" table, holding
 * the contact's name, head image, latest content and time, scoped by mykey. insertOrUpdate is the
 * combined entry point: it raises the "newm" preference flag, then uses get to choose between add
 * and update. Each method opens its own database, closes it in finally, and prints and swallows
 * exceptions.
 */
package com.lanrevo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrevo.config.App;
import com.lanrevo.model.entity.Talk;
import com.lanrevo.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class TalkManage {
	private DBHelp help;
	private SQLiteDatabase db;
	private UserManage userManage;

	public TalkManage(Context context) {
		help = new DBHelp(context);
		userManage = new UserManage(context);
	}

	public void add(Talk talk) {
		try {
			db = help.getWritableDatabase();
			if (db != null) {
				ContentValues cv = new ContentValues();
				cv.put("userkey", talk.getUserkey());
				cv.put("mykey", App.getUser_2().getUserkey());
				cv.put("content", talk.getContent()); 
				cv.put("uname", talk.getUname());
				cv.put("uhead", talk.getUhead());
				cv.put("time", talk.getTime());
				db.insert("talks", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void update(Talk talk) {
		try {
			db = help.getWritableDatabase();
			if (db != null) {
				ContentValues cv = new ContentValues();
				cv.put("userkey", talk.getUserkey()); 
				cv.put("uname", talk.getUname());
				cv.put("mykey", App.getUser_2().getUserkey());
				cv.put("uhead", talk.getUhead());
				cv.put("content", talk.getContent()); 
				cv.put("time", talk.getTime());
				db.update("talks", cv, "userkey=? and mykey=?",
						new String[] { talk.getUserkey(), App.getUser_2().getUserkey() }); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
 
	/**
	 * The returned Talk carries content, uname, uhead and time, but its userkey is left unset; the
	 * caller already holds that key.
	 */
	public Talk get(String userkey) {
		Talk talk = null;
		try {
			db = help.getReadableDatabase();
			if (db != null) {
				Cursor cursor = db.query("talks", null,
						"userkey=? and mykey=?", new String[] { userkey, App.getUser_2().getUserkey() }, null, null,
						null);
				if (cursor.moveToNext()) {
					talk = new Talk();
					talk.setContent(cursor.getString(cursor
							.getColumnIndex("content"))); 
					talk.setUname(cursor.getString(cursor
							.getColumnIndex("uname")));
					talk.setUhead(cursor.getString(cursor
							.getColumnIndex("uhead")));
					talk.setTime(cursor
							.getString(cursor.getColumnIndex("time")));  
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return talk;
	}
	
	public List<Talk> getList(){
		List<Talk> l = new ArrayList<Talk>();
		try {
			db = help.getReadableDatabase();
			if (db != null) {
				// Rows are ordered by the time column, highest first, so the list follows whatever
				// order SQLite gives the stored time values.
				Cursor cursor = db.query("talks", null, "mykey=?", new String[] { App.getUser_2().getUserkey() }, null, null,"time desc");
				while(cursor.moveToNext()){
					Talk talk = new Talk();
					talk.setUserkey(cursor.getString(cursor
							.getColumnIndex("userkey")));
					talk.setUname(cursor.getString(cursor
							.getColumnIndex("uname")));												
					talk.setUhead(cursor.getString(cursor
							.getColumnIndex("uhead")));
					talk.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					talk.setTime(cursor
							.getString(cursor.getColumnIndex("time"))); 
					l.add(talk);
				}
				cursor.close();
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
	
	
	public void insertOrUpdate(Talk talk) {
			// The flag is set before the write and whether or not the write succeeds, since add
			// and update swallow their errors.
			PreferenceUtil.getInstance().setBoolean("newm", true);
			// For example, the first Talk from userkey "u1" finds no row and is added. A later one
			// finds that row and overwrites its content and time in place, so each contact keeps
			// one row.
			if (get(talk.getUserkey()) == null) {
				add(talk);
			} else {
				update(talk);
			} 
	}
}
