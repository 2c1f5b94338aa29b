/*
 * Sends a form-encoded POST and returns the response body as one string, or null on a non-200
 * status or any exception. Callers get the shared instance through Instance, which creates it on
 * the first call.
 */
package com.velretec.pluginlibrary.upgrade;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

	private static HttpRequest downLoadInstance = null;

	/**
	 * 获取HttpRequest实例(单例模式)
	 */
	public static HttpRequest Instance() {
		if (downLoadInstance == null) {
			downLoadInstance = new HttpRequest();
		}
		return downLoadInstance;
	}

	public String httpPost(String Url, String Params) {
		HttpURLConnection httpConn = null;
		InputStream is = null;
		String result = null;
		try {
			URL url = new URL(Url);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Connection", "Keep-Alive");
			httpConn.setRequestProperty("Charset", "UTF-8");
			httpConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			httpConn.connect();
			// 传递请求的数据
			byte[] data = Params.getBytes();
			httpConn.getOutputStream().write(data);

			// 判断连接状态
			if (httpConn.getResponseCode() == 200) { // 200 为连接已经成功建立
				is = httpConn.getInputStream();
				StringBuffer sb = new StringBuffer("");
				String line = new String("");
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				// readLine strips line breaks, so a multi-line body comes back joined with no
				// separators.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				result = sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Disconnect runs before the stream is closed; both happen after success and after
			// failure.
			if( httpConn != null){
				httpConn.disconnect();
			}
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
