// Stand-in for the Cocos Analytics SDK's periodic heartbeat task (obfuscated name kept).
package com.cocos.analytics.b;

final class c implements Runnable {
    private final AnalyticsDataManager manager;

    c(AnalyticsDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // An exception would end the fixed-delay schedule, so it is logged instead.
        try {
            AnalyticsDataManager.sendHeartbeat(manager);
        } catch (Exception e) {
            com.cocos.analytics.c.b.a(e);
        }
    }
}
