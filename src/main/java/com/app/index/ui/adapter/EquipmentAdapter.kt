/*
 * Binds a device row: an icon, the device name, and a two-line detail made of create time, address
 * and IP.
 */
package com.app.index.ui.adapter

import com.app.index.R
import com.app.index.entity.EquipmentEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class EquipmentAdapter(data: List<EquipmentEntity>?) :
    BaseQuickAdapter<EquipmentEntity, BaseViewHolder>(R.layout.index_item_equipment, data) {


    override fun convert(helper: BaseViewHolder, item: EquipmentEntity) {
        // Only the exact string "Android" picks the Android icon; any other value, null included,
        // gets the other icon.
        helper.setImageResource(
            R.id.img_device, if (item.device == "Android")
                R.mipmap.index_ic_anzhuo else R.mipmap.index_ic_ios)
        helper.setText(R.id.tv_device_name, item.device)
        // Produces "time address " on the first line and "(ip)" on the second, so the IP always
        // appears in parentheses.
        helper.setText(R.id.tv_detail, item.create_time + " " + item.address + " " + "\n" + "(${item.ip})")
    }
}
