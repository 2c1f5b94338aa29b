/*
 * Plain data holder for one hot word as parsed from the server answer; it has no behaviour, so
 * callers read its public fields directly.
 */
package com.veltetor.homepages.hotwords.model;

import com.veltetor.base.model.INoProGuard;
import com.veltetor.jump.JumpBean;

import java.util.List;

/**
 * One hot word as the server sends it.
 */
public class HotWordContentModel implements INoProGuard {
    public String title;
    public int icon;
    public int isStatistics;
    public String color;
    public String preIconUrl;
    public List<String> iconUrl;
    public JumpBean jumpBean;
}
