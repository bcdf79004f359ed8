package com.lanrevo.util;

import java.io.BufferedInputStream;

public class ResourceHelper {

	/**
	 * Wraps a resource, looked up relative to this class's package, in a buffered stream.
	 */
	static BufferedInputStream getResourceInputStream(String path) {
		return new BufferedInputStream(
				ResourceHelper.class.getResourceAsStream(path));
	}
	
}
