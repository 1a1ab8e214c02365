/*
 * Server answer whose data carries gameVa, hyhb and realTag after the shared status.
 */
package com.valrera.android.xsbusi.module;

public class RedPacketConfigV2 extends BaseRespBean {
    public Data data;

    public static class Data {
        public String gameVa;
        public int hyhb;
        public int realTag;
    }
}
