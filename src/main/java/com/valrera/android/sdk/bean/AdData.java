/*
 * A plain holder that the game fills for each ad request. The managers hand it unchanged to the
 * show listener, and XSAdSdk.reportAdsInfo sends it inside the ads_info event.
 */
package com.valrera.android.sdk.bean;

/**
 * One ad request of the game: what it is for and what the shown ad reported.
 */
public class AdData {
    private String id;
    private String source;
    private String type;
    /**
     * When true, XSAdSdk.showAd skips its cooldown check for this ad.
     */
    private boolean cdIgnor;
    private boolean redPacket;
    private String bidding;
    private String adSourceId;
    /**
     * Defaults to true and changes only through setVerify.
     */
    private boolean verify = true;
    /**
     * Empty until the ad shows, when XSAdSdk.reportAdsInfo sets it to the mediation request id.
     */
    private String transId;

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCdIgnor() {
        return cdIgnor;
    }

    public void setCdIgnor(boolean cdIgnor) {
        this.cdIgnor = cdIgnor;
    }

    public void setRedPacket(boolean redPacket) {
        this.redPacket = redPacket;
    }

    public String getBidding() {
        return bidding;
    }

    public void setBidding(String bidding) {
        this.bidding = bidding;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }
}
