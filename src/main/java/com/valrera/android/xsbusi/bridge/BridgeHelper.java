package com.valrera.android.xsbusi.bridge;

/**
 * Holds the bridge that the game's engine hands in; the SDK answers the game through it.
 */
public class BridgeHelper {
    private static Bridge bridge;

    public interface Bridge {
        void XSSdkCallback(String method, String json);
    }

    public static void setBridge(Bridge gameBridge) {
        bridge = gameBridge;
    }

    public static Bridge getBridge() {
        return bridge;
    }
}
