/*
 * Reports whether an ad is ready or loading, and its eCPM, either from plain values or by wrapping
 * an ATAdStatusInfo. The wrapping constructor sets isAT. After that, isReady and isLoading ask the
 * wrapped object, and they return false when it is null. The eCPM is copied into a TopAdInfo once,
 * at construction.
 */
package com.valrera.android.sdk.mediation;

import com.anythink.core.api.ATAdStatusInfo;

public class AdStatusInfo {

    private boolean ready;
    private boolean loading;
    private ATAdStatusInfo atAdStatusInfo;
    private TopAdInfo info;
    private boolean isAT;
    public String adn;

    public AdStatusInfo(boolean ready, boolean loading, double ecpm) {
        info = new TopAdInfo();
        info.ecpm = ecpm;
        this.ready = ready;
        this.loading = loading;
    }

    public AdStatusInfo(boolean ready, boolean loading, double ecpm, String adn) {
        info = new TopAdInfo();
        info.ecpm = ecpm;
        this.ready = ready;
        this.loading = loading;
        this.adn = adn;
    }

    public AdStatusInfo(ATAdStatusInfo atAdStatusInfo) {
        this.atAdStatusInfo = atAdStatusInfo;
        // When the wrapper or its top ad info is null, info stays null and getATTopAdInfo returns
        // null, so callers must check for it.
        if (atAdStatusInfo != null && atAdStatusInfo.getATTopAdInfo() != null) {
            info = new TopAdInfo();
            info.ecpm = atAdStatusInfo.getATTopAdInfo().getEcpm();
        }
        isAT = true;
    }


    public boolean isReady() {
        if (isAT) {
            if (atAdStatusInfo != null) {
                return atAdStatusInfo.isReady();
            } else {
                return false;
            }
        } else {
            return ready;
        }
    }

    public boolean isLoading() {
        if (isAT) {
            if (atAdStatusInfo != null) {
                return atAdStatusInfo.isLoading();
            } else {
                return false;
            }
        } else {
            return loading;
        }
    }

    public TopAdInfo getATTopAdInfo() {
        return info;
    }

    /**
     * Inner, non-static class, so each instance belongs to an AdStatusInfo.
     */
    public class TopAdInfo {

        public double ecpm;

        public double getEcpm() {
            return ecpm;
        }
    }
}
