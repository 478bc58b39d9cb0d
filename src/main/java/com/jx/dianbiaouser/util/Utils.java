/*
 * Uses the device's default time zone: 0 gives 1970-01-01 08:00:00 where that zone is UTC+8.
 */
package com.jx.dianbiaouser.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * 毫秒时间转成 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getDateToString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
