/*
 * Top-level holder of the novel home response: a code, a message and the block data.
 */
package com.veltetor.module.novel.model;

import com.veltetor.base.model.INoProGuard;

/**
 * 小说首页接口的返回：data 为首页各板块的数据
 */
public class NovelHomeBean implements INoProGuard {
    public int code;
    public String msg;
    public NovelHomeDataModel data;
}
