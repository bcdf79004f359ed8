/*
 * Static converters between strings, boxed numbers, timestamps and a JSON array. Every method
 * catches any exception and returns a fallback instead of throwing: null for most results, but an
 * empty string from Int2Str and LongToStr.
 */
package com.lanrevo.util;

import java.sql.Timestamp;
import java.util.ArrayList;

import org.json.JSONArray;

public class CastUtil {
	/**
	 * A null list fails inside the loop and yields null rather than an empty array.
	 */
	public static JSONArray stringList2Ary(ArrayList<String> list) {
		JSONArray array = null;
		try {
			array = new JSONArray();
			for (String id : list) {
				array.put(id);
			}
		} catch (Exception e) {
			array = null;
		}
		return array;
	}

	/**
	 * Null or unparsable text such as "12a" gives null.
	 */
	public static Integer Str2Int(String str) {
		Integer id = null;
		try {
			id = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * A null argument fails on unboxing and gives an empty string.
	 */
	public static String Int2Str(Integer id) {
		String str = "";
		try {
			str = Integer.toString(id);
		} catch (Exception e) {
		}
		return str;
	}
	
	/**
	 * Parses epoch milliseconds from text; null or unparsable text gives a null Timestamp.
	 */
	public static Timestamp LongToStamp(String str) {
		Timestamp ts = null;
		try { 			
			Long time= Long.parseLong(str);  
			ts = new Timestamp(time);
		} catch (Exception e) {
		}
		return ts;
	}
	public static Timestamp LongToStamp(Long time) {
		Timestamp ts = null;
		try {  
			ts = new Timestamp(time);
		} catch (Exception e) {
		}
		return ts;
	}
	/**
	 * A null timestamp gives null; otherwise the result is its millisecond value as decimal text.
	 */
	public static String StampToStr(Timestamp ts) {
		String time = null;
		try {  
			time =  Long.toString(ts.getTime());
		} catch (Exception e) {
		}
		return time;
	}
	public static Long StrToLong(String str) {
		Long id = null;
		try {
			id = Long.parseLong(str);
		} catch (Exception e) {
		}
		return id;
	}
	public static String LongToStr(Long id) {
		String str = "";
		try {
			str = Long.toString(id);
		} catch (Exception e) {
		}
		return str;
	}

}
