/*
 * Holds a source code and creation time, both fixed, plus a free-form extra string that can
 * change, describing where a tab's page came from. toString leaves out the creation time.
 */
package com.veltetor.webframe;

/**
 * Where a tab's page was opened from (a home page section, a news list, ...), so that going back
 * from the web page can return there. Built by the home UI manager (buildTabSourceRecord).
 */
public class SourceRecord {

    /** The tab was not opened from any recorded page. */
    public static final int SOURCE_NONE = 0;

    private final int source;
    private final long createTime;
    private String extra;

    public SourceRecord(int source) {
        this.source = source;
        // Set once, in wall-clock milliseconds; the two-argument constructor gets it through this
        // one.
        this.createTime = System.currentTimeMillis();
    }

    public SourceRecord(int source, String extra) {
        this(source);
        this.extra = extra;
    }

    public int getSource() {
        return source;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "SourceRecord{source=" + source + ", extra=" + extra + "}";
    }
}
