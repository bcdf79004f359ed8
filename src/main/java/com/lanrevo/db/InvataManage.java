/*
 * Keeps received invitations for the signed-in user in the "invatation" table, one row per sender
 * userkey, scoped by the current user's key in mykey. Reads build Invatation objects from five
 * columns, passed to the constructor in the order userkey, headicon, uname, reason, aim. Each call
 * opens its own database, closes it in finally, and prints and swallows any exception, so failed
 * reads give an empty list or null. addInvatation checks getInvatation before inserting, and its
 * insert raises the "newf" preference flag.
 */
package com.lanrevo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrevo.config.App;
import com.lanrevo.model.entity.Invatation;
import com.lanrevo.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class InvataManage {
	private DBHelp help;
	private SQLiteDatabase db;

	public InvataManage(Context context) {
			help = new DBHelp(context); 
	}

	public List<Invatation> getInvatations(){
		List<Invatation> list = new ArrayList<Invatation>();
		try {
			db = help.getReadableDatabase();
			if (db != null) {
				Cursor cursor = db.query("invatation", null,
						"mykey=?", new String[] { App.getUser_2().getUserkey() }, null, null,
						null);
				while (cursor.moveToNext()) {
					list.add(new Invatation(cursor.getString(cursor.getColumnIndex("userkey")),
							cursor.getString(cursor.getColumnIndex("headicon")),
							cursor.getString(cursor.getColumnIndex("uname")),
							cursor.getString(cursor.getColumnIndex("reason")),
							cursor.getString(cursor.getColumnIndex("aim"))));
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
		return list;
	}
	
	public Invatation getInvatation(String userkey) {
		Invatation invitation = null;
		try {
			db = help.getReadableDatabase();
			if (db != null) {
				Cursor cursor = db.query("invatation", null,
						"mykey=? and userkey=?", new String[] { App.getUser_2().getUserkey(), userkey }, null, null,
						null);
				// Only the first matching row is used; null is returned when none matches.
				if (cursor.moveToNext()) {
					invitation = new Invatation(cursor.getString(cursor.getColumnIndex("userkey")),
							cursor.getString(cursor.getColumnIndex("headicon")),
							cursor.getString(cursor.getColumnIndex("uname")),
							cursor.getString(cursor.getColumnIndex("reason")),
							cursor.getString(cursor.getColumnIndex("aim")));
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
		return invitation;
	}
	
	public void addInvatation(Invatation c) {
		// A sender already stored for this user is not inserted again, and the "newf" flag stays
		// as it was.
		if (getInvatation(c.getUserkey()) != null)
			return;
		try {
			db = help.getWritableDatabase();
			if (db != null) {
				ContentValues cv = new ContentValues();
				cv.put("userkey", c.getUserkey()); 
				cv.put("mykey", App.getUser_2().getUserkey());
				cv.put("uname", c.getName());
				cv.put("headicon", c.getHead());
				cv.put("reason", c.getReason());
				// The value from getRight lands in the aim column, which the readers pass back as
				// the fifth constructor argument.
				cv.put("aim", c.getRight());
				db.insert("invatation", null, cv);
				// 设置有新邀请的标记
				PreferenceUtil.getInstance().setBoolean("newf", true);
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
	 * Rewrites every column of the row matching the sender and the current user. With no such row
	 * nothing is written, because update never inserts.
	 */
	public void update(Invatation c) {
		try {
			db = help.getWritableDatabase();
			if (db != null) {
				ContentValues cv = new ContentValues();
				cv.put("userkey", c.getUserkey()); 
				cv.put("mykey", App.getUser_2().getUserkey());
				cv.put("uname", c.getName());
				cv.put("headicon", c.getHead());
				cv.put("reason", c.getReason());
				cv.put("aim", c.getRight());
				db.update("invatation", cv, "userkey=? and mykey=?",
						new String[] { c.getUserkey(),App.getUser_2().getUserkey() });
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
	 * Removes only the invitation from this sender to the current user; other users' rows with the
	 * same userkey stay.
	 */
	public void deleteInvatation(String userkey) { 
		try {
			db = help.getWritableDatabase();
			if (db != null) {
				db.delete("invatation", "userkey=? and mykey=?",
						new String[] {userkey,App.getUser_2().getUserkey()});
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
