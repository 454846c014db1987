/*
 * Serializable row for an expandable multi-type list: AbstractExpandableItem lets it hold children
 * of its own type, and MultiItemEntity lets the adapter choose a layout per row. Transfer counters
 * sit beside file metadata, and one private itemType, 2 by default, drives both the view type and
 * the level.
 */
package com.app.index.entity

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class UploadDownloadEntity : AbstractExpandableItem<UploadDownloadEntity>, Serializable,
        MultiItemEntity {
    var currentSize: Long? = 0
    var totalSize: Long? = 0
    var speed: Long? = 0
    var progress: Int? = 0


    constructor()

    var log_type: String? = null
    var file_id: String? = null
    var ext: String? = null
    var file_name: String? = null
    var size: String? = null
    var file_log_id: String? = null
    var save_name: String? = null
    var update_time: String? = null
    var id: Int? = 0
    var loadstatus: Int? = 0
    var loadheadstatus: Int? = 0


    /**
     * Returns itemType, so the level always equals the view type, and setting itemType to null
     * makes this throw.
     */
    override fun getLevel(): Int {
        return itemType!!
    }

    private var itemType: Int? = 2

    var mHederTitle: String? = ""
    override fun getItemType(): Int {
        return itemType!!
    }

    fun getItemTypeOrNull(): Int? {
        return itemType
    }

    fun setItemType(itemType: Int?) {
        this.itemType = itemType
    }


}
