// Stand-in for the ByteDance embed applog SDK (com.bytedance.embedapplog.event.EventData), not on
// Maven Central. One logged event.
package com.bytedance.embedapplog.event;

public class EventData {
    public String category;
    public String tag;
    public String label;
    public long ts;
}
