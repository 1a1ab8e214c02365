package com.valrera.android.sdk.mediation;

import android.app.Activity;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * One ad slot: its status, loading and showing.
 */
public interface IAdVideoService {
    AdStatusInfo checkAdStatus();

    /**
     * Drops the caller waiting for an ad to be cached.
     */
    void clearPlay();

    void preLoad();

    void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner);

    String getVideoType();
}
