// Stand-in for lzyzsd JsBridge (com.github.lzyzsd.jsbridge.Message), not on Maven Central.
// One bridge message, as exchanged as JSON between BridgeWebView and the page script in BridgeUtil:
// a call (handlerName, data, optional callbackId) or a response (responseId, responseData).
package com.github.lzyzsd.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Message {
    private static final String CALLBACK_ID_STR = "callbackId";
    private static final String RESPONSE_ID_STR = "responseId";
    private static final String RESPONSE_DATA_STR = "responseData";
    private static final String DATA_STR = "data";
    private static final String HANDLER_NAME_STR = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(CALLBACK_ID_STR, callbackId);
            json.put(DATA_STR, data);
            json.put(HANDLER_NAME_STR, handlerName);
            json.put(RESPONSE_DATA_STR, responseData);
            json.put(RESPONSE_ID_STR, responseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** A value the page sent as an object or number is kept as its JSON text. */
    private static String str(JSONObject json, String key) {
        Object v = json.opt(key);
        // A field set to JSON null gives null here; the real library reads present fields with
        // getString, which turns that into the text "null".
        return v == null || v == JSONObject.NULL ? null : String.valueOf(v);
    }

    public static Message toObject(String jsonStr) {
        Message m = new Message();
        try {
            fill(m, new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return m;
    }

    private static void fill(Message m, JSONObject json) {
        m.setHandlerName(str(json, HANDLER_NAME_STR));
        m.setCallbackId(str(json, CALLBACK_ID_STR));
        m.setResponseData(str(json, RESPONSE_DATA_STR));
        m.setResponseId(str(json, RESPONSE_ID_STR));
        m.setData(str(json, DATA_STR));
    }

    /** Parses a JSON array of messages; text that is not an array gives an empty list. */
    public static List<Message> toArrayList(String jsonStr) {
        List<Message> list = new ArrayList<Message>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not objects are skipped here; the real library reads each with
                // getJSONObject, whose exception ends the parse and keeps only the messages before
                // it.
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    Message m = new Message();
                    fill(m, json);
                    list.add(m);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
