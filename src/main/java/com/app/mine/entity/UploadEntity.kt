/*
 * Serializable file record with id, saved name and URL, all null by default.
 */
package com.app.mine.entity

import java.io.Serializable

class UploadEntity : Serializable {
    var file_id: String? = null
    var save_name: String? = null
    var url: String? = null
}
