/*
 * Static facade for the game: the business switch from the init config, the channel check, and the
 * WeChat bind.
 */
package com.valrera.android.xsbusi;

import com.valrera.android.sdk.utils.ChannelTools;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.service.InitConfigService;

public class XSBusiSdk {

    public static boolean isBusiOpen() {
        return ServiceManager.getService(InitConfigService.class).isBusiOpen();
    }

    public static boolean isCoopChannel() {
        // True only when CHANNEL begins with COOP-; a missing channel reads as "" and gives false.
        return ChannelTools.getChannel().startsWith("COOP-");
    }

    public static void wxBind(WxHandler.WXLoginResultCallback callback) {
        WxHandler.getInstance().bind(callback);
    }
}
