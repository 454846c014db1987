/*
 * Holds one page of a list response: paging numbers as strings, plus the items.
 */
package com.app.baselibrary.data.entity

import java.io.Serializable

class TotalEntity<T> : Serializable {
    var total: String? = null

    var current_page: String? = null

    var last_page: String? = null

    var per_page: String? = null

    var data: List<T>? = null

    var list: List<T>? = null
}
