// Stand-in for the SDK toolkit's monitor record: a type and a content string.
package com.nirvana.tools.logger.model;

public final class ACMMonitorRecord {
    public final int type;
    public String content;

    public ACMMonitorRecord(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
