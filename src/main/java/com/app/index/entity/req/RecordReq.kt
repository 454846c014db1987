/*
 * Request body for the file-check, file-size and file-log calls; every field is an optional
 * string.
 */
package com.app.index.entity.req

import java.io.Serializable

class RecordReq :Serializable{
    var file_name:String?=null

    var log_type:String?=null
    var file_log_ids:String?=null
    var update_time:String?=null

    var pid:String?=null
    var size:String?=null
}
