// Stand-in for the Umeng update SDK (com.umeng.update.UpdateResponse), not on Maven Central.
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
    public String updateLog;
    public String version;
    public String path;

    public UpdateResponse(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
