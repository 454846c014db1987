/*
 * Shared string keys for intent extras and router parameters; PAGE_SIZE is the only numeric value,
 * set to 10.
 */
package com.app.baselibrary.utils

object ExtraParam {
    const val ID = "id"
    const val TITLE = "title"
    const val TYPE = "type"
    const val BEAN = "bean"
    const val NAME = "name"
    const val ID1 = "id1"
    const val ID2 = "id2"
    const val PAGE_SIZE = 10
    const val TEL = "tel"
    const val URL = "url"
    const val CONTENT = "content"
}
