/*
 * Result of an app query with a code and the installed version code.
 */
package com.veltetor.gamepark.bean;

/**
 * 应用查询结果：code 200 已安装，407 未安装，400 参数为空；versioncode 未安装时为 -1
 */
public class QueryAppBean {
    public int code;
    public int versioncode;
}
