package com.app.baselibrary.http

import java.io.IOException

/**
 * A server answer whose status is not 1. It is thrown inside ResponseInterceptor, so it extends
 * IOException: OkHttp hands IOExceptions on to the caller, and Retrofit's Rx adapter delivers them
 * to onError. message is the same text as msg.
 */
class AppException(val code: Int, val msg: String?) : IOException(msg)
