/*
 * Serializable file entry with nullable fields, where isCheck starts false and OssServiceType
 * starts at 1 rather than null.
 */
package com.app.index.entity

import java.io.Serializable

class FileEntity : Serializable {
    var children: String? = null
    var create_time: String? = null
    var ext: String? = null
    var file_id: Int? = null
    var file_name: String? = null
    var pid: Int? = null
    var save_name: String? = null
    var size: String? = null
    var isCheck: Boolean? = false
    var OssServiceType: Int? = 1
}
