/*
 * A plain serializable bean: four string fields with getters and setters and no logic, so every
 * field stays null until it is set, and nothing checks that pinyin and py agree.
 */
package com.syrilin.websitenav.model;

import java.io.Serializable;

/**
 * One city entry of the "city_site" asset: its Chinese name, id, full pinyin and pinyin initials.
 */
public class CitySite implements Serializable {
    private String zhongwen;
    private String id;
    private String pinyin;
    /**
     * The initials form is stored as given and is never derived from pinyin here.
     */
    private String py;

    public String getZhongwen() {
        return zhongwen;
    }

    public void setZhongwen(String zhongwen) {
        this.zhongwen = zhongwen;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }
}
