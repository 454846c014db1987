/*
 * Serializable device record, every field a nullable string starting null.
 */
package com.app.index.entity

import java.io.Serializable

class EquipmentEntity : Serializable {
    var create_time: String? = null
    var address: String? = null
    var device: String? = null
    var ip: String? = null
}
