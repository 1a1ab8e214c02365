package com.valrera.android.sdk.mediation.msdk;

/**
 * One entry of an ad's mediation cache list: its price and its network.
 */
public class GMAdInfo {
    public double ecpm;
    public String adn;
}
