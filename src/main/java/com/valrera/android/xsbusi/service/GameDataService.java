/*
 * Keeps the user's red bean amount, as given, under red_amount, replacing the earlier value.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.database.DataCenter;

public class GameDataService {
    private static final String KEY_RED_AMOUNT = "red_amount";

    public void updateRedAmount(String userRedBean) {
        DataCenter.putString(KEY_RED_AMOUNT, userRedBean);
    }
}
