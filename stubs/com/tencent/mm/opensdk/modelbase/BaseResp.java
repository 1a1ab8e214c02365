// Plain sign-in stand-in for the WeChat SDK: WeChat's answer; errCode 0 is OK, -2 a cancel.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
