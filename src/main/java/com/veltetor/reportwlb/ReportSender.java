/*
 * Sends a list of report records to HttpRequestHelper.REPORT_URL. send wraps the list in a
 * ReportModel together with a header from buildHeader, serializes it to JSON with fastjson,
 * encrypts it with TJUtils and URL-encodes it. The result is posted as the form fields project,
 * module and data. Each call builds a fresh header, so changes in login state or device info show
 * up in the next report, and the response is discarded.
 */
package com.veltetor.reportwlb;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.veltetor.R;
import com.veltetor.account.manager.AccountPrefs;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.AppInfoUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.HttpRequestHelper;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.net.URLEncoder;
import java.util.List;

import network.http.client.TaskHttpClient;
import okhttp3.Response;

/**
 * Function:WLB数据上报
 *
 */
public class ReportSender {
    private static final String OS_NAME = "Android";

    private static final String CHARSET = "UTF-8";

    private static final String MODULE_KEY = "module";
    private static final String PROJECT_KEY = "project";
    private static final String DATA_KEY = "data";

    /**
     * The module code goes straight into the "module" field, and the data list is serialized as
     * the model's "data" member.
     */
    public static <T extends BaseReportDataModel> void send(@ReportCodes String module, List<T> data) {
        ReportModel<T> reportModel = new ReportModel<>();
        reportModel.data = data;
        reportModel.header = buildHeader();
        HttpParams params = new HttpParams();
        // The project name comes from a string resource; the same value is also appended to the
        // JSON before encryption.
        params.put(PROJECT_KEY, ResourceUtils.getString(CompatBrowser.getApplication(), R.string.fifty_bang_project_name));
        params.put(MODULE_KEY, module);
        // 数据经过加密和URL编码
        try {
            String dataString = JSON.toJSONString(reportModel);
            // The ciphertext input is the JSON text followed directly by the project-name string,
            // with no separator.
            String encryptData = TJUtils.encrypt(TJUtils.getEmptyValue()
                    , dataString + ResourceUtils.getString(CompatBrowser.getApplication(), R.string.fifty_bang_project_name)
            );
            params.put(DATA_KEY, URLEncoder.encode(encryptData, CHARSET));
        } catch (Exception e) {
            // Any failure in serializing, encrypting or encoding only reports the message. The
            // post below still goes out, carrying just project and module.
            TJUtils.reportError("dev_exception", e.getMessage());
        }
        // convertResponse returns null and onSuccess is empty, so the server's reply and any
        // failure are ignored and nothing is retried.
        TaskHttpClient.post(HttpRequestHelper.REPORT_URL, params, new AbsCallback() {

            @Override
            public Object convertResponse(Response response) {
                return null;
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {

            }
        });

    }

    /**
     * Collects identifiers from CommonTJUtils, app info from AppInfoUtil and device fields from
     * android.os.Build; the package name is a fixed literal, not read from the context.
     */
    private static ReportHeader buildHeader() {
        ReportHeader header = new ReportHeader();
        ReportHeader.LocalId localId = new ReportHeader.LocalId();
        localId.imei = CommonTJUtils.getImei(CompatBrowser.getApplication());
        localId.imsi = CommonTJUtils.getImsi(CompatBrowser.getApplication());
        localId.wmac = CommonTJUtils.getMacAddress(CompatBrowser.getApplication());
        header.localId = localId;
        header.os = OS_NAME;
        header.osVersion = android.os.Build.VERSION.RELEASE;
        header.packageName = "com.syrilin";
        header.appVersion = AppInfoUtil.getAppVersionName(CompatBrowser.getApplication());
        // Concatenating with "" turns the numeric version code into the String the header field
        // expects.
        header.appVersionCode = AppInfoUtil.getAppVersionCode(CompatBrowser.getApplication()) + "";
        header.channelHeader = AppInfoUtil.getChannel(CompatBrowser.getApplication());
        header.uid = CommonTJUtils.getUid(CompatBrowser.getApplication());
        // 用户登录后才上报passid
        if (AccountPrefs.getInstance().isSessionValid()) {
            // Left null while logged out, and fastjson omits null fields by default, so "passid"
            // is then absent from the JSON.
            header.passId = AccountPrefs.getInstance().getPassId();
        }

        header.model = android.os.Build.MODEL;
        header.brand = android.os.Build.MANUFACTURER;
        header.appId = ResourceUtils.getString(CompatBrowser.getApplication(), R.string.news2345_host_id);
        return header;
    }
}
