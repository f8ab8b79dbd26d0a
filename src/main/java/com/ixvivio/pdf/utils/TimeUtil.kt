/*
 * Compares two epoch-millisecond timestamps, either by calendar day in a given time zone or by
 * whether they lie within one hour of each other.
 */
package com.ixvivio.pdf.utils

import android.text.format.DateUtils
import java.util.Calendar
import java.util.TimeZone

object TimeUtil {

    /**
     * 判断两个时间戳是否是同一天
     */
    fun isSameDay(time1: Long, time2: Long, timeZone: TimeZone = TimeZone.getDefault()): Boolean {

        val calendar1: Calendar = Calendar.getInstance(timeZone)
        calendar1.timeInMillis = time1

        val calendar2: Calendar = Calendar.getInstance(timeZone)
        calendar2.timeInMillis = time2

        // Era, year and day of year must all match. For example, 23:30 and 00:10 on the next day
        // differ in DAY_OF_YEAR and give false, even though they are 40 minutes apart.
        if (calendar1.get(Calendar.ERA) != calendar2.get(Calendar.ERA)) {
            return false
        }
        if (calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR)) {
            return false
        }
        if (calendar1.get(Calendar.DAY_OF_YEAR) != calendar2.get(Calendar.DAY_OF_YEAR)) {
            return false
        }
        return true
    }

    /**
     * 判断两个时间戳是否在一小时之内
     *  1个小时 = 1000 * 60 * 60
     */
    fun isWithinOneHour(time1: Long, time2: Long): Boolean {
        // The absolute value makes argument order irrelevant, and the bound is inclusive, so
        // exactly 3,600,000 ms apart returns true.
        val diffInMillis = Math.abs(time1 - time2)
        val oneHourInMillis = DateUtils.HOUR_IN_MILLIS
        return diffInMillis <= oneHourInMillis
    }
}
