/*
 * Stores user profiles and the signed-in user's friend list in the "users" table, where friend
 * rows carry the current user's key in mykey. Two paths write the table. add, update, get and
 * insertOrUpdate work on User objects keyed by userkey alone, while addFriend, getFriend,
 * getAllFriends and the deletes work on FriendInfo rows scoped by mykey. Each method opens its own
 * database, closes it in finally, and prints and swallows exceptions, so failed reads give null or
 * an empty list.
 */
package com.lanrevo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrevo.config.App;
import com.lanrevo.model.entity.FriendInfo;
import com.lanrevo.model.entity.User;

import java.util.ArrayList;
import java.util.List;

public class UserManage {
	private DBHelp help;
	private SQLiteDatabase db;
 
	public UserManage(Context context) {
		help = new DBHelp(context);
	}

	// 添加一个用户
	public void add(User user) { 
		// A null user writes nothing. Unlike addFriend, no mykey value is put here.
		if(user!=null) {
		try {
			db = help.getWritableDatabase();
			if (db != null) {
				ContentValues cv = new ContentValues();
				cv.put("userkey", user.getUserkey());
				cv.put("uname", user.getNick());
				// When the head image is null, the headicon column is left out of the insert and
				// takes the column's default.
				if(user.getHead_img()!=null)cv.put("headicon", user.getHead_img());
				db.insert("users", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}}
	}
 
	public void deleteFriend(String userkey) {
		try {
			db = help.getWritableDatabase();
			if (db != null) {
				db.delete("users", "userkey=? and mykey=?",new String[]{userkey,App.getUser_2().getUserkey()});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// 删除所有好友
	public void deleteAllFriend() {
		try {
			db = help.getWritableDatabase();
			if (db != null) {
				// Removes every friend row of the current user and no rows of other users.
				db.delete("users", "mykey=?",new String[]{App.getUser_2().getUserkey()});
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
	 * synchronized serialises addFriend calls on one instance only; the other methods share the db
	 * field without that lock.
	 */
	public synchronized void addFriend(FriendInfo user) {
		if(user!=null) {
			try {
				db = help.getWritableDatabase();
				if (db != null) { 
					ContentValues cv = new ContentValues();
					cv.put("userkey", user.getH_username());
					cv.put("mykey", App.getUser_2().getUserkey());
					cv.put("uname", user.getNick());
					if(user.getHead_img()!=null)cv.put("headicon", user.getHead_img());
					db.insert("users", null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}}
	}
 
 

	public User get(String userkey) {
		User user=null;
		try {
			db = help.getReadableDatabase();
			if (db != null) {
				// Matches by userkey only, so it can return a row written by add or by addFriend
				// for any owner, taking the first row the query yields.
				Cursor cursor = db.query("users", null,
						"userkey=?", new String[] { userkey },
						null, null, null);
				if(cursor.moveToNext())
				{
				 user= new User();  
					user.setUserkey(userkey);
					user.setNick(cursor.getString(cursor.getColumnIndex("uname")));
					user.setHead_img(cursor.getString(cursor.getColumnIndex("headicon")));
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
		return user;
	}


	public FriendInfo getFriend(String userkey) {
		FriendInfo user=null;
		try {
			db = help.getReadableDatabase();
			if (db != null) {
				Cursor cursor = db.query("users", null,
						"userkey=? and mykey=?", new String[] { userkey,App.getUser_2().getUserkey()  },
						null, null, null);
				if(cursor.moveToNext())
				{
					user= new FriendInfo();  
					user.setH_username(userkey);
					user.setNick(cursor.getString(cursor.getColumnIndex("uname")));
					user.setHead_img(cursor.getString(cursor.getColumnIndex("headicon")));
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
		return user;
	}

	// 获取所有好友
	public List<FriendInfo> getAllFriends() { 
		List<FriendInfo> users = new ArrayList<FriendInfo>();
		try {
			db = help.getReadableDatabase();
			if (db != null) {
				Cursor cursor = db.query("users", null,"mykey=?", new String[] { App.getUser_2().getUserkey() }, null, null, null); 
					while (cursor.moveToNext()) { 
						FriendInfo user = new FriendInfo();
						user.setH_username(cursor.getString(cursor.getColumnIndex("userkey")));
						user.setNick(cursor.getString(cursor.getColumnIndex("uname")));
						user.setHead_img(cursor.getString(cursor.getColumnIndex("headicon")));
						users.add(user);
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
		return users;
	}

	public void update(User user) {
		if(user!=null) {
		try {
			db = help.getWritableDatabase();
			if (db != null) {
				ContentValues cv = new ContentValues();
				cv.put("userkey", user.getUserkey()); 
				cv.put("uname", user.getNick());
				// headicon is always put here, so a null head image clears the stored one, unlike
				// in add.
				cv.put("headicon", user.getHead_img());
				// Matches by userkey only, so every row with that key is changed, whatever its
				// mykey.
				db.update("users", cv, "userkey=?",
						new String[] { user.getUserkey()});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}}
	}
	
	public void insertOrUpdate(User user) {
		// The existence check goes through get, which ignores mykey, so any row with this userkey
		// sends the user to update instead of add.
		if (get(user.getUserkey()) == null) {
			add(user);
		} else {
			update(user);
		} 
}
}
