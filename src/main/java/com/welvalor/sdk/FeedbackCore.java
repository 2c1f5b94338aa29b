/*
 * Stores the feedback module's configuration in one shared instance: FeedbackSdk calls the
 * setters, and isConfigured tells whether the required app id is present. Every setter simply
 * overwrites its field; nothing here checks or sends the values.
 */
package com.welvalor.sdk;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the feedback module, set through FeedbackSdk. One instance, held by
 * FeedbackSdkHolder.
 */
class FeedbackCore {

    private int mDefaultType;
    /**
     * Per feedback type, whether that type is enabled. It is keyed by the int type, and a later
     * setTypeEnabled for the same type replaces the earlier flag.
     */
    private final SparseBooleanArray mTypeEnabled = new SparseBooleanArray();
    private View.OnClickListener mClickListener;
    private OnPermissionCheckListener mPermissionCheckListener;
    private String mAppId;
    private String mCity;
    private double mLatitude;
    private double mLongitude;
    private String mUserName;
    private String mUserCity;
    private boolean mDebugMode;
    private String mChannel;
    /**
     * Free-form extra fields; setting a key again replaces its value.
     */
    private final Map<String, String> mExtraInfo = new HashMap<>();
    private boolean mPushEnabled;
    private String mUserId;
    private boolean mLogEnabled;

    static FeedbackCore getInstance() {
        return FeedbackSdkHolder.instance;
    }

    /**
     * @return whether the app id, which the module cannot work without, has been set
     */
    boolean isConfigured() {
        // Both an unset (null) app id and an empty one count as not configured.
        return !TextUtils.isEmpty(mAppId);
    }

    void setDefaultType(int defaultType) {
        mDefaultType = defaultType;
    }

    void setTypeEnabled(int type, boolean enabled) {
        mTypeEnabled.put(type, enabled);
    }

    void setClickListener(View.OnClickListener onClickListener) {
        mClickListener = onClickListener;
    }

    void setPermissionCheckListener(OnPermissionCheckListener listener) {
        mPermissionCheckListener = listener;
    }

    void setAppId(String appId) {
        mAppId = appId;
    }

    void setLocation(String city, double latitude, double longitude) {
        // City and coordinates are always replaced together, so a call that only means to change
        // the city still overwrites the old coordinates.
        mCity = city;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    void setUserInfo(String name, String city) {
        mUserName = name;
        mUserCity = city;
    }

    void setDebugMode(boolean status) {
        mDebugMode = status;
    }

    void setChannel(String channel) {
        mChannel = channel;
    }

    void setExtraInfo(String key, String value) {
        mExtraInfo.put(key, value);
    }

    void setPushEnabled(boolean pushable) {
        mPushEnabled = pushable;
    }

    void setUserId(String userId) {
        mUserId = userId;
    }

    void setLogEnabled(boolean logable) {
        mLogEnabled = logable;
    }
}
