// Stand-in for the SDK toolkit's monitor uploader: it uploads nothing to the monitoring server and
// keeps the records it is handed.
package com.nirvana.tools.logger;

import android.content.Context;

import com.nirvana.tools.logger.model.ACMMonitorRecord;

import config.MonitorConfig;

import java.util.ArrayList;
import java.util.List;

public final class ACMMonitor {
    public final String name;
    public int uploadType;
    public final List<ACMMonitorRecord> uploaded = new ArrayList<>();

    public ACMMonitor(Context context, MonitorConfig config, String name) {
        this.name = name;
    }

    public void setUploadType(int type) {
        uploadType = type;
    }

    public synchronized void monitorRecords(ArrayList<ACMMonitorRecord> records) {
        uploaded.addAll(records);
    }
}
