/*
 * Carries one course record and is Serializable, so it can be written whole to a stream. It holds
 * two unrelated sets of fields. One has typed values: a Long id, a Timestamp, and Integer counts
 * and flags. The other set uses underscore names and stores everything as String, ids and flags
 * included. Setting a field in one set never fills the other, so readers must use the set their
 * data source populated.
 */
package com.lanrevo.model.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 开设课程
 *
 */
public class Course implements Serializable {
	/**
	 * A fixed value keeps serialized instances readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 8246118025012665907L;
	private Long courseid;//    课程id
	private String title;//  '课程标题',
	private String detail;//  '课程详细',
	private String author;//  '课程作者',
	private String authorkey;//  '作者userkey',
	private String videourl;//  '课程视频地址',
	private String coverpage;//  '课程封面图片',
	/**
	 * java.sql.Timestamp is itself Serializable, so this field does not block serializing the
	 * course.
	 */
	private Timestamp releasedate;//  '发布时间',
	private Integer clickcnt;//  '课程被点击数',
	private Integer downcnt;//  '课程被下载数',
	private Integer visible;
	private Integer videosize;//    '下载视频文件大小',
	private Integer videotime;//   '下载视频文件时间'
	/**
	 * A String here, while the CateLevel classes hold cateid as Long. Comparing them needs a
	 * conversion.
	 */
	private String cateid;//  分类id
	private String catename;//  分类名字
	private Integer isnew;//是否新课
	/**
	 * These flags are Integer objects and stay null when not set. Unboxing one into an int then
	 * throws a NullPointerException.
	 */
	private Integer isstudy;//是否学习
	private Integer isfavor;//是否收藏
	private Integer iszan;//是否赞过


	/**
	 * Start of the String-only field set. course_id duplicates courseid in meaning but is never
	 * synced with it.
	 */
	private String course_id;
	private String course_name;
	private String course_title;
	private String desc;
	private String teacher_name;
	private String teacher_level;
	private String img_url;
	private String share_url;
	/**
	 * A String, separate from the Integer isfavor above.
	 */
	private String is_favorite;
	private String related_number;


	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getCourse_title() {
		return course_title;
	}

	public void setCourse_title(String course_title) {
		this.course_title = course_title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public String getTeacher_level() {
		return teacher_level;
	}

	public void setTeacher_level(String teacher_level) {
		this.teacher_level = teacher_level;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(String is_favorite) {
		this.is_favorite = is_favorite;
	}

	public String getRelated_number() {
		return related_number;
	}

	public void setRelated_number(String related_number) {
		this.related_number = related_number;
	}

	/**
	 * Static, so it returns the class constant without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public Long getCourseid() {
		return courseid;
	}
	public void setCourseid(Long courseid) {
		this.courseid = courseid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getAuthorkey() {
		return authorkey;
	}
	public void setAuthorkey(String authorkey) {
		this.authorkey = authorkey;
	}
	public String getVideourl() {
		return videourl;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
	public String getCoverpage() {
		return coverpage;
	}
	public void setCoverpage(String coverpage) {
		this.coverpage = coverpage;
	}
	public Timestamp getReleasedate() {
		return releasedate;
	}
	public void setReleasedate(Timestamp releasedate) {
		this.releasedate = releasedate;
	}
	public Integer getClickcnt() {
		return clickcnt;
	}
	public void setClickcnt(Integer clickcnt) {
		this.clickcnt = clickcnt;
	}
	public Integer getDowncnt() {
		return downcnt;
	}
	public void setDowncnt(Integer downcnt) {
		this.downcnt = downcnt;
	}
	public Integer getVisible() {
		return visible;
	}
	public void setVisible(Integer visible) {
		this.visible = visible;
	}
	public Integer getVideosize() {
		return videosize;
	}
	public void setVideosize(Integer videosize) {
		this.videosize = videosize;
	}
	public Integer getVideotime() {
		return videotime;
	}
	public void setVideotime(Integer videotime) {
		this.videotime = videotime;
	}
	public String getCateid() {
		return cateid;
	}
	public void setCateid(String cateid) {
		this.cateid = cateid;
	}
	public String getCatename() {
		return catename;
	}
	public void setCatename(String catename) {
		this.catename = catename;
	}
	public Integer getIsnew() {
		return isnew;
	}
	public void setIsnew(Integer isnew) {
		this.isnew = isnew;
	}
	public Integer getIsstudy() {
		return isstudy;
	}
	public void setIsstudy(Integer isstudy) {
		this.isstudy = isstudy;
	}
	public Integer getIsfavor() {
		return isfavor;
	}
	public void setIsfavor(Integer isfavor) {
		this.isfavor = isfavor;
	}
	public Integer getIszan() {
		return iszan;
	}
	public void setIszan(Integer iszan) {
		this.iszan = iszan;
	}
	
}
