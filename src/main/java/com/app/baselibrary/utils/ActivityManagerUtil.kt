package com.app.baselibrary.utils

import android.app.Activity
import java.util.Stack

/**
 * The stack of open activities (BaseActivity adds each one), so that all can be closed at once.
 */
class ActivityManagerUtil private constructor() {

    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        // Activities already destroyed are dropped here, as nothing removes them on destroy.
        activityStack.removeAll { it.isDestroyed }
        activityStack.add(activity)
    }

    fun finishAllActivity() {
        for (activity in activityStack) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
        activityStack.clear()
    }

    companion object {
        private val instance = ActivityManagerUtil()

        @JvmStatic
        fun getActivityManager(): ActivityManagerUtil = instance
    }
}
