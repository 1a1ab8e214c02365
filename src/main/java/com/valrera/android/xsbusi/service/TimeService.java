/*
 * The clock SignService reads; TestSupport.fakeClock swaps it in ServiceManager.
 */
package com.valrera.android.xsbusi.service;

public class TimeService {
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
