/*
 * Plain holder for one stored launch record, that is one session, with its times in milliseconds.
 */
package com.pelvivia.log.model;

/**
 * 数据库中一条启动记录（一次 session）
 */
public class TJBaseModel {
    public String session_id;
    /** 使用时长，毫秒 */
    public int duration;
    /** 开始时间，毫秒 */
    public long start;
    /** 结束时间，毫秒 */
    public long end;
    /** 1 表示这次启动已经上报过 */
    public int start_sended;
}
