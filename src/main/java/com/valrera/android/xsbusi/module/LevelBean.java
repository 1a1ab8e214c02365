/*
 * Plain holder of an id and a passCount.
 */
package com.valrera.android.xsbusi.module;

public class LevelBean {
    public int id;
    public int passCount;
}
