/*
 * Serializable message record whose four val fields Kotlin code cannot reassign.
 */
package com.app.index.entity

import java.io.Serializable

class SysMessageEntity : Serializable {
    val content: String? = null
    val create_time: String? = null
    val id: String? = null
    val title: String? = null
}
