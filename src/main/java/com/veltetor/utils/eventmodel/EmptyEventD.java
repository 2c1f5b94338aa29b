package com.veltetor.utils.eventmodel;

/**
 * 标签数量变化的通知事件（不带数据）
 */
public class EmptyEventD {
}
