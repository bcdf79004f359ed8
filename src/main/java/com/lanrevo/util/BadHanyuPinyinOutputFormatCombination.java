/*
 * Checked exception whose only state is the message string handed to Exception, so callers must
 * catch or declare it.
 */
package com.lanrevo.util;

/**
 * 汉语拼音格式和大小写错误的类
 * 
 * 封装存储汉语拼音输出格式异常时抛出的异常
 * */
public class BadHanyuPinyinOutputFormatCombination extends Exception {
	private static final long serialVersionUID = -8500822088036526862L;

	public BadHanyuPinyinOutputFormatCombination(String string) {
		super(string);
	}
} // class BadHanyuPinyinOutputFormatCombination ends
