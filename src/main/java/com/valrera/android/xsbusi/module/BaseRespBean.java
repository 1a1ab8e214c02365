/*
 * Status of a server answer; BaseService hands msg on when code isn't 0.
 */
package com.valrera.android.xsbusi.module;

public class BaseRespBean {
    public int code;
    public String msg;
}
