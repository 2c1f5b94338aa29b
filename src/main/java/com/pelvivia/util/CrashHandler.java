/*
 * Installs itself as the process-wide handler for uncaught exceptions, turns each crash into a
 * text report, and either kills the process at once or uploads the report first. One lazily
 * created instance keeps the Context passed to init, so init must run before any crash can be
 * reported. Uploads are limited by a timestamp kept in the TJSharedPreferences store. The upload
 * thread builds a JSON payload, encodes it with the manifest app_key, posts it through
 * TJHttpRequestUtil, then records the stamp and kills the process.
 */
package com.pelvivia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.pelvivia.http.TJHttpRequestUtil;
import com.pelvivia.log.Statistics;
import com.pelvivia.log.StatisticsDataService;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Context mContext;
	/**
	 * Preference key holding the time in milliseconds of the last upload attempt; it is written
	 * only after an upload, never when a crash is skipped.
	 */
	private String lastErrorStamp = "LAST_ERROR_STAMP";
	private static CrashHandler instance;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.mContext = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Without a Context no report can be built, so the handler returns without reporting and
		// without ending the process.
		if (ex == null || mContext == null) {
			return;
		}
		String errorMessage = getCrashReport(mContext, ex);
		if (!TextUtils.isEmpty(errorMessage)) {
			handleError(errorMessage);
		}
	}

	/**
	 * The report puts the message and the cause first, followed by one stack frame per line.
	 */
	private String getCrashReport(Context context, Throwable ex) {
		StringBuffer exceptionStr = new StringBuffer();
		exceptionStr.append("Exception: " + ex.getMessage() + "\n"
				+ ex.getCause());
		StackTraceElement[] elements = ex.getStackTrace();
		for (int i = 0; i < elements.length; i++) {
			exceptionStr.append(elements[i].toString() + "\n");
		}
		return exceptionStr.toString();
	}

	private void handleError(final String errorMessage) {
		final long curStamp = System.currentTimeMillis();
		SharedPreferences sharedPreferences = TJSharedPreferences
				.getTJSharedPreferences(mContext);
		// A missing stamp reads as 0, so the first crash on a connected device always uploads.
		// Example: a stamp 30000 ms old gives 30000 <= 60000, and the process is killed with no
		// upload.
		long preStamp = sharedPreferences.getLong(lastErrorStamp, 0);
		// report at most once a minute, and only when a network is available
		if (TextUtils.isEmpty(errorMessage)
				|| !TJUtil.isNetworkAvailable(mContext)
				|| curStamp - preStamp <= 60000L) {
			Process.killProcess(Process.myPid());
		} else {
			// record end time
			Statistics.updateEndStamp(mContext);

			// The upload runs on a new thread, and that thread ends the process once the
			// request has finished, whether or not it succeeded.
			Thread t = new Thread() {
				public void run() {
					String md5Error = TJGetMD5.Md5(errorMessage);
					JSONObject header = StatisticsDataService
							.headerInfo(mContext);
					JSONArray errors = new JSONArray();
					JSONObject tmpJsonObject = new JSONObject();
					try {
						tmpJsonObject.put("date", TJDateFormatUtils.format(
								System.currentTimeMillis(), "yyyy-MM-dd"));
						tmpJsonObject.put("time", TJDateFormatUtils.format(
								System.currentTimeMillis(), "HH:mm:ss"));
						tmpJsonObject.put("msg", errorMessage);
						tmpJsonObject.put("msgMD5", md5Error);
						errors.put(tmpJsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject result = new JSONObject();
					try {
						result.put("header", header);
						result.put("error", errors);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String project = TJUrlUtil.getItem(mContext);
					// The text that gets encoded is the JSON followed directly by the project
					// string.
					String errorString = result.toString() + project;
					ArrayList<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
					TJLog.d("TJStatistics", errorString);
					if (errorString != null) {
						errorString = TJEncryptUtils.strCode(
								TJUtil.getManifestMetaData(mContext,
										"app_key"), errorString);
						BasicNameValuePair dataNameValuePair = new BasicNameValuePair(
								"data", errorString);
						valuePairs.add(new BasicNameValuePair("project", project));
						valuePairs.add(dataNameValuePair);
						try {
							String response = TJHttpRequestUtil.getInstace()
									.sentPostRequestWithSessionID(
											TJUrlUtil.URL_SESSION,
											TJUrlUtil.URL_LOG, errorString,
											mContext);
							Log.e("CrashHandler", "send error response:" + response);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// This runs after both success and failure, so the limiting stamp is
							// updated before the process ends.
							TJSharedPreferences
									.getTJSharedPreferences(mContext).edit()
									.putLong(lastErrorStamp, System.currentTimeMillis()).commit();
							// kill error process
							Process.killProcess(Process.myPid());
						}
					}
				}
			};
			t.start();
		}
	}
}
