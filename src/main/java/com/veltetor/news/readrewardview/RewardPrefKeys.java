/*
 * Default SharedPreferences keys from which ReadBonusManager.attachToContainer reads the saved x
 * and y positions of the read and video reward views.
 */
package com.veltetor.news.readrewardview;

public class RewardPrefKeys {
    public static final String KEY_READ_REWARD_POSITION_X = "key_read_reward_view_position_x";
    public static final String KEY_READ_REWARD_POSITION_Y = "key_read_reward_view_position_y";
    public static final String KEY_VIDEO_REWARD_POSITION_X = "key_video_reward_view_position_x";
    public static final String KEY_VIDEO_REWARD_POSITION_Y = "key_video_reward_view_position_y";
}
