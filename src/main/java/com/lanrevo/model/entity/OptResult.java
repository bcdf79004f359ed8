package com.lanrevo.model.entity;

/**
 * 操作结果
 */
public class OptResult {
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
