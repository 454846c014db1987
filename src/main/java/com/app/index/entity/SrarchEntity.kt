/*
 * Serializable pair of a search id and its content, both nullable.
 */
package com.app.index.entity

import java.io.Serializable

class SrarchEntity : Serializable {
    var search_content: String? = null
    var search_id: String? = null
}
