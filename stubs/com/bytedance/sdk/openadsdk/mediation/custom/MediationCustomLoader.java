// Plain stand-in for the ad mediation's base of a custom network loader, named with its own slot id in the ad fill data file.
package com.bytedance.sdk.openadsdk.mediation.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;

public abstract class MediationCustomLoader {

    /**
     * Loads the network's ad for its own slot id adnSlotId, for the mediation slot of adSlot.
     */
    public abstract void load(Context context, AdSlot adSlot, String adnSlotId);
}
