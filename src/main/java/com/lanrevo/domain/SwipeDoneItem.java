package com.lanrevo.domain;

/**
 * 下载完成
 */
public class SwipeDoneItem {

}
