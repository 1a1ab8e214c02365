package com.valrera.android.xsbusi.utils;

public class Utils {
    /**
     * The float of value; 0 for null, empty or not a number.
     */
    public static float getFloatValue(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
