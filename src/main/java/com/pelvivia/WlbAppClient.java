/*
 * Turns each call into a small JSON event with a kind field (event, page, self, error, or the prop
 * event's own form), stamps the time and hands the text to record. record queues the insert into
 * WlbEventStore on a single background executor, so inserts and uploads run in call order and
 * never overlap. Prop events sent with sendNow, and flush, then run uploadPending on that same
 * thread. Header fields are volatile and read when each batch is built, so a change also applies
 * to events stored before it.
 */
package com.pelvivia;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.pelvivia.http.TJHttpRequestUtil;
import com.pelvivia.log.StatisticsDataService;
import com.pelvivia.util.TJEncryptUtils;
import com.pelvivia.util.TJLog;
import com.pelvivia.util.TJUtil;
import com.pelvivia.util.WlbProjectInfoUtils;
import com.pelvivia.util.encrypt.WlbMd5Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IWlbClient 的实现：事件先写入本地队列（WlbEventStore），再按批上报到 WlbConfigure.getServerUrl()。
 * 写库与上报都在一个后台线程上按顺序执行。
 */
class WlbAppClient implements IWlbClient {

    private static final String TAG = "WlbAppClient";
    /** 每次上报的最多事件数 */
    private static final int BATCH_SIZE = 100;

    private final Context context;
    /**
     * One worker thread: a queued upload always sees every insert queued before it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Start time per page name, guarded by its own lock; a second onPageStart with the same name
     * overwrites the first start.
     */
    private final Map<String, Long> pageStartTimes = new HashMap<>();

    /**
     * -1 until setLocation or requestLocation supplies a value; both are sent as they are in the
     * header.
     */
    private volatile double latitude = -1;
    private volatile double longitude = -1;
    /**
     * -1 keeps version_code out of the header, since only values of 0 or more are added.
     */
    private volatile int versionCode = -1;
    private volatile String versionName;
    private volatile String phone;
    private volatile String passId;
    private volatile String headerExtend;

    WlbAppClient(Context context) {
        // Only the application context is kept, so the client does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onEvent(String eventId) {
        // Empty or null ids are dropped silently.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("kind", "event");
            obj.put("event_id", eventId);
            obj.put("time", System.currentTimeMillis());
            record(obj, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStart(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        synchronized (pageStartTimes) {
            pageStartTimes.put(pageName, System.currentTimeMillis());
        }
    }

    /**
     * 没有对应 onPageStart 的调用被忽略
     */
    @Override
    public void onPageEnd(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        Long start;
        synchronized (pageStartTimes) {
            start = pageStartTimes.remove(pageName);
        }
        if (start == null) {
            return;
        }
        long end = System.currentTimeMillis();
        try {
            JSONObject obj = new JSONObject();
            obj.put("kind", "page");
            obj.put("page_name", pageName);
            obj.put("time", start);
            // Example: a start at 1000 and an end at 4500 give duration 3500; the value is clamped
            // to 0 if the clock went backwards. The time field holds the start, not the end.
            obj.put("duration", Math.max(0, end - start));
            record(obj, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public WlbPropEvent newPropEvent(String eventId) {
        return new WlbPropEvent(this, eventId);
    }

    void recordPropEvent(WlbPropEvent event, boolean sendNow) {
        // Events the prop event reports as invalid are dropped before any JSON is built.
        if (event == null || !event.isValid()) {
            return;
        }
        try {
            record(event.toJson(), sendNow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelfDefinedEvent(JSONObject event) {
        if (event == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("kind", "self");
            obj.put("time", System.currentTimeMillis());
            // The caller's object is nested under data, wrapped with kind and time.
            obj.put("data", event);
            record(obj, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportError(String eventId, String errorMessage) {
        // Only an empty message stops the report; eventId is not checked.
        if (TextUtils.isEmpty(errorMessage)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("kind", "error");
            obj.put("event_id", eventId);
            obj.put("time", System.currentTimeMillis());
            obj.put("msg", errorMessage);
            // An MD5 of the message is sent alongside it, so identical messages share one digest.
            obj.put("msgMD5", WlbMd5Utils.md5String(errorMessage));
            record(obj, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportError(String eventId, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        reportError(eventId, writer.toString());
    }

    @Override
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 取网络或 GPS 定位最近一次已知的位置；没有定位权限或没有位置时保持原值
     */
    @Override
    public void requestLocation(Context context) {
        if (context == null) {
            return;
        }
        try {
            LocationManager lm = (LocationManager) context.getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return;
            }
            Location location = null;
            // Both providers are asked, and the most recent fix by Location.getTime wins; disabled
            // providers are skipped.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (lm.isProviderEnabled(provider)) {
                    Location last = lm.getLastKnownLocation(provider);
                    if (last != null && (location == null || last.getTime() > location.getTime())) {
                        location = last;
                    }
                }
            }
            if (location != null) {
                setLocation(location.getLatitude(), location.getLongitude());
            }
        } catch (SecurityException e) {
            TJLog.e(TAG, "requestLocation no permission");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public void setPassId(String passId) {
        this.passId = passId;
    }

    @Override
    public void setHeaderExtend(String headerExtend) {
        this.headerExtend = headerExtend;
    }

    /**
     * StatisticsDataService 的公共头信息，加上客户端设置的版本、渠道、用户与位置信息
     */
    @Override
    public JSONObject getCommonMsg() {
        // uploadPending calls this once per batch, so the header reflects the client's fields at
        // upload time.
        JSONObject header = StatisticsDataService.headerInfo(context);
        try {
            if (!TextUtils.isEmpty(versionName)) {
                header.put("app_version", versionName);
            }
            if (versionCode >= 0) {
                header.put("version_code", String.valueOf(versionCode));
            }
            String channel = WlbConfigure.getMainChannel();
            if (!TextUtils.isEmpty(channel)) {
                header.put("channel", channel);
            }
            header.put("project_name", WlbProjectInfoUtils.getProjectName(context, context.getPackageName()));
            header.put("uuid", WlbInfoUtils.getWlbUUid(context, ""));
            header.put("wlb_uid", WlbInfoUtils.getWlbUid(context, ""));
            header.put("android_id", WlbInfoUtils.getAndroidID(context, ""));
            header.put("latitude", latitude);
            header.put("longitude", longitude);
            // putOpt skips null values, so an unset phone, passid or header_extend is simply
            // absent.
            header.putOpt("phone", phone);
            header.putOpt("passid", passId);
            header.putOpt("header_extend", headerExtend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return header;
    }

    private void record(final JSONObject event, final boolean sendNow) {
        // Serialized on the calling thread, so later changes to the JSONObject do not reach the
        // stored text.
        final String content = event.toString();
        TJLog.d(TAG, "record:" + content);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WlbEventStore.getInstance(context).insert(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sendNow) {
                    uploadPending();
                }
            }
        });
    }

    /**
     * 在后台线程上传本地保存的事件
     */
    void flush() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                uploadPending();
            }
        });
    }

    /**
     * 按批上传，直到队列为空或某一批失败。上报开关关闭、未配置上报地址或无网络时不上传。
     * 请求内容为 {header, events} 的 JSON 后接项目名，用 manifest 的 app_key 编码，
     * 以 project、data 两个表单字段发送；返回 status 为 true 才删除这一批，返回的 uid 会被保存。
     */
    private void uploadPending() {
        String url = WlbConfigure.getServerUrl();
        // Pending events stay stored when uploads are off, unconfigured or offline, and go out
        // with a later upload.
        if (!WlbConfigure.isCommitSwitchEnable() || TextUtils.isEmpty(url)
                || !TJUtil.isNetworkAvailable(context)) {
            return;
        }
        String project = WlbProjectInfoUtils.getProjectName(context, context.getPackageName());
        String appKey = TJUtil.getManifestMetaData(context, "app_key");
        WlbEventStore store = WlbEventStore.getInstance(context);
        try {
            while (true) {
                List<WlbEventStore.Row> rows = store.queryOldest(BATCH_SIZE);
                if (rows.isEmpty()) {
                    return;
                }
                JSONArray events = new JSONArray();
                long maxId = 0;
                for (WlbEventStore.Row row : rows) {
                    // The largest row id of the batch is what deleteUpTo receives after a
                    // successful response.
                    maxId = Math.max(maxId, row.id);
                    // A row that does not parse is left out of events but still counts toward
                    // maxId, so it goes with the batch.
                    try {
                        events.put(new JSONObject(row.content));
                    } catch (JSONException e) {
                        // 无法解析的记录直接丢弃
                    }
                }
                JSONObject result = new JSONObject();
                result.put("header", getCommonMsg());
                result.put("events", events);
                // The project name is appended to the JSON text before strCode is applied with the
                // manifest's app_key.
                String data = TJEncryptUtils.strCode(appKey, result.toString() + project);
                Map<String, String> params = new HashMap<>();
                params.put("project", project);
                params.put("data", data);
                String response = TJHttpRequestUtil.getInstace().post(url, params);
                TJLog.d(TAG, "upload response:" + response);
                if (TextUtils.isEmpty(response)) {
                    // An empty response or a false status leaves the batch stored for the next
                    // attempt and ends this run.
                    return;
                }
                JSONObject obj = new JSONObject(response);
                if (!obj.optBoolean("status")) {
                    return;
                }
                // The uid is saved before rows are deleted; optString with a null fallback passes
                // null when the server sends none.
                WlbInfoUtils.saveWlbUid(context, obj.optString("uid", null));
                store.deleteUpTo(maxId);
                // A batch smaller than BATCH_SIZE means the store had no more rows. For example,
                // 250 stored rows take three requests of 100, 100 and 50.
                if (rows.size() < BATCH_SIZE) {
                    return;
                }
            }
        } catch (Exception e) {
            // Network, parse and store errors end the run with a log line; unsent rows remain for
            // a later upload.
            TJLog.e(TAG, "upload failed:" + e);
        }
    }
}
