/*
 * Plain stand-in (no-ops) for Tencent MTA's StatConfig (com.tencent.stat).
 */
package com.tencent.stat;

public class StatConfig {

    private StatConfig() {
    }

    /**
     * Empty bodies here, whereas MTA's setters change its reporting settings.
     */
    public static void setDebugEnable(boolean debug) {
    }

    public static void setAutoExceptionCaught(boolean autoCaught) {
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }

    public static void setSendPeriodMinutes(int minutes) {
    }
}
