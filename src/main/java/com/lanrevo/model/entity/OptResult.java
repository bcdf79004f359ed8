package com.lanrevo.model.entity;

/**
 * 操作结果（收藏等），调用处只看code与message
 */
public class OptResult {
}
