package com.app.baselibrary.utils.eventbus

/**
 * An EventBus message: code says what happened, data carries an optional payload. T is "out" so
 * any event is an EventBusEvent<Any?>, which lets EventBusEvent(100) be written without a type
 * argument where an event is sent.
 */
class EventBusEvent<out T>(val code: Int, val data: T? = null)
