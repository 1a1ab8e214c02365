/*
 * Fetches a service's config T from the game server and keeps it in DataCenter as JSON, so a new
 * instance starts from the last saved copy. updateConfig posts the subclass's action with no extra
 * params. On success the answer replaces config, is saved, and onUpdateConfigSuccess runs. Each
 * request runs on a new thread, and its callback is posted to the main looper, so config changes
 * happen on the main thread. Subclasses give the action and may override isUpdateBlocked,
 * isExpired and onUpdateConfigSuccess.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrera.android.sdk.utils.ChannelTools;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.utils.AssetUtil;

import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A service whose config T comes from the game server and is kept in DataCenter.
 */
public abstract class BaseService<T> {
    /**
     * T is read from the direct superclass declaration, so a subclass must name it concretely:
     * InitConfigService extends BaseService<InitConfigService.InitConfig> gives InitConfig.
     */
    private final Type configType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    protected T config;

    public BaseService() {
        // The key is "config_" plus the runtime class's simple name, e.g.
        // config_InitConfigService. On a first run nothing is saved, and config stays null until
        // the first successful answer.
        String saved = DataCenter.getString(getConfigKey(), null);
        if (saved != null) {
            config = JSON.parseObject(saved, configType);
        }
    }

    protected abstract String getRequestAction();

    protected boolean isUpdateBlocked() {
        return false;
    }

    protected boolean isExpired() {
        return true;
    }

    protected void onUpdateConfigSuccess() {
    }

    public void updateConfig(boolean gameStart) {
        // With the default isUpdateBlocked (false), only updateConfig(false) goes on to request; a
        // service returning true requests only on updateConfig(true).
        if (isUpdateBlocked() == gameStart) {
            updateConfig();
        }
    }

    public void updateConfig() {
        // The default isExpired returns true, so each call sends a new request.
        if (!isExpired()) {
            return;
        }
        // configType is passed straight in, so this anonymous handler is not inspected for its
        // type argument.
        post(getRequestAction(), new HashMap<>(), configType, new RequestHandler<T>() {
            @Override
            public void onPostRequestSuccess(String url, T message, String requestTag) {
                // Runs on the main thread with the whole {code, msg, data} answer; it is saved
                // before the hook runs, so the hook already finds it in DataCenter.
                config = message;
                restoreConfig();
                onUpdateConfigSuccess();
            }

            @Override
            public void onPostRequestFail(String url, int ret, String requestTag) {
            }

            @Override
            public void onPostRequestServerError(String url, String message, String requestTag) {
            }
        });
    }

    protected void restoreConfig() {
        DataCenter.putString(getConfigKey(), JSON.toJSONString(config));
    }

    private String getConfigKey() {
        return "config_" + getClass().getSimpleName();
    }

    /**
     * Posts params as JSON; the answer {code, msg, data} is parsed to the handler's type argument.
     */
    protected <R> void postRequest(String action, Map<String, Object> params, RequestHandler<R> handler) {
        // R is read from the first interface the handler's class implements, so handler must come
        // from a class or anonymous class declaring RequestHandler<R> with R concrete, e.g. new
        // RequestHandler<RedPacketGetResult>() gives RedPacketGetResult.
        Type type = ((ParameterizedType) handler.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        post(action, params, type, handler);
    }

    private <R> void post(String action, Map<String, Object> params, Type type, RequestHandler<R> handler) {
        // The action is appended directly after the XS_SERVER_URL meta-data value, e.g. "dg/init".
        String url = ChannelTools.getMetaData("XS_SERVER_URL") + action;
        // phoneId and channel go into the caller's own map, replacing any entries with those keys,
        // and the body is serialised before the thread starts.
        params.put("phoneId", UnityNative.getPhoneID());
        params.put("channel", ChannelTools.getChannel());
        String body = JSON.toJSONString(params);
        new Thread(() -> {
            // ret stays -1 when no status was read; answer stays null for any status other than
            // 200 or any exception.
            int ret = -1;
            String answer = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                ret = connection.getResponseCode();
                if (ret == HttpURLConnection.HTTP_OK) {
                    answer = AssetUtil.readString(connection.getInputStream());
                }
            } catch (Exception e) {
                // no answer: onPostRequestFail
            }
            String finalAnswer = answer;
            int finalRet = ret;
            // Each outcome is reported once on the main looper, with the action as requestTag.
            new Handler(Looper.getMainLooper()).post(() -> {
                JSONObject json = finalAnswer == null ? null : JSON.parseObject(finalAnswer);
                if (json == null) {
                    // No body: fail with the HTTP status, or -1 when there was none.
                    handler.onPostRequestFail(url, finalRet, action);
                } else if (json.getIntValue("code") != 0) {
                    // A nonzero code is a server error, carrying the answer's msg.
                    handler.onPostRequestServerError(url, json.getString("msg"), action);
                } else {
                    // Code 0: the whole object is converted to the requested type.
                    handler.onPostRequestSuccess(url, json.toJavaObject(type), action);
                }
            });
        }).start();
    }
}
