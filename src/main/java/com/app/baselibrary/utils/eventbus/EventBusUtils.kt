package com.app.baselibrary.utils.eventbus

import org.greenrobot.eventbus.EventBus

object EventBusUtils {

    /** Posts the event to every registered subscriber. */
    @JvmStatic
    fun sendEvent(event: EventBusEvent<Any?>) {
        EventBus.getDefault().post(event)
    }
}
