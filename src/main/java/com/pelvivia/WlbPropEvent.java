/*
 * Collects the attributes of one named event through chained setters that each return the same
 * object, then passes itself to WlbAppClient.recordPropEvent. The event time is fixed when the
 * object is created, not when it is sent. toJson turns the fields into the stored payload. It
 * writes fixed keys for the named attributes and one nested extend object built from the custom
 * JSON object and the map filled by addExtendProps.
 */
package com.pelvivia;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带属性的事件，由 IWlbClient.newPropEvent 创建，设置属性后 send()（随批量上报）或 sendNow()（立即上报）
 */
public class WlbPropEvent {

    private final WlbAppClient client;
    private final String eventId;
    /**
     * Taken once in the constructor, in epoch milliseconds, so any delay before send does not
     * change the reported time.
     */
    private final long time;

    private String pageName;
    private String position;
    private String clickLeft;
    private String clickTop;
    private String presentLink;
    private String type;
    private String picId;
    private String requestType;
    private String htmlVersion;
    private String adsource;
    private String taskid;
    private String column1;
    private String column2;
    private String column3;
    private String column4;
    private String column5;
    /**
     * The object is kept as a reference, not copied, so changes made to it before toJson runs
     * still appear in the output.
     */
    private JSONObject customExtendObj;
    /**
     * Values may be null. toJson writes them with putOpt, so those keys are dropped from the
     * output.
     */
    private final Map<String, String> extendProps = new HashMap<>();

    WlbPropEvent(WlbAppClient client, String eventId) {
        this.client = client;
        this.eventId = eventId;
        this.time = System.currentTimeMillis();
    }

    public WlbPropEvent pageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public WlbPropEvent position(String position) {
        this.position = position;
        return this;
    }

    /** 点击位置的相对坐标，见 WlbInfoUtils.getClickRelativePos */
    public WlbPropEvent clickRelativeCoordinate(String left, String top) {
        this.clickLeft = left;
        this.clickTop = top;
        return this;
    }

    /** 扩展属性对象，与 addExtendProps 的内容合并上报 */
    public WlbPropEvent setCustomExentObj(JSONObject extendObj) {
        // Replaces any earlier object rather than merging with it; passing null clears it.
        this.customExtendObj = extendObj;
        return this;
    }

    public WlbPropEvent presentLink(String presentLink) {
        this.presentLink = presentLink;
        return this;
    }

    public WlbPropEvent type(String type) {
        this.type = type;
        return this;
    }

    public WlbPropEvent picId(String picId) {
        this.picId = picId;
        return this;
    }

    public WlbPropEvent requestType(String requestType) {
        this.requestType = requestType;
        return this;
    }

    public WlbPropEvent htmlVersion(String htmlVersion) {
        this.htmlVersion = htmlVersion;
        return this;
    }

    public WlbPropEvent adsource(String adsource) {
        this.adsource = adsource;
        return this;
    }

    public WlbPropEvent taskid(String taskid) {
        this.taskid = taskid;
        return this;
    }

    public WlbPropEvent column1(String column1) {
        this.column1 = column1;
        return this;
    }

    public WlbPropEvent column2(String column2) {
        this.column2 = column2;
        return this;
    }

    public WlbPropEvent column3(String column3) {
        this.column3 = column3;
        return this;
    }

    public WlbPropEvent column4(String column4) {
        this.column4 = column4;
        return this;
    }

    public WlbPropEvent column5(String column5) {
        this.column5 = column5;
        return this;
    }

    /** 追加扩展属性，null 键忽略；同名键后加的覆盖先加的 */
    public WlbPropEvent addExtendProps(Map<String, String> props) {
        if (props != null) {
            for (Map.Entry<String, String> entry : props.entrySet()) {
                // Entries are copied into this event's own map, so later changes to props do not
                // affect the event. A null value still records the key, but toJson leaves it out.
                if (entry.getKey() != null) {
                    extendProps.put(String.valueOf(entry.getKey()),
                            entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }
            }
        }
        return this;
    }

    /** 保存到本地，随下一次批量上报发送 */
    public void send() {
        client.recordPropEvent(this, false);
    }

    /** 保存到本地并立即触发上报 */
    public void sendNow() {
        client.recordPropEvent(this, true);
    }

    /**
     * An event created with a null or empty id fails this check.
     */
    boolean isValid() {
        return !TextUtils.isEmpty(eventId);
    }

    /**
     * 上报格式，值为 null 的属性不写入
     */
    JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("kind", "prop");
        obj.put("event_id", eventId);
        // event_id is written with put, so it appears in the output whenever it is non-null.
        // Passing null to put removes the key instead of storing it.
        obj.put("time", time);
        obj.putOpt("page_name", pageName);
        obj.putOpt("position", position);
        obj.putOpt("click_left", clickLeft);
        obj.putOpt("click_top", clickTop);
        obj.putOpt("present_link", presentLink);
        obj.putOpt("type", type);
        obj.putOpt("pic_id", picId);
        obj.putOpt("request_type", requestType);
        obj.putOpt("html_version", htmlVersion);
        obj.putOpt("adsource", adsource);
        obj.putOpt("taskid", taskid);
        obj.putOpt("column1", column1);
        obj.putOpt("column2", column2);
        obj.putOpt("column3", column3);
        obj.putOpt("column4", column4);
        obj.putOpt("column5", column5);
        JSONObject extend = new JSONObject();
        if (customExtendObj != null) {
            // The custom object's keys go in first, so an extendProps entry with the same key
            // overrides them. For example, custom {"a":1} plus props {a="2"} gives extend
            // {"a":"2"}. A null map value leaves the custom value in place.
            Iterator<String> keys = customExtendObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extend.put(key, customExtendObj.opt(key));
            }
        }
        for (Map.Entry<String, String> entry : extendProps.entrySet()) {
            extend.putOpt(entry.getKey(), entry.getValue());
        }
        // extend is left out entirely when both sources are empty.
        if (extend.length() > 0) {
            obj.put("extend", extend);
        }
        return obj;
    }
}
