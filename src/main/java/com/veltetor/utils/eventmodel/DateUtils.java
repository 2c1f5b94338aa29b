/*
 * Provides date helpers: a calendar-day comparison and a formatted current date.
 */
package com.veltetor.utils.eventmodel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Compares year, month and day of month in the default time zone and ignores time of day. For
     * example, 23:59 and 00:01 on consecutive days give false. A null date throws
     * NullPointerException from Calendar.setTime.
     */
    public static boolean isSameDay(Date day1, Date day2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(day1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(day2);

        boolean today = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);

        return today;
    }

    public static String getCurrentDate() {
        String pDate = "";

        //指定一个日期
        Date date = new Date();
        //对日期进行格式化，
        pDate = new SimpleDateFormat("").format(date);

        return pDate;
    }

}
