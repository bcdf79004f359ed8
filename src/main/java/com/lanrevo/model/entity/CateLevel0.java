/*
 * Holds a top-level category as parsed data: id, name, level, child count, path, parent id, and
 * its list of CateLevel1 children. With CateLevel1 and CateLevel2 it forms a three-tier tree. The
 * class only stores values; nothing checks that childcnt matches the size of level1.
 */
package com.lanrevo.model.entity;

import java.util.List;

public class CateLevel0 {
	private String catename;
	private Long cateid;
	private Integer catelevel;
	private Integer childcnt;
	private String catepath;
	/**
	 * Null until set. getLevel1 returns this same list object, so changes made through it show up
	 * here.
	 */
	private List<CateLevel1> level1;
	private Long parentid;
	
	public String getCatename() {
		return catename;
	}
	public void setCatename(String catename) {
		this.catename = catename;
	}
	public Long getCateid() {
		return cateid;
	}
	public void setCateid(Long cateid) {
		this.cateid = cateid;
	}
	public Integer getCatelevel() {
		return catelevel;
	}
	public void setCatelevel(Integer catelevel) {
		this.catelevel = catelevel;
	}
	public Integer getChildcnt() {
		return childcnt;
	}
	public void setChildcnt(Integer childcnt) {
		this.childcnt = childcnt;
	}
	public String getCatepath() {
		return catepath;
	}
	public void setCatepath(String catepath) {
		this.catepath = catepath;
	}
	public List<CateLevel1> getLevel1() {
		return level1;
	}
	public void setLevel1(List<CateLevel1> level1) {
		this.level1 = level1;
	}
	public Long getParentid() {
		return parentid;
	}
	public void setParentid(Long parentid) {
		this.parentid = parentid;
	}
}
