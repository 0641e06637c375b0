// Stand-in for the Cocos Analytics SDK's periodic check task (obfuscated name kept): flushes pending events and starts an upload.
package com.cocos.analytics.b;

final class b implements Runnable {
    private final AnalyticsDataManager manager;

    b(AnalyticsDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // An exception would end the fixed-delay schedule, so it is logged instead.
        try {
            AnalyticsDataManager.checkAndUploadLog(manager);
        } catch (Exception e) {
            com.cocos.analytics.c.b.a(e);
        }
    }
}
