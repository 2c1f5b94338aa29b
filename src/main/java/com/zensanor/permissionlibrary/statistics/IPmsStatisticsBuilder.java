package com.zensanor.permissionlibrary.statistics;

import java.util.HashMap;

public interface IPmsStatisticsBuilder {

    /**
     * 页面类型
     * @param name
     * @return
     */
    IPmsStatisticsBuilder page(String name);

    /**
     * 渠道或者场景
     * @param name
     * @return
     */
    IPmsStatisticsBuilder scene(String name);

    /**
     * 位置
     * @param name
     * @return
     */
    IPmsStatisticsBuilder location(String name);

    /**
     * 事件点类型
     * @param name
     * @return
     */
    IPmsStatisticsBuilder event(String name);

    /**
     * 名称
     * @param name
     * @return
     */
    IPmsStatisticsBuilder name(String name);

    /**
     * 构造
     * @return
     */
    String build();

    /**
     * 直接发送
     * @param value
     */
    void send(String value);

    /**
     * 自定义参数发送
     * @param value
     * @param map
     */
    void send(String value, HashMap<String, String> map);

    /**
     * 自动拼接数据发送
     */
    void send();


}
