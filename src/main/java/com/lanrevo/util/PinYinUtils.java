/*
 * Turns a string's first character into an uppercase index letter. ASCII letters are uppercased,
 * and Chinese characters give the first letter of their first pinyin reading, with a few fixed
 * overrides. Empty input, a leading digit or a format error gives "#". getAlpha is a simpler
 * variant that trims first and gives "#" for anything but an ASCII letter.
 */
package com.lanrevo.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinYinUtils {
	PinyinHelper pinyinHelper = new PinyinHelper();
	HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();

	public String getPinYinFirstAlphabet(String chinese) {
		String Value = "";
		String result = "";
		if (TextUtils.isEmpty(chinese) || chinese.trim().length() == 0) {
			return "#";
		}
		boolean isnum = isNumeric(String.valueOf(chinese.charAt(0)));
		boolean isletter = isLetter(chinese.charAt(0));
		if (isnum) {
			return "#";
		}
		if (isletter) {// 第一个字符为字母
			char first = chinese.charAt(0);
			// 97 to 122 are 'a' to 'z', and subtracting 32 gives the uppercase letter: 'b' (98)
			// becomes 'B' (66).
			return first >= 97 && first <= 122 ? Character
					.toString((char) (chinese.charAt(0) - 32)) : Character
					.toString(chinese.charAt(0));
		}

		// The shared format is set on every call to no tone marks and v for ü, so readings are
		// plain letters.
		defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		char word = chinese.charAt(0);
		try {
			String[] pinyinArray = pinyinHelper.toHanyuPinyinStringArray(word,
					defaultFormat);
			if (pinyinArray != null) {
				// These characters skip the library's first reading and return a fixed letter.
				if ('区' == word || '哦' == word) {
					return "O";
				}

				if ('查' == word || '曾' == word || '翟' == word) {
					return "Z";
				}

				if ('仇' == word) {
					return "Q";
				}

				if ('单' == word || '折' == word) {
					return "S";
				}

				if ('重' == word) {
					return "C";
				}

				if ('解' == word) {
					return "X";
				}

				// Takes the first letter of the first reading and uppercases it, so a reading
				// starting with 'z' gives "Z".
				Value += pinyinArray[0].charAt(0);
				char first = Value.charAt(0);
				Value = first >= 97 && first <= 122 ? Character
						.toString((char) (Value.charAt(0) - 32)) : Value
						.toString();
			} else {
				// When the library returns no readings, the result is a one-character string
				// holding the char with code 0, not "#".
				result += word;
				// 没有拼音时返回空字符
				Value = String.valueOf('\0');
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			LogUtil.e("PinYinUtils ", "解析错误");
			return "#";
		}
		return Value;
	}

	public boolean isNumeric(String str) {
		boolean isnum = true;
		// Scans from the last char and stops at the first one outside '0' to '9' (48 to 57).
		for (int i = str.length(); --i >= 0;) {
			int chr = str.charAt(i);
			if (chr < 48 || chr > 57) {
				isnum = false;
				break;
			}
		}
		return isnum;
	}

	public boolean isLetter(int chr) {
		return chr >= 65 && chr <= 90 || chr >= 97 && chr <= 122;
	}

	/**
	 * 取得首字母，非英文字母时返回#
	 */
	public String getAlpha(String data) {
		if (data == null) {
			return "#";
		}
		if (data.trim().length() == 0) {
			return "#";
		}
		// Unlike getPinYinFirstAlphabet, leading spaces are trimmed off before the first character
		// is taken.
		char c = data.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}
}
