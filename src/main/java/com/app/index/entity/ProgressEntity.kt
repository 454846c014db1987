/*
 * Serializable transfer progress counters, each nullable and starting at zero.
 */
package com.app.index.entity

import java.io.Serializable

class ProgressEntity : Serializable {
    var id : Int? = 0
    var totalSize: Long? = 0
    var currentSize: Long? = 0
    var progress: Int? = 0
}
