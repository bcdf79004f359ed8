/*
 * Serializable holder pairing a File with a phCnt string through plain getters and setters, with a
 * fixed serialVersionUID for stored instances.
 */
package com.lanrevo.domain;

import java.io.File;
import java.io.Serializable;

public class CropInfo  implements Serializable{
	private File file;
	private String phCnt;
	
 


	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getPhCnt() {
		return phCnt;
	}

	public void setPhCnt(String phCnt) {
		this.phCnt = phCnt;
	}

	private static final long serialVersionUID = -1651841088530716528L;

}
