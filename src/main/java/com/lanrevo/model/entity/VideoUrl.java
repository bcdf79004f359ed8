/*
 * Holds a course video's playback addresses. There are two plain URL fields under different names,
 * an HLS m3u8 playlist URL, and an expiry Timestamp. Nothing here compares expire with the current
 * time, and the two URL fields are never synced.
 */
package com.lanrevo.model.entity;

import java.sql.Timestamp;

/**
 * 课程视频地址
 *
 */
public class VideoUrl {
	private String video_url;
	private String videourl;
	private String m3u8url;
	private Timestamp expire;//过期时间


	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getM3u8url() {
		return m3u8url;
	}

	public void setM3u8url(String m3u8url) {
		this.m3u8url = m3u8url;
	}

	public Timestamp getExpire() {
		return expire;
	}

	public void setExpire(Timestamp expire) {
		this.expire = expire;
	}
}
