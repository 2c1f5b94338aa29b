/*
 * Holds the literals shared by the web page and the native bridge: method names matched against
 * the "method" field, JSON key names inside params, reply codes, page-type names and numeric and
 * string values used by callers. All members are static final values initialised with literals, so
 * Java inlines them into the classes that use them; a changed value only takes effect once those
 * classes are recompiled. Method names must match the page's strings exactly, because
 * CommonBridgeHandler compares with TextUtils.equals. Several names here are not in
 * CommonBridgeHandler's dispatch chain, so a message carrying one of them reaches native code only
 * through handleCustomMethod.
 */
package com.veltetor.jsbridge;

public class JsBridgeConstants {

    /**
     * Reply codes share one field, so 200 and -100 sit alongside the HTTP-like 400, 404 and 407
     * values.
     */
    public static final int CODE_OK = 200;
    public static final int CODE_ERROR = -100;

    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_AUTH_REQUIRED = 407;

    /**
     * String status value, kept apart from the numeric codes above.
     */
    public static final String STATUS_SUCCESS = "success";

    /**
     * Negative failure marker; it has a different value from CODE_ERROR, so the two cannot be
     * compared interchangeably.
     */
    public static final int RESULT_FAILED = -1;

    /**
     * VALUE_ONE is the string "1" and FLAG_ONE the int 1; a string read from params equals neither
     * through ==, and only VALUE_ONE through equals.
     */
    public static final String VALUE_ONE = "1";
    public static final int FLAG_ONE = 1;
    /**
     * Separator for values packed into one string.
     */
    public static final String SEPARATOR_COMMA = ",";

    /**
     * The numeric ZERO_, ONE_ and TWO_ constants that follow hold only 0, 1 or 2 under many names.
     * Constants with equal values are indistinguishable at runtime, so a stored number cannot tell
     * which name a caller used.
     */
    public static final int ZERO_VALUE = 0;
    public static final int TWO_VALUE = 2;
    public static final int ZERO_FLAG = 0;
    public static final int ONE_FLAG = 1;

    /**
     * Mode values 1 and 0, declared with 1 first.
     */
    public static final int ONE_MODE = 1;
    public static final int ZERO_MODE = 0;

    /**
     * ONE_STATE, ONE_TYPE and ONE_KIND all equal 1, just as ONE_STATE_B does below.
     */
    public static final int ONE_STATE = 1;
    public static final int ONE_TYPE = 1;
    public static final int ONE_KIND = 1;
    /**
     * Kind values span 0 to 2.
     */
    public static final int TWO_KIND = 2;
    public static final int ZERO_KIND = 0;
    public static final int ZERO_STATE = 0;
    /**
     * Same value as ONE_STATE; either name matches the same stored number.
     */
    public static final int ONE_STATE_B = 1;
    
    /**
     * Option values 1 and 0.
     */
    public static final int ONE_OPTION = 1;
    public static final int ZERO_OPTION = 0;

    // js调用java获取用户信息
    public static final String JS_CALL_JAVA_USER_INFO = "jsCallJavaUserInfo";
    // js调用java查询应用信息
    public static final String JS_CALL_JAVA_QUERY_APP = "jsCallJavaQueryAPP";

    // 下载进度通知
    public static final String DOWNLOAD_PROGRESS = "downloadProgress";
    // 激励视频相关
    // 初始化信息
    public static final String INIT_PAGE = "initPage";
    // 激励视频状态通知
    public static final String NOTIFY_REWARD_VIDEO_STATUS = "notifyRewardVideoStatus";

    // js 调用 java 重新登录方法
    public static final String JS_CALL_JAVA_RE_LOGIN = "jsCallJavaReLogin";
    // js 调用 java 手势控制方法
    public static final String JS_CALL_JAVA_GESTURE_CONTROL = "jsCallJavaGestureControl";
    // js 调用 java 启动activity
    public static final String JS_CALL_JAVA_START_ACTIVITY = "jsCallJavaStartActivity";
    // js 调用 java 新版启动activity
    public static final String JS_CALL_JAVA_NEW_START_ACTIVITY = "jsCallJavaNewStartActivity";
    // js 调用 java 关闭当前webview页面
    public static final String JS_CALL_JAVA_CLOSE_WEBVIEW = "jsCallJavaCloseWebview";
    // js 调用 java 获取设备信息
    public static final String JS_CALL_JAVA_GET_DEVICE_INFO= "jsCallJavaGetDeviceInfo";
    // js 调用 java 当前app版本号
    public static final String JS_CALL_JAVA_APP_VERSION_CODE = "jsCallJavaAppVersionCode";

    // js 调用 java 全功能合一
    public static final String JS_CALL_JAVA_ALL_IN_ONE = "jsCallJavaAllInOne";
    // js 调用 java 是否是登录状态
    public static final String JSX_IS_LOGIN = "jsx_isLogin";
    // js 调用 java 跳转到登录页
    public static final String JSX_GO_TO_LOGIN = "jsx_goToLogin";
    // js 调用 java 在新窗口打开网页
    public static final String JSX_OPEN_URL_IN_NEW_WINDOW = "jsx_openUrlInNewWindow";

    /**
     * Dispatched by CommonBridgeHandler to the delegate's jsCallJavaGoBack method.
     */
    public static final String JS_CALL_JAVA_HANDLE_BACK = "jsCallJavaHandleBack";
    // 关闭当前页面
    public static final String JSX_CLOSE_WINDOW = "jsx_closeWindow";
    // js 调用加密算法
    public static final String JSX_ENCRYPT_STRING = "jsx_encryptString";
    // js 调用解密算法
    public static final String JSX_DECRYPT_STRING = "jsx_decryptString";
    // js 调用获取公共用户信息
    public static final String JSX_GET_COMMON_USER_INFO = "jsx_getCommonUserInfo";
    // js 调用获取公共用户登录状态
    public static final String JSX_GET_LOGIN_STATE = "jsx_getLoginState";
    /**
     * Dispatched to jsxOnNormalClick; no meaning beyond the routing is fixed here.
     */
    public static final String JSX_ON_NORMAL_CLICK = "jsx_onNormalClick";
    // 跳转到某个页面
    @Deprecated
    public static final String JSX_JUMP_PAGE = "jsx_jumpPage";
    // 获取公共配置信息
    public static final String JSX_GET_COMMON_CONFIG = "jsx_getCommonConfig";
    // 通知更新statusBar
    public static final String JSX_UPDATE_STATUS_BAR = "jsx_updateStatusBar";
    // 设置是否可以下拉刷新
    public static final String JSX_SET_ENABLE_REFRESH = "jsx_setEnableRefresh";
    // 获取公共请求参数
    public static final String JSX_GET_COMMON_PARAM = "jsx_getCommonParam";
    // 查询某个app的安装信息
    public static final String JSX_QUERY_APP = "jsx_queryApp";
    // 数据统计
    public static final String JSX_STATISTICS = "jsx_statistics";
    // 设置事件参数
    public static final String JSX_STATISTICS_PROP_EVENT = "jsx_statisticsPropEvent";
    // 通知是否需要拦截物理返回事件
    public static final String JSX_ON_NEED_INTERCEPT_BACK = "jsx_onNeedInterceptBack";
    // 主动获取app信息
    public static final String JSX_GET_APP_INFO = "jsx_getAppInfo";
    // 控制原生标题栏
    public static final String JSX_CONTROL_TITLE_BAR = "jsx_controlTitleBar";
    // 存储数据
    public static final String JSX_SAVE_DATA = "jsx_saveData";
    // 查询数据
    public static final String JSX_GET_DATA = "jsx_getData";
    // 缓存数据
    public static final String JSX_CACHE_DATA = "jsx_cacheData";
    // 是否是浏览器客户端
    public static final String JSX_IS_BROWSER_CLIENT = "jsx_isBrowserClient";


    /**
     * Dispatched to jsxEncryptStarString, the same delegate method that serves
     * JSX_GET_STAR_COMMON_DATA.
     */
    public static final String JSX_ENCRYPT_STAR_STRING = "jsx_encryptStarString";
    /**
     * Although deprecated, it is still matched by the dispatch chain. Removing it would turn calls
     * from pages that still send it into not-found replies, unless a subclass claims the name.
     */
    @Deprecated
    public static final String JSX_GET_STAR_COMMON_DATA = "jsx_getStarCommonData";
    /**
     * Dispatched to jsxGoToStarDownload.
     */
    public static final String JSX_GO_TO_STAR_DOWNLOAD = "jsx_goToStarDownload";
    // 让app强制加载某个url对应的网页
    public static final String JSX_FORCE_LOAD = "jsx_forceLoad";
    // 分享
    public static final String JSX_SHARE = "jsx_share";
    // 通用跳转
    public static final String JSX_COMMON_JUMP = "jsx_commonJump";

    // 用户绑定手机号
    public static final String JSX_BIND_PHONE = "jsx_bindPhone";

    // 获取页面类型
    public static final String JSX_GET_PAGE_TYPE = "jsx_getPageType";
    // 获取页面来源
    public static final String JSX_GET_PAGE_FROM = "jsx_getPageFrom";
    // 获取页面的额外扩展字段
    public static final String JSX_GET_PAGE_EXTRA_DATA = "jsx_getPageExtraData";
    // 获取设备数据
    public static final String JSX_GET_DEVICE_DATA = "jsx_getDeviceData";
    // 分享到指定平台
    public static final String JSX_SHARE_ON_PLATFORM = "jsx_shareOnPlatform";
    // 复制文本内容
    public static final String JSX_COPY_TEXT = "jsx_copyText";

    // 按需刷新数据
    public static final String JSX_NOTIFY_TO_REFRESH = "jsx_notifyToRefresh";
    // 通知工具状态改变
    public static final String JSX_NOTIFY_TOOL_STATUS_CHANGED = "jsx_notifyToolStutasChanged";
    // 返回处理
    public static final String JSX_BACK_HANDLE = "jsx_backHandle";
    // 登录状态改变
    public static final String JSX_ON_LOGIN_CHANGED = "jsx_onLoginChanged";
    // 初始化信息
    public static final String JSX_INIT_PAGE = "jsx_initPage";
    // 页面显隐
    public static final String JSX_ON_VISIBILITY_CHANGED = "jsx_onVisibilityChanged";
    // 红包页登录
    public static final String JSX_LOGIN_IN_RED_PACKET = "jsx_loginInRedPacket";
    // 点击工具item
    public static final String JSX_ON_TOOL_CLICK = "jsx_onToolClick";
    // 获取菜单工具状态
    public static final String JSX_GET_MENU_TOOLS_STATUS = "jsx_getMenuToolsStatus";
    // 是否可以展示红包
    public static final String JSX_CAN_SHOW_RED_PACKET = "jsx_canShowRedPacket";
    // 获取防作弊数据
    public static final String JSX_GET_ANTI_CHEATING_DATA = "jsx_getAntiCheatingData";
    // 通知展示领取红包
    public static final String JSX_NOTIFY_SHOW_RECEIVE_PACKET = "jsx_notifyShowReceivePacket";
    // 点击任务
    public static final String JSX_ON_TASK_CLICK = "jsx_onTaskClick";
    // 点击高倍活动任务
    public static final String JSX_ON_HIGH_AMOUNT_TASK_CLICK = "jsx_onHighAmountTaskClick";
    // 是否可以展示大转盘
    public static final String JSX_CAN_SHOW_TURNTABLE = "jsx_canShowTurntable";
    // 请求高倍活动任务信息
    public static final String JSX_GET_HIGH_AMOUNT_TASK_INFO = "jsx_getHighAmountTaskInfo";
    // 已点击大转盘关闭
    public static final String JSX_TURNTABLE_CLOSE_HAS_CLICKED = "jsx_turntableCloseHasClicked";
    // 签到完成
    public static final String JSX_ON_CHECK_IN_FINISHED = "jsx_onCheckInFinished";
    // 获取通知开关状态
    public static final String JSX_GET_NOTIFICATION_STATE = "jsx_getNotificationState";
    // 点击通知开关
    public static final String JSX_ON_NOTIFICATION_CLICK = "jsx_onNotificationClick";
    // 通知任务数据更新
    public static final String JSX_NOTIFY_TASK_DATA_UPDATED = "jsx_notifyTaskDataUpdated";
    // 通知高倍活动任务信息更新
    public static final String JSX_NOTIFY_HIGH_AMOUNT_TASK_INFO_CHANGED = "jsx_notifyHighAmountTaskInfoChanged";

    /**
     * The local-storage provider names use snake_case after the prefix, unlike the camelCase jsx_
     * names, and must be sent exactly as written.
     */
    public static final String JSX_LOCALSTORAGE_PROVIDER_GET = "jsx_localstorage_provider_get";
    public static final String JSX_LOCALSTORAGE_PROVIDER_PUT = "jsx_localstorage_provider_put";
    /**
     * Dispatched to jsxStartCommonWebActivity.
     */
    public static final String JSX_START_COMMON_WEB_ACTIVITY = "jsx_startCommonWebActivity";
    /**
     * Dispatched to jsxIsVisible. It is a separate name from JSX_ON_VISIBILITY_CHANGED, which the
     * chain does not match.
     */
    public static final String JSX_IS_VISIBLE = "jsx_isVisible";

    /**
     * The code CommonBridgeHandler writes for an empty message, a null delegate, unparsable JSON,
     * a missing method field or an unclaimed method name.
     */
    public static final int CODE_NOT_FOUND = 404;

    /**
     * KEY_METHOD is read with getString, so a message without it fails; KEY_PARAMS is optional and
     * defaults to the empty string.
     */
    public static final String KEY_METHOD = "method";
    public static final String KEY_PARAMS = "params";
    /**
     * "uri" and "url" are separate keys; reading one never returns the other's value.
     */
    public static final String KEY_URI = "uri";
    public static final String KEY_URL = "url";
    public static final String KEY_CODE = "code";
    /**
     * 是否全屏显示
     */
    public static final String KEY_IS_FULLSCREEN = "isFullscreen";
    /**
     * 点击返回键的类型
     */
    public static final String KEY_BACK_STYLE = "backStyle";
    /**
     * 是否显示原生标题栏
     */
    public static final String KEY_HAS_TITLE_BAR = "hasTitleBar";
    // 是否调用私有加密算法
    public static final String KEY_IS_PRIVATE_ENCRYPT = "isPrivateEncrypt";
    /**
     * Key names inside params; their meaning is set by the delegate code that reads them.
     */
    public static final String KEY_PLAIN_TEXT = "plainText";
    public static final String KEY_TYPE = "type";
    // 加密密文
    public static final String KEY_ENCRYPT_TEXT = "encryptText";
    /**
     * The jump type key is declared next to its three jump targets: native tag, url and deep link.
     */
    public static final String KEY_JUMP_TYPE = "jumpType";

    public static final String KEY_JUMP_NATIVE_TAG = "jumpNativeTag";
    public static final String KEY_JUMP_URL = "jumpUrl";
    /**
     * Key for a deep-link jump target.
     */
    public static final String KEY_JUMP_DEEP_LINK = "jumpDeepLink";

    /**
     * Title key used inside params.
     */
    public static final String KEY_TITLE = "title";
    // 背景颜色
    public static final String KEY_BG_COLOR = "bgColor";
    /**
     * Jump-source and dark-font keys; each holds one field inside params.
     */
    public static final String KEY_JUMP_SOURCE = "jumpSource";
    public static final String KEY_FONT_IS_DARK = "fontIsDark";
    // 是否开启下拉刷新
    public static final String KEY_ENABLE_REFRESH = "enableRefresh";
    // 进度值
    public static final String KEY_PROGRESS = "progress";
    /**
     * Event name key; KEY_EVENT_SEC_NAME below is a separate second-level field.
     */
    public static final String KEY_EVENT_NAME = "eventName";
    // 下拉刷新的背景色
    public static final String KEY_BG_REFRESH_COLOR = "bgRefreshColor";
    // 下拉刷新的加载球颜色
    public static final String KEY_REFRESH_BALL_COLOR = "refreshBallColor";
    /**
     * Second event-name field, read independently of eventName.
     */
    public static final String KEY_EVENT_SEC_NAME = "eventSecName";
    // 是否需要拦截物理返回事件
    public static final String KEY_NEED_INTERCEPT = "needIntercept";
    /**
     * KEY_KEY and KEY_VALUE name the two halves of a key/value pair carried in params.
     */
    public static final String KEY_KEY = "key";
    // 关闭样式
    public static final String KEY_CLOSE_STYLE = "closeStyle";
    /**
     * Pairs with KEY_KEY.
     */
    public static final String KEY_VALUE = "value";
    /**
     * Key for a package name inside params.
     */
    public static final String KEY_PACKAGE_NAME = "packageName";

    /**
     * Flag keys whose values are read by delegate code; their JSON types are not fixed here.
     */
    public static final String KEY_IS_DOWNLOAD_HINT = "isDownloadHint";

    /**
     * Night, no-trace and no-picture flag keys.
     */
    public static final String KEY_IS_NIGHT = "isNight";
    public static final String KEY_IS_NON_TRACE_MODE = "isNonTraceMode";
    public static final String KEY_IS_SMART_NO_PIC = "isSmartNoPic";
    /**
     * Key for a tab count field.
     */
    public static final String KEY_GET_TAB_NUM = "getTabNum";
    /**
     * Window hint flag key.
     */
    public static final String KEY_IS_WINDOW_HINT = "isWindowHint";

    //-----------------登录state相关参数-----------
    public static final String KEY_PASS_ID = "passId";
    /**
     * Login-state fields. KEY_TASK_ID here has the same text, "taskId", as KEY_TASK_ID_B.
     */
    public static final String KEY_LOGIN_STATE = "loginState";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_IS_SETTING_HINT = "isSettingHint";
    public static final String KEY_TASK_ID = "taskId";
    /**
     * Cookie field key.
     */
    public static final String KEY_COOKIE = "cookie";
    //-----------------登录state相关参数-----------
    public static final String KEY_TASK_UNIQUE_TAG = "taskUniqueTag";
    /**
     * Task type, sub-message and sub-code keys; each is read as its own field.
     */
    public static final String KEY_TASK_TYPE = "taskType";
    public static final String KEY_SUB_MSG = "subMsg";
    public static final String KEY_SUB_CODE = "subCode";
    /**
     * Key for a phone-login check field.
     */
    public static final String KEY_CHECK_PHONE_LOGIN = "checkPhoneLogin";
    /**
     * The digits in "with50Bang" are part of the key text and must be sent as written.
     */
    public static final String KEY_WITH_50_BANG = "with50Bang";
    /**
     * Switch data and task list keys.
     */
    public static final String KEY_SWITCH_DATA = "switchData";
    public static final String KEY_TASK_LIST = "taskList";
    public static final String KEY_DRAWABLE_GOLD = "drawableGold";
    /**
     * Mode key.
     */
    public static final String KEY_MODE = "mode";

    // 浏览器我的页
    public static final String BROWSER_MINE_PAGE = "browser_mine";

    //-----------获取公共页面数据相关-----------
    public static final String KEY_SHARE_TITLE_TEXT = "shareTitleText";
    /**
     * "pageFrom" and "fromPage" are two different keys with their words reversed; using one in
     * place of the other reads a different field.
     */
    public static final String KEY_PAGE_FROM = "pageFrom";
    /**
     * Refresh key inside params.
     */
    public static final String KEY_REFRESH = "refresh";
    public static final String KEY_FROM_PAGE = "fromPage";
    //-----------获取公共页面数据相关-----------

    //-----------通知工具状态相关-----------
    public static final String KEY_TOOL_TYPE = "toolType";
    //-----------通知工具状态相关-----------


    public static final String KEY_CONTENT = "content";
    /**
     * Image URL key, next to the content key above.
     */
    public static final String KEY_IMG_URL = "imgUrl";

    /**
     * Visibility key inside params.
     */
    public static final String KEY_VISIBILITY = "visibility";

    /**
     * The URL and item name that address one local-storage entry.
     */
    public static final String KEY_LOCAL_STORAGE_URL = "localStorageUrl";
    public static final String KEY_LOCAL_STORAGE_ITEM_NAME = "localStorageItemName";

    /**
     * Same text as KEY_TASK_ID, so a lookup through either name reads the same JSON field.
     */
    public static final String KEY_TASK_ID_B = "taskId";
    /**
     * Key for the local-storage payload.
     */
    public static final String KEY_LOCAL_STORAGE_DATA = "localStorageData";

    /**
     * Extra data key inside params.
     */
    public static final String KEY_EXTRA_DATA = "extraData";

    //------------------分享---------------------start
    // 分享内容类型
    public static final String KEY_SHARE_CONTENT_TYPE = "shareContentType";

    // 需要复制的文本内容
    public static final String KEY_COPY_CONTENT = "copyContent";

    /**
     * Share link URL key, read next to the share content type, text, background and platform keys.
     */
    public static final String KEY_SHARE_LINK_URL = "shareLinkUrl";
    // 分享的文本内容
    public static final String KEY_SHARE_CONTENT_TEXT = "shareContentText";
    // 分享背景图
    public static final String KEY_SHARE_BG_URL = "shareBgUrl";
    // 分享平台
    public static final String KEY_SHARE_PLATFORM = "sharePlatform";
    //------------------分享---------------------over

    public static final int ONE_CHANNEL = 1;

    // -----------统计标识常量相关---start
    public static final String STATISTICS_TAG = "statistics";
    /**
     * Channel numbers: ONE_CHANNEL_B repeats ONE_CHANNEL and TWO_CHANNEL_B repeats TWO_CHANNEL, so
     * each pair cannot be told apart by value.
     */
    public static final int TWO_CHANNEL = 2;
    public static final int ONE_CHANNEL_B = 1;
    public static final int THREE_CHANNEL = 3;
    public static final int TWO_CHANNEL_B = 2;
    public static final int FOUR_CHANNEL = 4;
    /**
     * Digit strings for statistics, declared out of numeric order. VALUE_ONE_STR has the same text
     * as VALUE_ONE, and none of these compare equal to the int constants.
     */
    public static final String VALUE_ONE_STR = "1";
    public static final String VALUE_SEVEN = "7";
    public static final String VALUE_FOUR = "4";
    public static final String VALUE_TWO = "2";
    public static final String VALUE_FIVE = "5";
    public static final String VALUE_SIX = "6";
    public static final String VALUE_NINE = "9";
    public static final String VALUE_EIGHT = "8";
    // -----------统计标识常量相关---over


    //--------- 页面类型枚举值---start ----
    // 首页
    public static final String PAGE_HOMEPAGE = "browser_homepage";
    // 新闻列表
    public static final String PAGE_NEWS_LIST = "browser_newsList";
    // SDK 短视频
    public static final String PAGE_SDK_SHORT_VIDEO = "browser_sdkShortVideo";
    // 搜索输入页
    public static final String PAGE_SEARCH_INPUT = "browser_searchInput";
    // SDK 小视频
    public static final String PAGE_SDK_SMALL_VIDEO = "browser_sdkSmallVideo";
    // 小视频
    public static final String PAGE_WS_SMALL_VIDEO = "browser_wsSmallVideo";
    // 用户中心
    public static final String PAGE_USER_CENTER = "browser_userCenter";
    // 普通网页
    public static final String PAGE_NORMAL_WEB = "browser_normalWeb";
    // 意见反馈
    public static final String PAGE_FEEDBACK = "browser_feedback";
    // 任务中心
    public static final String PAGE_TASK_CENTER = "browser_taskCenter";
    // 小说
    public static final String PAGE_NOVEL = "browser_novel";
    //--------- 页面类型枚举值---end ----
    public static final String JSX_ON_TASK_DATA_UPDATED = "jsx_onTaskDataUpdated";
    /**
     * A different name from JSX_GET_COMMON_USER_INFO and absent from the dispatch chain, so it
     * reaches native code only through handleCustomMethod.
     */
    public static final String JSX_GET_PUBLIC_USER_INFO = "jsx_getPublicUserInfo";
    /**
     * Same value as ONE_FLAG and FLAG_ONE.
     */
    public static final int ONE_FLAG_B = 1;
    /**
     * This name has no jsx_ prefix and is not in the dispatch chain.
     */
    public static final String HANDLE_START_APP_HOME_ACTIVITY = "handleStartAPPHomeActivity";

    // 分享图标地址
    public static final String KEY_SHARE_ICON_URL = "shareIconUrl";
}
