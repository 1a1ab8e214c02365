package com.valrera.android.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.valrera.android.sdk.utils.WxHandler;

/**
 * WeChat answers by starting this activity; the answer is handed to WxHandler.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxHandler.getInstance().getApi().handleIntent(getIntent(), WxHandler.getInstance());
        finish();
    }
}
