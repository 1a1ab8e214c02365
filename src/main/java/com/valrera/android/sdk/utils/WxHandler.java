/*
 * The singleton keeps the callback of the last bind call. WXEntryActivity later passes WeChat's
 * answer to onResp. A cancel or error goes straight to onWxBindError. Success posts the auth code,
 * and each of the three request outcomes maps to the callback. onResp uses the callback, so bind
 * must have run before the answer arrives.
 */
package com.valrera.android.sdk.utils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.xsbusi.service.BaseService;
import com.valrera.android.xsbusi.service.RequestHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the player's WeChat: asks WeChat for an auth code, whose answer comes back through
 * WXEntryActivity, then posts the code to the game server's bind action (hence a BaseService).
 */
public class WxHandler extends BaseService<Object> implements IWXAPIEventHandler {
    private static WxHandler instance;
    private IWXAPI api;
    /**
     * Each bind replaces this callback, so a bind that is still waiting loses its answer.
     */
    private WXLoginResultCallback callback;

    public static synchronized WxHandler getInstance() {
        if (instance == null) {
            instance = new WxHandler();
        }
        return instance;
    }

    @Override
    protected String getRequestAction() {
        return "dg/wx/bind";
    }

    public IWXAPI getApi() {
        if (api == null) {
            // Created once with the WX_APP_ID meta-data; the true argument asks the WeChat SDK to
            // check the app signature.
            api = WXAPIFactory.createWXAPI(ValreRaApplication.mApplication, ChannelTools.getMetaData("WX_APP_ID"), true);
        }
        return api;
    }

    public void bind(WXLoginResultCallback callback) {
        this.callback = callback;
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info authorization; WeChat echoes the state string back in its answer.
        req.scope = "snsapi_userinfo";
        req.state = "wx_bind";
        getApi().sendReq(req);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A non-zero errCode covers cancel and denial. WeChat's errStr is shown when present,
        // otherwise a fixed cancelled-authorization text.
        if (resp.errCode != 0) {
            callback.onWxBindError(resp.errStr != null ? resp.errStr : "微信授权已取消");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Casts to SendAuth.Resp, the answer type of the request sent in bind, and passes its code
        // as wxCode.
        params.put("wxCode", ((SendAuth.Resp) resp).code);
        postRequest(getRequestAction(), params, new RequestHandler<Object>() {
            @Override
            public void onPostRequestSuccess(String url, Object message, String requestTag) {
                callback.onWxBindSuccess();
            }

            @Override
            public void onPostRequestFail(String url, int ret, String requestTag) {
                // Transport failures give a fixed network-error text, while server errors pass on
                // the server's own message.
                callback.onWxBindError("网络请求失败，请检查您的网络链接");
            }

            @Override
            public void onPostRequestServerError(String url, String message, String requestTag) {
                callback.onWxBindError(message);
            }
        });
    }

    public interface WXLoginResultCallback {
        void onWxBindSuccess();

        void onWxBindError(String message);
    }
}
