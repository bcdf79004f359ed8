/*
 * Gets the Hanyu Pinyin readings of one character from pinyin4j. The library's format exception is
 * rethrown as the same-named exception from this package.
 */
package com.lanrevo.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

/**
 * 汉字转拼音，由pinyin4j完成
 */
public class PinyinHelper {

	/** 汉字的各个读音，非汉字时为null */
	public String[] toHanyuPinyinStringArray(char ch, HanyuPinyinOutputFormat format)
			throws BadHanyuPinyinOutputFormatCombination {
		try {
			return net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch, format);
		} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
			// Only the library exception's message is passed on. The original stack trace is not
			// kept.
			throw new BadHanyuPinyinOutputFormatCombination(e.getMessage());
		}
	}
}
