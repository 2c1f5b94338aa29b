package com.veltetor.base.model;

/**
 * 标记接口：实现此接口的类（多为 json 解析用的数据模型）在混淆时保留类名与成员名。
 */
public interface INoProGuard {
}
