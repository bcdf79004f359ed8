/*
 * Holds a version string and a URL, with plain getters and setters.
 */
package com.lanrevo.model.entity;

/**
 * 服务器上的最新版本
 */
public class AppVersion {
	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
