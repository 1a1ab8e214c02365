/*
 * Records the day of the last sign as a yy-MM-dd string in DataCenter, dated by TimeService's
 * clock. hasTodaySign compares today's string with the stored one and is false before any sign.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.database.DataCenter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SignService {
    private static final String KEY_SIGN_DATE = "sign_date";
    private final SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");

    private String today() {
        return sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime()));
    }

    public boolean hasTodaySign() {
        return today().equals(DataCenter.getString(KEY_SIGN_DATE, null));
    }

    public void checkSignOver(int signIndex) {
        DataCenter.putString(KEY_SIGN_DATE, today());
    }
}
