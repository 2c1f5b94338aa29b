/*
 * Holds the data for one property event, set through chained calls that each assign one field and
 * return the same instance. A typical chain is
 * PropEvent.ofEventId("x").pageName("p").sendNow(true). CommonTJUtils.sendPropEvent reads every
 * field and copies it into a WlbPropEvent builder.
 */
package com.veltetor.base.statistics;

import com.veltetor.base.model.INoProGuard;

import java.util.HashMap;

import org.json.JSONObject;

public class PropEvent implements INoProGuard {

    /**
     * Must be non-empty, or sendPropEvent drops the event.
     */
    public String eventId;

    public String adsource;

    /**
     * Kept as a string and, together with clickTop, passed as the click's relative coordinate
     * pair.
     */
    public String clickLeft;

    public String clickTop;

    public String column1;

    public String column2;

    public String column3;

    public String column4;

    public String column5;

    /**
     * Passed to the builder's setCustomExentObj.
     */
    public JSONObject extendProp;

    /**
     * Raw HashMap passed to addExtendProps, separately from extendProp.
     */
    public HashMap extendPropMap;

    public String htmlVersion;

    public String pageName;

    public String picId;

    public String position;

    public String presentLink;

    public String requestType;

    public String taskid;

    public String type;

    /**
     * False queues the event through send(); true makes sendPropEvent call sendNow().
     */
    public boolean sendNow = false;

    public PropEvent() {
    }

    /**
     * Sets only eventId; every other field stays null and sendNow stays false until a setter runs.
     */
    public static PropEvent ofEventId(String eventId) {
        PropEvent event = new PropEvent();
        event.eventId = eventId;
        return event;
    }

    public PropEvent adsource(String adsource) {
        this.adsource = adsource;
        return this;
    }

    public PropEvent clickLeft(String clickLeft) {
        this.clickLeft = clickLeft;
        return this;
    }

    public PropEvent clickTop(String clickTop) {
        this.clickTop = clickTop;
        return this;
    }

    public PropEvent column1(String column1) {
        this.column1 = column1;
        return this;
    }

    public PropEvent column2(String column2) {
        this.column2 = column2;
        return this;
    }

    public PropEvent column3(String column3) {
        this.column3 = column3;
        return this;
    }

    public PropEvent column4(String column4) {
        this.column4 = column4;
        return this;
    }

    public PropEvent column5(String column5) {
        this.column5 = column5;
        return this;
    }

    public PropEvent extendProp(JSONObject extendProp) {
        this.extendProp = extendProp;
        return this;
    }

    public PropEvent extendPropMap(HashMap extendPropMap) {
        this.extendPropMap = extendPropMap;
        return this;
    }

    public PropEvent htmlVersion(String htmlVersion) {
        this.htmlVersion = htmlVersion;
        return this;
    }

    public PropEvent pageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public PropEvent picId(String picId) {
        this.picId = picId;
        return this;
    }

    public PropEvent position(String position) {
        this.position = position;
        return this;
    }

    public PropEvent presentLink(String presentLink) {
        this.presentLink = presentLink;
        return this;
    }

    public PropEvent requestType(String requestType) {
        this.requestType = requestType;
        return this;
    }

    public PropEvent sendNow(boolean sendNow) {
        this.sendNow = sendNow;
        return this;
    }

    public PropEvent taskid(String taskid) {
        this.taskid = taskid;
        return this;
    }

    public PropEvent type(String type) {
        this.type = type;
        return this;
    }

    /**
     * Shares its name with the instance extendProp(JSONObject) but is static, and returns a new
     * ExtPropMap with one entry rather than a PropEvent. The argument types choose between the two
     * methods.
     */
    public static ExtPropMap extendProp(String key, String value) {
        ExtPropMap extendPropMap = new ExtPropMap();
        extendPropMap.put(key, value);
        return extendPropMap;
    }
}
