/*
 * Writes one object to a file path with Java serialization and reads it back. Failures are logged
 * instead of thrown.
 */
package com.lanrevo.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化到文件
 */
public class TyuObjectSerilizer {

	public static boolean writeObject(Object obj, String path) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
			out.writeObject(obj);
			// Returns true only after the whole object has been written.
			return true;
		} catch (Exception e) {
			LogUtil.e("TyuObjectSerilizer", "write " + path + ": " + e);
			return false;
		}
	}

	public static Object readObject(String path) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
			return in.readObject();
		} catch (Exception e) {
			LogUtil.e("TyuObjectSerilizer", "read " + path + ": " + e);
			// Null means any failure (a missing file, a bad stream, or a class that has changed).
			// It can't be told apart from a stored null.
			return null;
		}
	}
}
