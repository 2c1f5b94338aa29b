/*
 * Holds the intent action strings for the player's broadcasts, including the system connectivity
 * action, plus key names identifying prompt types.
 */
package com.norrario.player;

public class PlayerAction {

    /**
     * Same value as ConnectivityManager.CONNECTIVITY_ACTION, the action NetBroadcastReceiver
     * checks for.
     */
    public static final String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    public static final String PLAYBACK_ACTION = "com.norrario.player.PLAYBACKACTION";
    public static final String FAIL_LOAD_CORE_ACTION = "com.norrario.player.FAILLOADCOREACTION";
    public static final String CANCEL_LOAD_CORE_ACTION = "com.norrario.player.CANCLELOADCOREACTION";
    public static final String SUCCESS_LOAD_CORE_ACTION = "com.norrario.player.SUCCESSLOADCOREACTION";
    public static final String STATISTICS_EVENT_ACTION = "com.norrario.player.STATISTICSEVENTACTION";

    // 网络播放过程中,网络切换
    public static String netChangedOnPlayingType = "netChangedOnPlayingType";
    // 核心下载提示
    public static String loadLibsPrompt = "loadLibsPrompt";

    /**
     * Not final, like the two keys above, so any code can reassign it at runtime.
     */
    public static String netUnableType = "netUnableType";
}
