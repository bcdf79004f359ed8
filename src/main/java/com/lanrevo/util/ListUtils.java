/*
 * Returns a list's size, treating a null list as empty.
 */
package com.lanrevo.util;

import java.util.List;

/**
 * 列表工具
 */
public class ListUtils {

	/** 列表大小，null为0 */
	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
