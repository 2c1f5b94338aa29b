/*
 * Sends HTTP requests and hands back the response body as a String on status 200, reporting
 * failure through the return value: null, or for doPost an error string on other statuses.
 * Exceptions during the exchange are caught rather than passed to the caller. httpGet and httpPost
 * use HttpURLConnection, read the body through getResponse, and disconnect in a finally block on
 * every path once a connection exists. httpClientPost and doPost use the Apache DefaultHttpClient;
 * doPost builds its form body with getParams and its client with getHttpClient. The class holds no
 * mutable state apart from the lazily created shared instance.
 */
package com.syrilin.suggestfeedback;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpDownloader {

	private static final String TAG = "AllPeriodcal";
	private final static String METHOD_GET = "GET";
	private final static String METHOD_POST = "POST";
	private static final int HTTP_OK = 200;
	/**
	 * Connect and socket timeouts in milliseconds, read only by doPost; httpGet sets its own 4000
	 * ms values and httpClientPost its own 5000 ms connect timeout.
	 */
	private static int HTTP_CONNECTION_TIMEOUT = 2000;
	private static int SOCKET_TIMEOUT = 4000;
	private static HttpDownloader downLoadInstance = null;

    /**
     * Creates the instance on the first call and returns the same object afterwards; there are no
     * instance fields, so one instance can serve every caller.
     */
    public static HttpDownloader Instance(){
    	if (downLoadInstance == null){
    		downLoadInstance = new HttpDownloader();
    	}
    	return downLoadInstance;
    }
    
    /**
     * Returns the body for status 200, and null for a malformed URL, any other status or any
     * exception; with both timeouts at 4000 ms, a stalled server yields null after about four
     * seconds of connecting or four of reading.
     */
    public String httpGet(String urlStr) {    
        HttpURLConnection conn = null;  
        String response = new String("");
		// Timestamps logged under nettrace before and after connect let the connect time be read
		// off by subtraction.
		Log.d("nettrace", "" + System.currentTimeMillis());
        try {  
            URL url = null;  
            try {  
                url = new URL(urlStr);  
            } catch (Exception e) { 
                Log.d("nettrace", "Exception occur");
                return null;  
            } 
            
            try {              
                conn = (HttpURLConnection) url.openConnection();  
                conn.setDoInput(true);  
                conn.setConnectTimeout(4000);
                conn.setReadTimeout(4000);
                conn.setRequestMethod(METHOD_GET);
                conn.setRequestProperty("accept", "*/*");  
                conn.setRequestProperty("Charset", "UTF-8"); 
                conn.connect();
				Log.d("nettrace", "" + System.currentTimeMillis());

                int responseCode = conn.getResponseCode();  
                if (responseCode == HTTP_OK) {  
                    InputStream inputstream = conn.getInputStream();
                    response  = getResponse(inputstream);
                    return response;  
                } else {  
                	Log.d("nettrace", "request faild");
                    return null;  
                }   
            } catch (Exception e) {  
                Log.d("nettrace", "Exception occur");
                return null;  
            }  
        } finally {  
            // conn is still null when the URL fails to parse, so this check keeps the finally
            // block from throwing on that path.
            if (conn != null) {
                conn.disconnect();  
            }
        }  
    }

	 /**
	  * Joins every line of the stream into one string decoded with the platform default charset;
	  * readLine drops line terminators, so a body of "a\nb" comes back as "ab", and an empty
	  * stream gives "".
	  */
	 public String getResponse(InputStream inputStream) throws IOException 
	    { 
	        String result="";  
		  StringBuffer xmlBuffer=new StringBuffer("");  
		        String line=new String(""); 
		        BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream)); 
		        while ((line=bf.readLine())!=null) 
		        {  
		        	xmlBuffer.append(line);  
		        } 
		        result=xmlBuffer.toString(); 
		         return result; 
	    }
	
	/**
	 * Writes param unchanged as UTF-8 bytes under a form-urlencoded content type, so callers must
	 * pass text already encoded, such as a=1&b=2; a null param sends no body.
	 */
	public String httpPost(String urlStr, String param){
		
		HttpURLConnection conn = null;  
		String response = null;
		try {  
		     URL url = null;  
		     try {  
		         url = new URL(urlStr);  
		     } catch (Exception e) {  
		         e.printStackTrace();  
		         return null;  
		     }
		     
		    try {  
	            conn = (HttpURLConnection) url.openConnection();  
	            conn.setDoInput(true);  
	            conn.setDoOutput(true);  
	            conn.setUseCaches(false);  
	            conn.setRequestMethod(METHOD_POST);  
	            conn.setRequestProperty("Connection", "Keep-Alive");  
	            conn.setRequestProperty("Charset", "UTF-8");  
	            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");  
			
	            conn.connect();
	            if (param != null) {
	                OutputStream out = conn.getOutputStream();
	                out.write(param.getBytes("UTF-8"));
	                out.flush();
	                out.close();
	            }
	            int responseCode = conn.getResponseCode();  
	                if (responseCode == HTTP_OK) {  
	                	InputStream inputstream = conn.getInputStream();
	                	response = getResponse(inputstream);
	                	return response;  
	                } else {  
	                    return null;  
	                }   
	            } catch (Exception e) {  
	                e.printStackTrace();  
	                // response is assigned only just before the success return, so an exception
	                // here always returns null.
	                return response;  
	            }  
			} finally {  
			    if (conn != null) {
			        conn.disconnect();  
			    }
			}  
		
	}
	
	/**
	 * Posts param as a form-urlencoded string entity with a 5000 ms connect timeout and no socket
	 * timeout set here; status 200 returns the body, while another status or any exception inside
	 * the try, including one from building the entity, returns null.
	 */
	public String httpClientPost(String url,String param){
		String result  = null;
		//设置连接超时
        BasicHttpParams httpParameters = new  BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpPost request = new HttpPost(url);
        StringEntity sEntity;
        try {
        	sEntity = new StringEntity(param);
        	sEntity.setContentType("application/x-www-form-urlencoded");
            request.setEntity(sEntity);
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == HTTP_OK) {
                String reader = EntityUtils.toString(response.getEntity());
                result = reader.toString();
            } else {
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return result;
	}
	
	/**
	 * Posts the map form-encoded as UTF-8 using HTTP_CONNECTION_TIMEOUT and SOCKET_TIMEOUT. Status
	 * 200 yields the body, another status yields text such as "errno : 404", and a timeout or
	 * other exception yields null, so callers must tell a body apart from that errno prefix.
	 */
	public String doPost(String url,Map<String,String> map){
        String result = null;
        List<NameValuePair> params = getParams(map);
        DefaultHttpClient httpClient = getHttpClient(HTTP_CONNECTION_TIMEOUT, SOCKET_TIMEOUT);
        HttpPost httpRequest = new HttpPost(url);
        try {
            // getParams never returns null, so an entity is always set, and it is empty when the
            // map was null.
            if (params != null) {
                httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }

            HttpResponse httpResponse = httpClient.execute(httpRequest);
            int reponseCode = httpResponse.getStatusLine().getStatusCode();
            if (reponseCode == HTTP_OK) {
                httpResponse.getEntity().getContentEncoding();
                result = EntityUtils.toString(httpResponse.getEntity());
            } else {
                result = "errno : " + reponseCode;
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Turns each entry into a name/value pair in the map's iteration order; a null map gives an
     * empty list rather than null.
     */
    public static List<NameValuePair> getParams(Map<String, String> map) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        StringBuilder sb = new StringBuilder();
        if(map!=null){
            for(Map.Entry<String, String> entry :  map.entrySet()){
                sb.append(entry.getValue());
                params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return params;
    }


    /**
     * The first argument is the connect timeout and the second the socket read timeout, both in
     * milliseconds; each call builds a new client.
     */
    public static DefaultHttpClient getHttpClient(int rTimeOut, int sTimeOut) {
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, rTimeOut);
        HttpConnectionParams.setSoTimeout(httpParameters, sTimeOut);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        return httpClient;
    }

}
