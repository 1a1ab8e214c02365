/*
 * Server answer to a claim; data keeps each amount as a String, which Utils.getFloatValue reads as
 * 0 when null or not a number.
 */
package com.valrera.android.xsbusi.module;

public class RedPacketGetResult extends BaseRespBean {
    public Data data;

    public static class Data {
        public String userRedBean;
        public String redBean;
        public String sreenTime;
        public String gameVa;
        public String beseRedBean;
        public String addRedBean;
        public String addRedMu;
    }
}
