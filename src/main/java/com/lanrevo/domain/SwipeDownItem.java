/*
 * Mutable record for one row of a download list. It holds display text, the download URL, total
 * and current counts, the course id, the SwipeDownView bound to the row, a title, an icon string
 * and the local file path. Every field is read and written through a plain getter and setter, and
 * nothing here checks or links the values.
 */
package com.lanrevo.domain;

import com.lanrevo.widget.SwipeDownView;

/**
 * 下载类添加item属性
 */
public class SwipeDownItem {
    /**
     * Stays 0 until setDownRes assigns a value.
     */
    private int downRes = 0;
    private String downTxt;
    private String url;
    /**
     * total and current are set separately; no check here keeps current at or below total or
     * derives one from the other.
     */
    private int total;
    private int current;
    /**
     * 课程编号
     */
    private String courseId;
    /**
     * Keeps a reference to the row's view, so the item stays tied to whichever row last called
     * setSwipeView.
     */
    private SwipeDownView swipeView;
    /**
     * sudu, jindu and mili are kept as raw strings and never parsed or combined here.
     */
    private String sudu;
    private String jindu;
    private String mili;
    private String title;
    /**
     * Held as a String, unlike the int downRes.
     */
    private String iconRes;
    /**
     * 文件所在路径
     */
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SwipeDownView getSwipeView() {
        return swipeView;
    }

    public void setSwipeView(SwipeDownView swipeView) {
        this.swipeView = swipeView;
    }

    public String getSudu() {
        return sudu;
    }

    public void setSudu(String sudu) {
        this.sudu = sudu;
    }

    public String getJindu() {
        return jindu;
    }

    public void setJindu(String jindu) {
        this.jindu = jindu;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }



    public int getDownRes() {
        return downRes;
    }

    public void setDownRes(int downRes) {
        this.downRes = downRes;
    }

    public String getDownTxt() {
        return downTxt;
    }

    public void setDownTxt(String downTxt) {
        this.downTxt = downTxt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getMili() {
        return mili;
    }

    public void setMili(String mili) {
        this.mili = mili;
    }

    public String getIconRes() {
        return iconRes;
    }

    public void setIconRes(String iconRes) {
        this.iconRes = iconRes;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
