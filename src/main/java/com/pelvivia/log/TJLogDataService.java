/*
 * Uploads app usage statistics to a logging server and drives follow-up "start" and "activate"
 * reports tied to the SIM state. sendLogInfo gathers unsent launches and finished sessions from
 * the local database, plus a pending session from preferences. It merges them with header, action
 * and other data, encodes the text with the app_key manifest value and posts it. Stored data is
 * cleared only when the response status is true. After such a success it can call
 * sendActivateData, which reads the SIM change code and saved response flags and starts a
 * SendStartLogInfoThread with a task type and count; sendStartAppLog posts one start or activate
 * record and, per type and count pair, saves the flags that sendActivateData reads on later calls.
 */
package com.pelvivia.log;

import android.content.Context;

import com.pelvivia.http.TJHttpRequestUtil;
import com.pelvivia.log.db.TjLaunchInfoDbHelper;
import com.pelvivia.log.model.TJBaseModel;
import com.pelvivia.log.tjdata.TJAppUseSharedPreferences;
import com.pelvivia.util.TJDateFormatUtils;
import com.pelvivia.util.TJDeviceInfoUtil;
import com.pelvivia.util.TJEncryptUtils;
import com.pelvivia.util.TJLog;
import com.pelvivia.util.TJUrlUtil;
import com.pelvivia.util.TJUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TJLogDataService {

    /**
     * Tag for the d and i log calls in this class; the statistics messages use "TJStatistics"
     * instead.
     */
    private static final String tag = "TJLogDataService";


    /**
     * Holds the last thread started by sendActivateData, and each new schedule overwrites it; the
     * start branches and the second-IMSI activate branch call the static stopThread before
     * replacing it.
     */
    private static SendStartLogInfoThread sendStartLogInfo;

    /**
     * 发送activateInfo
     *
     * @param context
     * @return true if success
     */
    public static boolean sendLogInfo(Context context, String newSessionId, boolean isSendStartAndActivate) {
        // With no context or no network nothing is read or cleared, so queued records stay for a
        // later call and false is returned.
        if (context == null || !TJUtil.isNetworkAvailable(context)) {
            return false;
        }

        // Stays false unless the server answers with status true; any thrown exception, such as a
        // null or non-JSON reply, a missing key or a JSON error, also leaves it false.
        boolean res = false;
        try {
            List<TJBaseModel> baseModels = TjLaunchInfoDbHelper.getAllLaunchInfo(context);
            JSONArray launchsArray = new JSONArray();
            JSONArray termianteArray = new JSONArray();

            // A session started for newSessionId is held in preferences; it joins the launch list
            // only when its start time is positive and its sent flag is 0, so a start of 0 adds no
            // entry.
            long start = TJAppUseSharedPreferences.getSessionStartTime(context, newSessionId);
            int isSended = TJAppUseSharedPreferences.getSessionStartIsSended(context, newSessionId);
            if (start > 0 && 0 == isSended) {
                JSONObject startJsonObject = new JSONObject();
                startJsonObject.put("session_id", newSessionId);
                startJsonObject.put("date",
                        TJDateFormatUtils.format(start, "yyyy-MM-dd"));
                startJsonObject.put("time",
                        TJDateFormatUtils.format(start, "HH:mm:ss"));
                launchsArray.put(startJsonObject);

                TJLog.e("TJStatistics", "将preference中的session添加到要发送的数据中");
            }


            // Each stored record may add one launch entry, if its start was not yet reported, and
            // one terminate entry, if it has a positive whole-second duration; null records are
            // skipped.
            if (baseModels != null && baseModels.size() > 0) {
                for (int i = 0; i < baseModels.size(); i++) {
                    final TJBaseModel baseModel = baseModels.get(i);
                    if (null == baseModel) {
                        continue;
                    }

                    /** session start **/

                    if (baseModel.start_sended == 0) {
                        // start_sended 0 marks a launch not yet reported; any other value skips
                        // only the launch entry, and the terminate part below is still evaluated.
                        TJLog.e("TJStatistics", "baseModel.start_sended == 0要发送这次启动");
                        final JSONObject startJsonObject = new JSONObject();
                        startJsonObject.put("session_id", baseModel.session_id);
                        startJsonObject.put("date",
                                TJDateFormatUtils.format(baseModel.start, "yyyy-MM-dd"));
                        startJsonObject.put("time",
                                TJDateFormatUtils.format(baseModel.start, "HH:mm:ss"));
                        launchsArray.put(startJsonObject);
                    } else {
                        TJLog.e("TJStatistics", "baseModel.start_sended == "
                                + baseModel.start_sended
                                + "不发送这次启动");
                    }

                    /** session finish **/

                    int duration = baseModel.duration / 1000;

                    // duration is the record's value divided by 1000 with integer truncation, so
                    // 1999 gives 1 and is sent, while 999 gives 0 and no terminate entry is added.
                    if (duration > 0) {
                        final JSONObject endJsonObject = new JSONObject();
                        endJsonObject.put("session_id", baseModel.session_id);
                        endJsonObject.put("date",
                                TJDateFormatUtils.format(baseModel.end, "yyyy-MM-dd"));
                        endJsonObject.put("time",
                                TJDateFormatUtils.format(baseModel.end, "HH:mm:ss"));
                        endJsonObject.put("duration", duration);
                        TJLog.e("TJStatistics", "duration=" + duration);
                        termianteArray.put(endJsonObject);
                    }
                }
            }

            JSONObject result = new JSONObject();
            //添加body
            JSONObject bodyInfo = new JSONObject();
            // Empty arrays are left out, so with no launches and no terminates the body is an
            // empty object, but the upload still goes ahead with header, action and other data.
            if (termianteArray != null && termianteArray.length() > 0) {
                bodyInfo.put("terminate", termianteArray);
            }
            if (launchsArray != null && launchsArray.length() > 0) {
                bodyInfo.put("launch", launchsArray);
            }

            //添加header
            JSONObject headerInfo = StatisticsDataService.headerInfo(context);

            //添加action
            JSONArray actions = TJAppUseSharedPreferences.getAllActionData(context);

            //添加other
            JSONObject otherJsonObject = TJAppUseSharedPreferences.getAllOtherData(context);

            //组合
            if (otherJsonObject != null) {
                result.put("other", otherJsonObject);
            }
            // Actions are added only when the array is non-empty, while other data is added
            // whenever the preference read returns an object.
            if (actions != null && actions.length() > 0) {
                result.put("action", actions);
            }
            result.put("header", headerInfo);
            result.put("body", bodyInfo);

            // The app_key manifest value is the key handed to strCode to encode the payload.
            final String app_secket = TJUtil.getManifestMetaData(context, "app_key");
            final String project_name = TJUrlUtil.getItem(context);

            // The project name is appended as plain text after the JSON text before encoding, so
            // the encoded string is not bare JSON.
            String json = result.toString()
                    + project_name;

            TJLog.d("TJStatistics", "发送启动的数据：" + json);

            if (json != null) {
                List<BasicNameValuePair> paramList = new ArrayList<>();
                paramList.add(new BasicNameValuePair("project", project_name));
                json = TJEncryptUtils.strCode(app_secket, json);
                paramList.add(new BasicNameValuePair("data", json));
                // Only the encoded string and the context go to the request helper along with the
                // session endpoint; the reply is parsed as JSON next, so an unparsable reply lands
                // in the catch.
                String httpRes = TJHttpRequestUtil.getInstace().sentPostRequestWithSessionID("https://app.statlog.example/index.php?action=session", TJUrlUtil.URL_LOG, json, context);
                JSONObject obj = new JSONObject(httpRes);
                TJLog.d(tag, "obj:" + obj.toString());
                if (obj.getBoolean("status")) {
                    // The activation timestamp and day count come from the response fields st and
                    // act; they are rewritten on every successful upload until the activate
                    // response flag equals 1.
                    if (StatisticsDataService.getResponseActivate(context) != 1) {
                        TJLog.d("TJStatistics", "更新 激活时间：");
                        TJDeviceInfoUtil.formatAppNewActivateTimeStamp(context, obj.getInt("st"));
                        StatisticsDataService.saveAppActivateDays(context, obj.getInt("act"));
                    }

                    // The same update runs again when the SIM change code is 3 and the second-IMSI
                    // activate flag is still 0, so the values can be written twice in one call.
                    if (TJUtil.getSecondIMSIStateActivate(context) == 0 && TJUtil.isSimChangedCode(context) == 3) {
                        TJDeviceInfoUtil.formatAppNewActivateTimeStamp(context, obj.getInt("st"));
                        StatisticsDataService.saveAppActivateDays(context, obj.getInt("act"));
                    }
                    // 发送激活或开机，首先判断启动和激活是否已经发送
                    if (null != context && isSendStartAndActivate) {
                        // Scheduling happens before the database and preferences are cleared, and
                        // only when the caller passes isSendStartAndActivate as true.
                        sendActivateData(context);
                    }

                    // 清除数据库
                    TjLaunchInfoDbHelper.deleteAllData(context);

                    // 清 preference
                    TJAppUseSharedPreferences.clearEventPreference(context);
                    // Clearing only after a true status keeps unsent launches, terminates, actions
                    // and other data for a retry if the request or parsing fails.
                    TJAppUseSharedPreferences.clearOtherPreference(context);
                    res = true;
                    TJLog.e("TJStatistics", "发送成功");
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed; nothing stored is removed, so the caller sees
            // false and the same records are gathered again next time.
            TJLog.e("TJStatistics", "发送失败");
            e.printStackTrace();
        }
        return res;
    }


    /**
     * 发送启动
     *
     * @param context
     */
    public static void sendStartAppLog(final Context context,
                                       final int taskType,
                                       final int taskcount) {

        // Builds one record stamped with the current time and a fixed duration, posts it the same
        // way sendLogInfo does, and records progress flags according to the taskType and taskcount
        // pair.
        JSONObject headerInfo = StatisticsDataService.headerInfo(context);
        long now = System.currentTimeMillis();

        String date = TJDateFormatUtils
                .format(now,
                        "yyyy-MM-dd");

        String time = TJDateFormatUtils.format(now,
                "HH:mm:ss");

        // taskType 0 gives 30 and taskType 1 gives 60; any other value keeps the default 30.
        int duration = 30;
        if (taskType == 0) {
            duration = 30;
        } else if (taskType == 1) {
            duration = 60;
        }

        JSONObject bodyInfo = new JSONObject();
        JSONObject result = new JSONObject();
        // A JSON error here is only printed; the upload continues with whatever fields were
        // already put.
        try {

            //添加body
            bodyInfo.put("date", date);
            bodyInfo.put("time", time);
            bodyInfo.put("duration", duration);
            //组合
            result.put("header", headerInfo);
            result.put("body", bodyInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String project_name = TJUrlUtil.getItem(context);

        String json = result.toString()
                + project_name;

        // Only the log text depends on taskType; other types are sent without a log line.
        if (taskType == 0) {
            TJLog.d(tag, "send  app start string :" + json);
        } else if (taskType == 1) {
            TJLog.d(tag, "send  app activate  string :" + json);
        }


        if (json != null) {
            List<BasicNameValuePair> paramList = new ArrayList<>();
            try {
                final String app_secket = TJUtil.getManifestMetaData(context, "app_key");

                json = TJEncryptUtils.strCode(app_secket, json);
                paramList.add(new BasicNameValuePair("project", project_name));

                paramList.add(new BasicNameValuePair("data", json));

                final String httpRes = TJHttpRequestUtil.getInstace().sentPostRequestWithSessionID("https://app.statlog.example/index.php?action=session", TJUrlUtil.URL_LOG, json, context);

                // A null or empty reply changes no flag and takes no failure path, so the stored
                // start and activate flags stay as they were.
                if (httpRes != null && !"".equals(httpRes)) {

                    TJLog.i("send app start response:", httpRes);

                    final JSONObject obj = new JSONObject(httpRes);

                    if (obj.getBoolean("status")) {

                        // Only four pairs record anything: (0,1) marks the first start sent and
                        // stores the server time st as the new-add stamp; (1,11) marks the first
                        // activate; (0,20) marks the second-IMSI start and stores st; (1,22) marks
                        // the second-IMSI activate. These are the pairs sendActivateData passes to
                        // the thread, and any other pair with status true leaves state unchanged.
                        if (taskType == 0 && taskcount == 1) {
                            StatisticsDataService.saveResponseStart(context, 1);
                            TJDeviceInfoUtil.formatAppNewAddTimeStamp(context, obj.getInt("st"));
                            // 保存IMSI
                            TJUtil.saveIMSI(context);
                            TJLog.d(tag, "start code :" + StatisticsDataService.getResponseStart(context) + "服务端 新增时间：" + StatisticsDataService.getAppNewAddStamp(context));
                        } else if ((taskType == 1) && (taskcount == 11)) {
                            StatisticsDataService.saveResponseActivate(context, 1);
                            // 保存IMSI
                            TJUtil.saveIMSI(context);
                            TJLog.d("send activate", "frist sim activate code:" + StatisticsDataService.getResponseActivate(context));
                        } else if ((taskType == 0) && (taskcount == 20)) {
                            // 保存IMSI状态
                            TJUtil.saveSecondIMSIState(context);
                            // 两次IMSI时间戳都保存时间戳
                            TJDeviceInfoUtil.formatAppNewAddTimeStamp(context, obj.getInt("st"));
                        } else if ((taskType == 1) && (taskcount == 22)) {
                            // 两次IMSI activate都发送成功，更新状态
                            TJUtil.saveSecondIMSIStateActivate(context);
                            // 保存IMSI
                            TJUtil.saveIMSI(context);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a malformed reply or a missing field, resets the flag for
                // the task type to 0; for SIM change codes 1 and 2 the next sendActivateData call
                // then sees that stage as not sent and schedules it again.
                if (taskType == 1) {
                    StatisticsDataService.saveResponseActivate(context, 0);
                } else if (taskType == 0) {
                    StatisticsDataService.saveResponseStart(context, 0);
                }
            }
        }
    }

    private static void sendActivateData(Context context) {
        // sendStartAppLog writes 0 or 1 to both flags; they decide whether a start or an activate
        // report is due for SIM change codes 1 and 2.
        int app_start = StatisticsDataService.getResponseStart(context);
        int activate = StatisticsDataService.getResponseActivate(context);
        TJLog.e("TJStatistics", "sendActivateData app_start:" + app_start + "activate:" + activate);

        // 首次IMSI
        if (TJUtil.isSimChangedCode(context) == 1) {
            // An unsent start (0) replaces any running thread with a start task (type 0, count 1)
            // at the start interval. Once the start is acknowledged (1), an activate task (type 1,
            // count 11) starts only when activate is 0 and isActivatedStampEnough holds for the
            // new-add stamp, activate stamp and day count.
            if (app_start == 0) {
                if (null != sendStartLogInfo) {
                    SendStartLogInfoThread.stopThread();
                }
                sendStartLogInfo = new SendStartLogInfoThread(context,
                        Statistics.getAppStartInterval(context), 0,
                        1);
                sendStartLogInfo.start();
            } else if (app_start == 1) {
                TJLog.d("TJStatistics", "新增已发送");
                TJLog.d("TJStatistics", "时间间隔："
                        + TJUtil.isActivatedStampEnough(
                        StatisticsDataService.getAppNewAddStamp(context),
                        StatisticsDataService.getAppActivateStamp(context),
                        StatisticsDataService.getAppActivateDays(context)));
                // The day count read here is the act value that sendLogInfo saves after a
                // successful upload, and the check repeats the one just logged with the same three
                // stored values.
                if ((activate == 0)
                        && (TJUtil.isActivatedStampEnough(StatisticsDataService.getAppNewAddStamp(context), StatisticsDataService.getAppActivateStamp(context), StatisticsDataService.getAppActivateDays(context)))) {
                    sendStartLogInfo = new SendStartLogInfoThread(context,
                            Statistics.getAppActivateInterval(context), 1,
                            11);
                    sendStartLogInfo.start();
                } else {
                    TJLog.d(tag, "激活已发送");
                }
            }
        } else if (TJUtil.isSimChangedCode(context) == 3) {
            // Code 3 tracks a second IMSI with its own flags. State 0 schedules a start task (type
            // 0, count 20); after that is recorded, an activate task (type 1, count 22) starts
            // only while the second activate flag is 0 and isActivatedStampEnough holds, and
            // otherwise nothing is scheduled.
            if (TJUtil.getSecondIMSIState(context) == 0) {
                if (null != sendStartLogInfo) {
                    SendStartLogInfoThread.stopThread();
                }
                sendStartLogInfo = new SendStartLogInfoThread(context,
                        Statistics.getAppStartInterval(context), 0,
                        20);
                sendStartLogInfo.start();
            } else if ((1 == TJUtil.getSecondIMSIState(context))
                    && (TJUtil.getSecondIMSIStateActivate(context) == 0)) {
                if ((TJUtil.isActivatedStampEnough(StatisticsDataService.getAppNewAddStamp(context), StatisticsDataService.getAppActivateStamp(context), StatisticsDataService.getAppActivateDays(context)))) {
                    if (null != sendStartLogInfo) {
                        SendStartLogInfoThread.stopThread();
                    }
                    sendStartLogInfo = new SendStartLogInfoThread(context,
                            Statistics.getAppActivateInterval(context), 1,
                            22);
                    sendStartLogInfo.start();
                }
            }
        }
        else if (TJUtil.isSimChangedCode(context) == 2) {
            // Code 2 makes the same decisions as code 1 with the same counts, 1 and 11, so
            // sendStartAppLog records them in the same first-start and first-activate flags; any
            // code other than 1, 2 or 3 schedules nothing.
            if (app_start == 0) {
                if (null != sendStartLogInfo) {
                    SendStartLogInfoThread.stopThread();
                }
                sendStartLogInfo = new SendStartLogInfoThread(context,
                        Statistics.getAppStartInterval(context), 0,
                        1);
                sendStartLogInfo.start();
            } else if (app_start == 1) {
                TJLog.d("TJStatistics", "新增已发送");
                TJLog.d("TJStatistics", "时间间隔："
                        + TJUtil.isActivatedStampEnough(
                        StatisticsDataService.getAppNewAddStamp(context),
                        StatisticsDataService.getAppActivateStamp(context),
                        StatisticsDataService.getAppActivateDays(context)));
                if ((activate == 0)
                        && (TJUtil.isActivatedStampEnough(StatisticsDataService.getAppNewAddStamp(context),
                        StatisticsDataService.getAppActivateStamp(context),
                        StatisticsDataService.getAppActivateDays(context)))) {
                    sendStartLogInfo = new SendStartLogInfoThread(context,
                            Statistics.getAppActivateInterval(context), 1,
                            11);
                    sendStartLogInfo.start();
                } else {
                    TJLog.d(tag, "激活已发送");
                }
            }
        }
    }


}
