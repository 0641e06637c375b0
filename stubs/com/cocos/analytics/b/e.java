// Stand-in for the Cocos Analytics SDK's per-event check task (obfuscated name kept): runs the same check and upload as the periodic task.
package com.cocos.analytics.b;

final class e implements Runnable {
    private final AnalyticsDataManager manager;

    e(AnalyticsDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            AnalyticsDataManager.checkAndUploadLog(manager);
        } catch (Exception ex) {
            com.cocos.analytics.c.b.a(ex);
        }
    }
}
