// Plain stand-in for the ad mediation's price entry of one network's ad; the fields are read from the ad fill data file.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.UUID;

public class MediationAdEcpmInfo {
    public String sdkName;
    public String customSdkName;
    public String slotId;
    public String ecpm;
    public int reqBiddingType;
    public String requestId = UUID.randomUUID().toString();

    public String getSdkName() {
        return sdkName;
    }

    public String getCustomSdkName() {
        return customSdkName;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getEcpm() {
        return ecpm;
    }

    public int getReqBiddingType() {
        return reqBiddingType;
    }

    public String getRequestId() {
        return requestId;
    }
}
