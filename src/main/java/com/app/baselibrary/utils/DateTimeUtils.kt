package com.app.baselibrary.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtils {

    /**
     * How long ago a time in milliseconds was: "刚刚" under a minute, "N分钟前" under an hour,
     * "N小时前" under a day, otherwise the date and time "yyyy-MM-dd HH:mm".
     */
    @JvmStatic
    fun getTimeDistanceByHour(time: Long): String {
        val distance = System.currentTimeMillis() - time
        val minute = 60 * 1000L
        val hour = 60 * minute
        return when {
            distance < minute -> "刚刚"
            distance < hour -> "${distance / minute}分钟前"
            distance < 24 * hour -> "${distance / hour}小时前"
            else -> SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time))
        }
    }
}
