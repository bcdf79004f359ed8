/*
 * Describes one list row by three int ids: left image, title and right image, with NOTPIC marking
 * a side without an image.
 */
package com.lanrevo.model.entity;

public class MyListItem {
    public static final int NOTPIC = -1;//没有图片

    public int leftImgId;//左边小图片变量
    public int titId;//标题变量
    public int rightImgId;//右边小图片变量

    public MyListItem(int leftImgId, int titId, int rightImgId) {
        super();
        this.leftImgId = leftImgId;
        this.titId = titId;
        this.rightImgId = rightImgId;
    }
}
