// Plain sign-in stand-in for the WeChat SDK. sendReq answers an auth request as WeChat does: it
// starts the app's <package>.wxapi.WXEntryActivity with the answer in the extras, a random code
// answered OK. System properties change the answer: wxstub.errCode (e.g. -2, a cancel, no code)
// and wxstub.code (the code answered, e.g. "" for one the server refuses).
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                int errCode = Integer.getInteger("wxstub.errCode", 0);
                Intent answer = new Intent()
                        .setComponent(new ComponentName(context, context.getPackageName() + ".wxapi.WXEntryActivity"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("wx_errCode", errCode);
                if (errCode == 0) {
                    answer.putExtra("wx_code", System.getProperty("wxstub.code", UUID.randomUUID().toString()));
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("wx_errCode", 0);
                resp.code = intent.getStringExtra("wx_code");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
