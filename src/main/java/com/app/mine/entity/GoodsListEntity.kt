/*
 * Serializable goods item whose product_file_arr holds nested Bean entries, each with a URL, title
 * and content.
 */
package com.app.mine.entity

import java.io.Serializable

class GoodsListEntity : Serializable {
    var goods_id: String? = ""
    var goods_name: String? = ""
    var goods_desc: String? = ""
    var thumb: String? = ""
    var goods_price: String? = ""
    /**
     * Non-null type, so readers get an empty list rather than null when nothing was set.
     */
    var product_file_arr: MutableList<Bean> = ArrayList()

    class Bean : Serializable {
        var product_url: String? = ""
        var title: String? = ""
        var content: String? = ""
    }
}
