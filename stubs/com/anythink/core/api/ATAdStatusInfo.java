// Plain stand-in for the TopOn ad status: only what AdStatusInfo calls, so that it compiles.
package com.anythink.core.api;

public interface ATAdStatusInfo {
    boolean isReady();

    boolean isLoading();

    TopAdInfo getATTopAdInfo();

    interface TopAdInfo {
        double getEcpm();
    }
}
