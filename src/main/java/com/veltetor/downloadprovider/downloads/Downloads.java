/*
 * Plain data holder for one row of the download table; the database layer reads and writes its
 * public fields directly.
 */
package com.veltetor.downloadprovider.downloads;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the download table kept by {@link com.veltetor.database.DownloadDatabase}. The field
 * names are the column names (see the COLUMN_ constants in {@link DownloadConstants}); header_value
 * holds the request headers as "name=value" strings.
 */
public class Downloads {
    /**
     * Starts at -1, like total_bytes, which is the value DownloadThread also uses for an unknown
     * length.
     */
    public long _id = -1;
    public String uri;
    public String _data;
    public String mimetype;
    public int destination;
    public int visibility;
    public int control;
    public int status;
    public int numfailed;
    public int method;
    public long lastmod;
    public String cookiedata;
    public String useragent;
    public String referer;
    public long total_bytes = -1;
    public long current_bytes;
    public String etag;
    public int deleted;
    public String title;
    public String description;
    public int flag;
    /**
     * Starts as an empty list rather than null, so headers can be added without a check.
     */
    public List<String> header_value = new ArrayList<String>();

    public void setDestination(int destination) {
        this.destination = destination;
    }

    public int getDestination() {
        return destination;
    }
}
