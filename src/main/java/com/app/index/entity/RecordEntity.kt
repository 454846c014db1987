/*
 * Serializable file log entry whose fields are nullable strings, except isCheck, a nullable
 * Boolean that starts false.
 */
package com.app.index.entity

import java.io.Serializable

class RecordEntity : Serializable {
    var ext: String? = null
    var file_id: String? = null
    var file_log_id: String? = null
    var file_name: String? = null
    var log_type: String? = null
    var log_type_text: String? = null
    var save_name: String? = null
    var size: String? = null
    var update_time: String? = null
    var isCheck: Boolean? = false
}
