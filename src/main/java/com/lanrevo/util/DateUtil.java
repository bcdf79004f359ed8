/*
 * Formats epoch-millisecond times as short date strings, Chinese elapsed durations or relative-age
 * labels through one shared instance. Each call builds its own SimpleDateFormat, so no formatter
 * is shared between threads.
 */
package com.lanrevo.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

	private DateUtil() {
	}

	private static class DateUtilHolder {
		private static final DateUtil dateUtil = new DateUtil();
	}

	public static DateUtil getInstance() {
		return DateUtilHolder.dateUtil;
	}

	/**
	 * Null or non-numeric text makes Long.valueOf throw; the exception is swallowed and the result
	 * is an empty string.
	 */
	public String getTime(String time) {
		String str="";
		try {
			Long localtime = Long.valueOf(time);		
			 str = this.getTime(localtime);			
		} catch (Exception e) {
		}
		return str;
	}
	public String getTime(long tm) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		return format.format(new Date(tm));
	}
	public String getDate(long tm) {
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
		return format.format(new Date(tm));
	}	
	

	public String getTime() {
		return this.getTime(this.getCurrent());
	}

	/**
	 * Splits the elapsed span into the two largest units. For example, 125,000 ms gives "2分5秒" and
	 * 3,900,000 ms gives "1小时5分". Under a minute gives the fixed short-view label, and 24 hours or
	 * more gives an empty string.
	 */
	public String getTimeDis(long start, long endTime) {
		long dis = endTime - start;
		String re = "";
		if (dis < 60 * 1000) {
			re = "观看不足一分钟";
		}else if (dis >= 60 * 1000&&dis<60 * 60 * 1000) {
			String minute = dis / (60 * 1000) + "分";
			String second = dis / (1000) % 60 + "秒";
			re=minute+second;
		}else if (dis >= 60 * 60 * 1000&&dis<24 * 60 * 60 * 1000) {
			String hour = dis / (60 * 60 * 1000) + "小时";
			String minute = dis / (60 * 1000) % 60 + "分";
			re=hour+minute;
		}

		return re;
	}
	/**
	 * Age relative to now, where a month is 30 days and a year 360 days. For example, 90,000,000
	 * ms (25 hours) gives "1天前", and a future time falls into the first branch.
	 */
	public String getTimeDis(long time) {
		long dis =this.getCurrent()-time;
		String re = "";
		if (dis < 60 * 1000) {
			re = "刚刚";
		}else if (dis >= 60 * 1000&&dis<60 * 60 * 1000) {
			re = dis / (60 * 1000) + "分钟前";
		}else if (dis >= 60 * 60 * 1000&&dis<24 * 60 * 60 * 1000) {
			re = dis / (60*60 * 1000) + "小时前";	
		}else if (dis >= 24 * 60 * 60 * 1000&&dis<30L * 24 * 60 * 60 * 1000) {
			re = dis / (24*60*60*1000) + "天前";
		}else if (dis >= 30L * 24 * 60 * 60 * 1000&&dis<12L * 30   * 24 * 60 * 60  * 1000) {
			re = dis / (30L*24*60*60*1000) + "月前";
		}else if (dis >= 12L * 30 * 24 * 60 * 60  * 1000) {
			re = dis / (12L * 30 * 24*60*60*1000) + "年前";
		}
		return re;
	}	
	

	public long getCurrent() {
		return System.currentTimeMillis();
	}
	
	/**
	 * Instance constants using the same 30-day month and 360-day year as getTimeDis.
	 */
	public final long SECOND=1*1000;
	public final long MINUTE=SECOND*60;
	public final long HOUR=MINUTE*60;
	public final long DAY=HOUR*24;
	public final long MONTH=DAY*30;
	public final long YEAR=MONTH*12;
}
