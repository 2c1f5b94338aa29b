/*
 * Decides whether the regId report still has to be sent: isReady needs every channel's
 * registration id, isSubmitted compares the values the last successful updateState saved with the
 * current uid and JPush regId, and updateState records the outcome. Before PushManager2 has an
 * Application, nothing is ready or submitted.
 */
package com.galdetix.pushlibrary.core;

import android.app.Application;
import android.text.TextUtils;

import com.galdetix.pushlibrary.client.PushClientType;
import com.galdetix.pushlibrary.interfaces.IPushApi;
import com.galdetix.pushlibrary.util.PrefsUtils;
import com.pelvivia.WlbInfoUtils;

import java.util.Map;

/**
 * regId/uid 上报的状态。上报成功时保存当时的 uid 和极光 regId；
 * 其中任何一个之后变了，就算未上报，需要重新上报。
 */
class StatisticState {

    private StatisticState() {
    }

    /**
     * Ready to submit once every channel has its registration id.
     */
    static boolean isReady() {
        Application application = PushManager2.getInstance().getApplication();
        if (application == null) {
            return false;
        }
        // Null adapters are skipped, and an empty channel list counts as ready.
        for (IPushApi pushApi : PushManager2.getInstance().getClientManager().getPushApis()) {
            if (pushApi == null) {
                continue;
            }
            if (TextUtils.isEmpty(pushApi.getRegistrationID(application))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the last submit succeeded and the uid and JPush regId are still the ones it sent.
     */
    static boolean isSubmitted() {
        Application application = PushManager2.getInstance().getApplication();
        if (application == null) {
            return false;
        }
        // A failed last submit stored false here, which forces a new submit whatever values are
        // stored.
        if (!PrefsUtils.getBoolean(PrefsUtils.KEY_STATISTIC_STATE, false)) {
            return false;
        }
        String uid = WlbInfoUtils.getWlbUid(application, "");
        if (!TextUtils.equals(uid, PrefsUtils.getString(PrefsUtils.KEY_WLB_UID, ""))) {
            return false;
        }
        for (IPushApi pushApi : PushManager2.getInstance().getClientManager().getPushApis()) {
            // Only the JPUSH adapter's regId is compared; other channel types never affect the
            // result.
            if (pushApi != null && pushApi.getPushClientType() == PushClientType.JPUSH) {
                String regId = pushApi.getRegistrationID(application);
                if (!TextUtils.equals(regId, PrefsUtils.getString(PrefsUtils.KEY_JPUSH_REGISTER_ID, ""))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stores the result; on success the submitted values are kept for isSubmitted to compare.
     */
    static void updateState(boolean submitted, Map<String, String> values) {
        // The map is written key by key, so isSubmitted can match only when the map carries
        // KEY_WLB_UID and KEY_JPUSH_REGISTER_ID: uid u1 and regId r1 saved here count as submitted
        // until either changes. A failed submit clears the flag but keeps the old values.
        PrefsUtils.putBoolean(PrefsUtils.KEY_STATISTIC_STATE, submitted);
        if (submitted && values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                PrefsUtils.putString(entry.getKey(), entry.getValue());
            }
        }
    }
}
