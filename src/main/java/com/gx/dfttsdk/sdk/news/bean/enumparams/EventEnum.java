package com.gx.dfttsdk.sdk.news.bean.enumparams;

/**
 * 事件管理器实现的类型
 */

public enum EventEnum {
    /**
     * Constants are identified by name; adding or reordering them changes ordinal() values, which
     * matters wherever ordinal() is stored or compared.
     */
    ACTIVITY_NEWS_INFO_FINISH,//关闭详情页及评论页
    ACTIVITY_USER_LOGIN_SUCCESS,//用户登录成功后关闭登录页面
    ACTIVITY_LIFE_CYCLE_FINISH,//登录页面用户按BACK要做的处理
    CHANNEL_MODIFY, //通知频道修改
    CHANNEL_MODIFY_SELECTED, //频道修改完选中的频道
    CHANNEL_MODIFY_LOCAL_CITY, //修改定位城市
    CONFIG_FONT_SIZE_CHANGE, //文字大小改变（设置）后要做的事
    ACTIVITY_SEARCH_RESULT_KEYWORD,
    COMMENT_NOTIFY_REVNUM,//通知评论总数变化
    COMMENT_NOTIFY_LIST,//通知评论列表
    ACTIVITY_NEWS_INFO_SKIN_STYLE_CHANGED,//皮肤更改了
    COMMENT_XLV_REFREFH,
    COMMENT_NOTIFY_DING, //通知评论点赞
    // 六钮悦读之评论
    NEWS_COMMENT_NOTIFY_REVNUM,//通知评论总数变化
    NEWS_COMMENT_NOTIFY_LIST,//通知评论列表
    NEWS_COMMENT_NOTIFY_DING,//通知评论点赞——悦读

    // 视频直播之评论
    VIDEO_COMMENT_NOTIFY_REVNUM,//通知评论总数变化
    VIDEO_COMMENT_NOTIFY_LIST,//通知评论列表
    VIDEO_COMMENT_NOTIFY_DING,//通知评论点赞——直播

    NEWS_LIST_PRELOAD_HTML, // 悦读添加WebView列表节约内存方案的事件（预加载html）
    APP_THEME_TO_NIGHT_MODE, // app展示夜间模式
    APP_THEME_TO_DAY_MODE, // app展示日间模式
    NEWS_PIC_MODE_CHANGE, // 流量模式
    RESPONSE_USER_LOGIN_SUCCESS, // 小球登录成功之后的回调
}
