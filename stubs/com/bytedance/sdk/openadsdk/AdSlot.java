// Plain stand-in for the ad mediation's ad request: only the members the ad managers call.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class AdSlot {
    private String codeId;

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private final AdSlot adSlot = new AdSlot();

        /**
         * The user id is ignored here, unlike the SDK's builder, which keeps it on the slot.
         */
        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setCodeId(String codeId) {
            adSlot.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) {
            return this;
        }

        public AdSlot build() {
            return adSlot;
        }
    }
}
