/*
 * Times and rates as int arrays, one entry of the init config's forceCfg.
 */
package com.valrera.android.xsbusi.module;

public class ForceCfg {
    public int[] times;
    public int[] rate;
}
