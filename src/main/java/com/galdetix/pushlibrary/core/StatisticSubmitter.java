/*
 * Uploads each push channel's registration ID together with the uid as one encrypted POST, then
 * records the outcome through StatisticState. submit checks the submitted flag and the retry
 * budget. buildParams calls buildRequestData to assemble a JSON array and fill pendingValues, then
 * encrypts it with RequestEncryptor, and HttpUtils.post reports back. An error increments
 * retryCount and calls submit again on the same object. Both building steps read the Application
 * from PushManager2, so nothing is sent before its init.
 */
package com.galdetix.pushlibrary.core;

import android.app.Application;
import android.text.TextUtils;

import com.galdetix.pushlibrary.http.HttpCallback;
import com.galdetix.pushlibrary.http.HttpUtils;
import com.galdetix.pushlibrary.statistics.PushStatistics;
import com.galdetix.pushlibrary.client.PushClientType;
import com.galdetix.pushlibrary.entity.StatisticResult;
import com.galdetix.pushlibrary.interfaces.IPushApi;
import com.galdetix.pushlibrary.util.PrefsUtils;
import com.galdetix.pushlibrary.util.PushLog;
import com.galdetix.pushlibrary.util.RequestEncryptor;
import com.pelvivia.WlbInfoUtils;
import com.pelvivia.util.WlbProjectInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将各推送渠道的regId和uid上传，
 * 上传结果通过http回调。上传策略：失败后最多重试2次
 */
public class StatisticSubmitter {

    private final String url = "https://stats.example/index.php?action=clickOptimized";
    //重试次数
    private final int maxRetryCount = 2;
    //已重试次数
    private int retryCount = 0;
    //待持久化的数据
    private HashMap<String, String> pendingValues = null;
    private String lastSubmitData = null;

    private StatisticSubmitter(){
        pendingValues = new HashMap<>();
    }

    /**
     * Returns project, the fixed module "uid_regid" and data, the encryption of the request JSON
     * with the project name appended. If encryption yields an empty string, data is left out but
     * the map is still returned. It is null only when no Application is stored.
     */
    private Map<String, String> buildParams() {
        Application application = PushManager2.getInstance().getApplication();
        if (application == null) {
            return null;
        }
        String project = WlbProjectInfoUtils.getProjectName(application, "");
        HashMap<String, String> params = new HashMap<>();
        params.put("project", project);
        params.put("module", "uid_regid");
        String requestData = buildRequestData();
        if(!TextUtils.isEmpty(requestData)){
            String temp = requestData + project;
            String encodeData = RequestEncryptor.encrypt(RequestEncryptor.secretKey, temp);
            if(!TextUtils.isEmpty(encodeData)){
                params.put("data", encodeData);
            }
        }
        return params;
    }

    /**
     * Returns a new object on every call, so each caller starts with retryCount 0 and an empty
     * pendingValues. Retries stay on the instance that started them.
     */
    public static StatisticSubmitter getInstance() {
        return new StatisticSubmitter();
    }

    /**
     * 上传
     */
    public void submit(boolean isRepeat) {
        //已上报或超过重试次数
        if (StatisticState.isSubmitted() || retryCount > maxRetryCount) {
            // With maxRetryCount 2, posts run at retryCount 0, 1 and 2. The first error sets it to
            // 1 and retries; the third error sets it to 3, and the next call stops here. That
            // gives one initial attempt plus two retries.
            PushLog.debug("PushStatisticSubmit isAlreadySubmit or repeatCount > 2");
            return;
        }
        final Map<String, String> params = buildParams();
        if (params == null) {
            return;
        }
        PushLog.debug("PushStatisticSubmit submit");
        //打点
        String event = isRepeat ? "push_sdk_regid_report_retry" : "push_sdk_regid_report_start";
        PushStatistics.record(PushManager2.getInstance().getApplication(), event);

        HttpUtils.post(url, params, new HttpCallback() {
            @Override
            public void onSuccess(final StatisticResult result) {
                //打点
                PushStatistics.record(PushManager2.getInstance().getApplication(), "push_sdk_regid_report_success");
                // Passes the uid and JPush regId collected by the most recent buildRequestData, so
                // the stored state matches what was just sent.
                StatisticState.updateState(true, pendingValues);
                PushLog.debug("PushStatisticSubmit submit onBaseSuccess");
            }

            @Override
            public void onError(int errCode, final String errMsg) {
                //打点
                PushStatistics.record(PushManager2.getInstance().getApplication(), "push_sdk_regid_report_fail");
                // Failure is recorded with the same pendingValues before the retry. The retry then
                // rebuilds the values, picking up any regId that has arrived since.
                StatisticState.updateState(false, pendingValues);
                // 错误后，重发
                retryCount++;
                PushLog.debug("PushStatisticSubmit submit onError repeatCount:" + retryCount);
                submit(true);
            }
        });
    }

    /**
     * Clears pendingValues first so that it holds only this build's uid and JPush regId. Returns a
     * JSON object whose data array has one entry per non-null push API; with no APIs it holds an
     * empty array. If an exception interrupts the build, whatever was already put is returned,
     * possibly "{}". It is null only when no Application is stored.
     */
    private String buildRequestData() {
        Application application = PushManager2.getInstance().getApplication();
        if (application == null) {
            return null;
        }
        pendingValues.clear();
        JSONObject reqJsonObject = new JSONObject();
        try {
            JSONArray dataJsonArray = new JSONArray();
            List<IPushApi> pushApis = PushManager2.getInstance().getClientManager().getPushApis();
            if (pushApis != null && pushApis.size() > 0) {
                //获取uid
                String wlbUid = WlbInfoUtils.getWlbUid(application, "");
                pendingValues.put(PrefsUtils.KEY_WLB_UID, wlbUid);
                for (IPushApi iPushApi : pushApis) {
                    if (iPushApi == null) {
                        continue;
                    }
                    String regId = iPushApi.getRegistrationID(application);
                    // Only the JPush regId is kept in pendingValues for StatisticState; other
                    // channels appear only in the request.
                    if (iPushApi.getPushClientType() == PushClientType.JPUSH) {
                        pendingValues.put(PrefsUtils.KEY_JPUSH_REGISTER_ID, regId);
                    }
                    JSONObject val = new JSONObject();
                    PushLog.debug("buildRequestData iPushApi getRegistrationID " + regId);
                    // An org.json put with a null value removes the key, so an entry whose regId
                    // is null has no regId field.
                    val.put("regId", regId);
                    val.put("uid", wlbUid);
                    val.put("project", WlbProjectInfoUtils.getProjectName(application, ""));
                    val.put("pushPlatform", iPushApi.getPushClientType().getValue());
                    dataJsonArray.put(val);
                }
            }
            reqJsonObject.put("data", dataJsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reqJsonObject.toString();
    }
}
