// Stand-in for the "we" ad SDK (com.we.interfaces.AdViewListener), not on Maven Central.
package com.we.interfaces;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdClick(JSONObject info);

    void onAdShow(JSONObject info);

    void onAdClose(JSONObject info);

    void onAdFailed(JSONObject info);

    void onAdSwitch(JSONObject info);
}
