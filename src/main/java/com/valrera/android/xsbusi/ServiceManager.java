package com.valrera.android.xsbusi;

import com.valrera.android.xsbusi.service.BaseService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.RedPacketServiceV2;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static final Class<?>[] CONFIG_SERVICES = {InitConfigService.class, RedPacketServiceV2.class};

    /**
     * One instance per class, made on first use.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    /**
     * At application start (gameStart false) the services whose update is not blocked fetch their
     * configs; at game start the blocked ones.
     */
    public static void updateConfigs(boolean gameStart) {
        for (Class<?> clazz : CONFIG_SERVICES) {
            ((BaseService<?>) getService(clazz)).updateConfig(gameStart);
        }
    }
}
