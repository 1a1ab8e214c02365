/*
 * An int array of times and one rate, listed in the init config.
 */
package com.valrera.android.xsbusi.module;

public class CombineRule {
    public int[] times;
    public int rate;
}
