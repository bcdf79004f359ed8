/*
 * Holds a third-tier category with the same id, name, level, count, path and parent fields as the
 * tiers above. It has no child list, so the tree ends here; childcnt is stored but never used.
 */
package com.lanrevo.model.entity;

/**
* 三级分类
*/
public class CateLevel2 {
	private String catename;
	private Long cateid;
	private Integer catelevel;
	private Integer childcnt;
	private String catepath;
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
	public Long getParentid() {
		return parentid;
	}
	public void setParentid(Long parentid) {
		this.parentid = parentid;
	}
}
