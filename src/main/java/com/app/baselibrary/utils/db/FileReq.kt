/*
 * Holds file metadata as mutable nullable fields that all start as null. Implementing Serializable
 * lets instances go through Java object serialization.
 */
package com.app.baselibrary.utils.db

import java.io.Serializable

class FileReq:Serializable {
    var type:String?=null
    var save_name:String?=null
    var file_name:String?=null
    var bucket:String?=null
    var size:String?=null
    var ext:String?=null
    var pid:String?=null
    var file_id:String?=null
    var status: Int? = null
    var file_ids:String?=null
}
