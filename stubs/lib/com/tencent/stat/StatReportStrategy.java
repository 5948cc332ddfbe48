/*
 * Plain stand-in for Tencent MTA's StatReportStrategy (com.tencent.stat).
 */
package com.tencent.stat;

public enum StatReportStrategy {
    PERIOD
}
